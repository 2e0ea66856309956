/*
 * Builds Tencent share Bundles and hands them to the Tencent SDK for QQ friends or Qzone. Each
 * public share method builds a Bundle with params. share then sets the image keys for the platform
 * and routes to shareToQQ, shareToQQZone or shareToQQWeibo, and the last of these only reports a
 * failure. The constants are the Bundle keys and the req_type values. mContext must be an Activity
 * for the two real share paths, because both cast it before calling the SDK.
 */
package com.calsalio.share.model;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.calsalio.device.R;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonSharePlatform;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * 分享到 QQ 好友、QQ 空间：把分享的 Bundle 交给 QQ，QQ 的答复（完成、出错、取消）告诉回调。腾讯微博不支持。
 */
public class QQ {
    // QQ 分享 Bundle 的键和类型
    private static final String KEY_TYPE = "req_type";
    private static final String TITLE = "title";
    private static final String SUMMARY = "summary";
    private static final String TARGET_URL = "targetUrl";
    private static final String IMAGE_URL = "imageUrl";
    private static final String IMAGE_LOCAL_URL = "imageLocalUrl";
    private static final String APP_NAME = "appName";
    private static final String AUDIO_URL = "audio_url";
    private static final int TYPE_DEFAULT = 1;
    private static final int TYPE_AUDIO = 2;
    private static final int TYPE_IMAGE = 5;
    private static final int TYPE_APP = 6;
    private static final int TYPE_QZONE_IMAGE_TEXT = 1;

    /**
     * Cast to Activity for the SDK calls and used to read the not-supported text; a context that
     * is not an Activity makes the QQ and Qzone paths throw ClassCastException.
     */
    private Context mContext;

    public QQ(Context context) {
        mContext = context;
    }

    public void sharePicJust(CommonShareBaseBean bean, Tencent tencent, ICommonShareListener listener) {
        // Uses the picture type with the bean's texts and platform; only the single imgUrl is
        // offered, and an empty one adds no image.
        Bundle params = params(TYPE_IMAGE, bean.getTitle(), bean.getDescription(), bean.getAppName(), bean.getTargetUrl());
        share(params, new String[]{bean.getImgUrl()}, bean.getSharePlatform(), tencent, listener);
    }

    public void sharePicText(String title, String description, String appName, String[] imgUrls, String targetUrl,
                             CommonSharePlatform platform, Tencent tencent, ICommonShareListener listener) {
        // Whatever type is set here, a Qzone share replaces req_type in shareToQQZone.
        share(params(TYPE_DEFAULT, title, description, appName, targetUrl), imgUrls, platform, tencent, listener);
    }

    public void shareMusic(String title, String description, String appName, String imgUrl, String musicUrl,
                           String musicDataUrl, CommonSharePlatform platform, Tencent tencent,
                           ICommonShareListener listener) {
        // For audio, musicUrl fills targetUrl and musicDataUrl is added under audio_url.
        Bundle params = params(TYPE_AUDIO, title, description, appName, musicUrl);
        params.putString(AUDIO_URL, musicDataUrl);
        share(params, new String[]{imgUrl}, platform, tencent, listener);
    }

    public void shareApp(String title, String description, String appName, String imgUrl, String targetUrl,
                         CommonSharePlatform platform, Tencent tencent, ICommonShareListener listener) {
        share(params(TYPE_APP, title, description, appName, targetUrl), new String[]{imgUrl}, platform, tencent, listener);
    }

    public void shareToQQ(Bundle params, Tencent tencent, ICommonShareListener listener) {
        // Results are reported as QQ_Friend whatever the Bundle came from, and the listener is
        // used without a null check, so a QQ share needs a non-null listener.
        tencent.shareToQQ((Activity) mContext, params, uiListener(CommonSharePlatform.QQ_Friend, listener));
    }

    /** QQ 空间只收图文，图片是地址列表 */
    public void shareToQQZone(Bundle params, Tencent tencent, ICommonShareListener listener) {
        // Overwrites any req_type already in the Bundle, so music, app and picture shares all
        // reach Qzone as the image-text type.
        params.putInt(KEY_TYPE, TYPE_QZONE_IMAGE_TEXT);
        tencent.shareToQzone((Activity) mContext, params, uiListener(CommonSharePlatform.QQ_Zone, listener));
    }

    /**
     * Ignores params and tencent; the listener hears a failure with the not-supported text, or
     * nothing if it is null.
     */
    public void shareToQQWeibo(Bundle params, Tencent tencent, ICommonShareListener listener) {
        notSupported(CommonSharePlatform.QQ_Weibo, listener);
    }

    /**
     * Every share type starts from these five entries; Bundle accepts null strings, so missing
     * texts are stored as null.
     */
    private static Bundle params(int type, String title, String summary, String appName, String targetUrl) {
        Bundle params = new Bundle();
        params.putInt(KEY_TYPE, type);
        params.putString(TITLE, title);
        params.putString(SUMMARY, summary);
        params.putString(APP_NAME, appName);
        params.putString(TARGET_URL, targetUrl);
        return params;
    }

    /** 按平台放入图片（QQ 好友一张：网络地址或本地路径；QQ 空间全部）后分享 */
    private void share(Bundle params, String[] imgUrls, CommonSharePlatform platform, Tencent tencent,
                       ICommonShareListener listener) {
        // A null array and null or empty addresses are dropped first, so {"", a file path} yields
        // a one-item list.
        ArrayList<String> images = new ArrayList<>();
        for (String url : imgUrls == null ? new String[0] : imgUrls) {
            if (!TextUtils.isEmpty(url)) {
                images.add(url);
            }
        }
        // QQ friends get at most the first remaining image: an http or https address goes under
        // imageUrl, anything else under imageLocalUrl, and with no images no image key is set.
        if (platform == CommonSharePlatform.QQ_Friend) {
            if (!images.isEmpty()) {
                params.putString(URLUtil.isNetworkUrl(images.get(0)) ? IMAGE_URL : IMAGE_LOCAL_URL, images.get(0));
            }
            shareToQQ(params, tencent, listener);
        } else if (platform == CommonSharePlatform.QQ_Zone) {
            // Qzone gets the whole list under imageUrl as an ArrayList, even when it is empty.
            params.putStringArrayList(IMAGE_URL, images);
            shareToQQZone(params, tencent, listener);
        } else {
            // Any other platform, null included, ends in the not-supported failure.
            shareToQQWeibo(params, tencent, listener);
        }
    }

    /**
     * Maps the three SDK outcomes onto the listener for a fixed platform; the SDK response object
     * is dropped, success and cancel carry a null message, and errors pass UiError.errorMessage.
     */
    private static IUiListener uiListener(final CommonSharePlatform platform, final ICommonShareListener listener) {
        return new IUiListener() {
            @Override
            public void onComplete(Object response) {
                listener.onShareSuccess(platform, null);
            }

            @Override
            public void onError(UiError error) {
                listener.onShareFialure(platform, error.errorMessage);
            }

            @Override
            public void onCancel() {
                listener.onShareCancel(platform, null);
            }
        };
    }

    private void notSupported(CommonSharePlatform platform, ICommonShareListener listener) {
        if (listener != null) {
            listener.onShareFialure(platform, mContext.getString(R.string.share_not_supported));
        }
    }
}
