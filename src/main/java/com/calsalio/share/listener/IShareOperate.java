/*
 * One method per kind of content. The second argument is typed Object so that one signature fits
 * all three SDK entry types. CommonShareManager picks that entry from the content's platform, and
 * it is null when the platform was never registered.
 */
package com.calsalio.share.listener;

import com.calsalio.share.model.CommonShareBaseBean;
import com.calsalio.share.model.CommonShareMusic;
import com.calsalio.share.model.CommonShareTextOnly;
import com.calsalio.share.model.CommonShareVideo;
import com.calsalio.share.model.CommonShareWebpage;

/**
 * 分享器：object 为目标平台的分享入口（IWXAPI、Tencent 或 IWeiboShareAPI）
 */
public interface IShareOperate {
    void shareText(CommonShareTextOnly textOnly, Object object);

    void sharePic(CommonShareBaseBean shareBaseBean, Object object);

    void shareWebPage(CommonShareWebpage shareWebpage, Object object);

    void shareMusic(CommonShareMusic shareMusic, Object object);

    void shareVideo(CommonShareVideo shareVideo, Object object);
}
