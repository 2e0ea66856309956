package com.calsalio.share.model;

import android.content.Context;
import android.os.Bundle;

import com.calsalio.device.R;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonSharePlatform;
import com.tencent.tauth.Tencent;

/**
 * 分享到 QQ、QQ 空间、腾讯微博。本应用带的 QQ SDK 只有登录入口、没有分享接口，所以每次分享都告诉回调"不支持"。
 */
public class QQ {
    private Context mContext;

    public QQ(Context context) {
        mContext = context;
    }

    public void sharePicJust(CommonShareBaseBean bean, Tencent tencent, ICommonShareListener listener) {
        notSupported(bean.getSharePlatform(), listener);
    }

    public void sharePicText(String title, String description, String appName, String[] imgUrls, String targetUrl,
                             CommonSharePlatform platform, Tencent tencent, ICommonShareListener listener) {
        notSupported(platform, listener);
    }

    public void shareMusic(String title, String description, String appName, String imgUrl, String musicUrl,
                           String musicDataUrl, CommonSharePlatform platform, Tencent tencent,
                           ICommonShareListener listener) {
        notSupported(platform, listener);
    }

    public void shareApp(String title, String description, String appName, String imgUrl, String targetUrl,
                         CommonSharePlatform platform, Tencent tencent, ICommonShareListener listener) {
        notSupported(platform, listener);
    }

    public void shareToQQ(Bundle params, Tencent tencent, ICommonShareListener listener) {
        notSupported(CommonSharePlatform.QQ_Friend, listener);
    }

    public void shareToQQZone(Bundle params, Tencent tencent, ICommonShareListener listener) {
        notSupported(CommonSharePlatform.QQ_Zone, listener);
    }

    public void shareToQQWeibo(Bundle params, Tencent tencent, ICommonShareListener listener) {
        notSupported(CommonSharePlatform.QQ_Weibo, listener);
    }

    private void notSupported(CommonSharePlatform platform, ICommonShareListener listener) {
        if (listener != null) {
            listener.onShareFialure(platform, mContext.getString(R.string.share_not_supported));
        }
    }
}
