/*
 * Holds the registered platform SDK entries and forwards each share request to a
 * CommonShareOperate bound to the same Activity. The Builder creates an SDK object only for each
 * platform registered on it. create() copies whatever was registered, so any platform that wasn't
 * registered stays null. Every share method asks api() for the entry that matches the bean's
 * platform and passes it on with the content, leaving the sending itself to CommonShareOperate.
 */
package com.calsalio.share.manager;

import android.app.Activity;

import com.calsalio.share.model.CommonShareBaseBean;
import com.calsalio.share.model.CommonShareMusic;
import com.calsalio.share.model.CommonShareTextOnly;
import com.calsalio.share.model.CommonShareVideo;
import com.calsalio.share.model.CommonShareWebpage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/**
 * 分享入口：Builder 注册各平台的 SDK，分享时按内容里的平台选出它的分享入口，交给 CommonShareOperate
 */
public class CommonShareManager {
    private CommonShareOperate mOperate;
    private IWXAPI mWXApi;
    private Tencent mTencent;
    private IWeiboShareAPI mWeiboApi;

    private CommonShareManager(Builder builder) {
        mOperate = new CommonShareOperate(builder.activity);
        mWXApi = builder.wxApi;
        mTencent = builder.tencent;
        mWeiboApi = builder.weiboApi;
    }

    public void shareTextOnly(CommonShareTextOnly textOnly) {
        mOperate.shareText(textOnly, api(textOnly));
    }

    public void sharePicOnly(CommonShareBaseBean bean) {
        mOperate.sharePicOnly(bean, api(bean));
    }

    public void sharePicText(CommonShareWebpage webpage) {
        mOperate.sharePicText(webpage, api(webpage));
    }

    public void shareWebpage(CommonShareWebpage webpage) {
        mOperate.shareWebPage(webpage, api(webpage));
    }

    public void shareMusic(CommonShareMusic music) {
        mOperate.shareMusic(music, api(music));
    }

    public void shareVideo(CommonShareVideo video) {
        mOperate.shareVideo(video, api(video));
    }

    /**
     * WeChat friend and moments map to the WeChat entry, and SinaWeibo maps to the Weibo entry.
     * Everything else, including QQ_Weibo and a null platform, gets the Tencent entry; for
     * example, QQ_Zone returns mTencent, which is null unless registerQQ was called.
     */
    private Object api(CommonShareBaseBean bean) {
        CommonSharePlatform platform = bean.getSharePlatform();
        if (platform == CommonSharePlatform.WeixinFriend || platform == CommonSharePlatform.WeixinFriendCircle) {
            return mWXApi;
        } else if (platform == CommonSharePlatform.SinaWeibo) {
            return mWeiboApi;
        }
        return mTencent;
    }

    public static class Builder {
        private Activity activity;
        private IWXAPI wxApi;
        private Tencent tencent;
        private IWeiboShareAPI weiboApi;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder registerWeixin(String appId) {
            wxApi = WXAPIFactory.createWXAPI(activity, appId, true);
            // Registers the app id with the WeChat client through the newly created API object.
            wxApi.registerApp(appId);
            return this;
        }

        public Builder registerQQ(String appId) {
            tencent = Tencent.createInstance(appId, activity);
            return this;
        }

        public Builder registerSinaWeibo(String appKey, String redirectUrl) {
            weiboApi = WeiboShareSDK.createWeiboAPI(activity, appKey);
            weiboApi.registerApp();
            return this;
        }

        /**
         * create() can be called before any register method; the manager then holds no entries,
         * and api() returns null for every platform.
         */
        public CommonShareManager create() {
            return new CommonShareManager(this);
        }
    }
}
