/*
 * Posts to Sina Weibo through IWeiboShareAPI.sendRequest. Each public method picks the body text,
 * and an optional image, for its share type; send joins the texts, sends them, and reports to the
 * bean's listener at once.
 */
package com.calsalio.share.model;

import android.app.Activity;
import android.text.TextUtils;

import com.calsalio.device.R;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;

/**
 * 分享到新浪微博：发一条微博（标题、描述和链接，分享图片时带上图片），结果告诉内容里的回调
 */
public class SinaWeibo {
    private Activity mActivity;

    public SinaWeibo(Activity activity) {
        mActivity = activity;
    }

    public void shareTextToSina(CommonShareTextOnly textOnly, IWeiboShareAPI api) {
        send(textOnly, textOnly.getContent(), null, api);
    }

    public void sharePicToSina(CommonShareImage image, IWeiboShareAPI api) {
        // The description doubles as the body, so send's containment check keeps it from appearing
        // twice; this is the only path that passes an image.
        send(image, image.getDescription(), image.getImgUrl(), api);
    }

    public void shareWebpageToSina(CommonShareWebpage webpage, IWeiboShareAPI api) {
        send(webpage, webpage.getWebpageUrl(), null, api);
    }

    public void shareMusicToSina(CommonShareMusic music, IWeiboShareAPI api) {
        send(music, music.getMusicUrl(), null, api);
    }

    public void shareVideoToSina(CommonShareVideo video, IWeiboShareAPI api) {
        send(video, video.getVideoUrl(), null, api);
    }

    private void send(CommonShareBaseBean bean, String body, String imagePath, IWeiboShareAPI api) {
        StringBuilder text = new StringBuilder();
        // Empty parts and parts already contained in the text are skipped, with single spaces
        // between the rest: title "A", description "A b" and body "b" give "A A b", because "b" is
        // already a substring.
        for (String part : new String[]{bean.getTitle(), bean.getDescription(), body, bean.getTargetUrl()}) {
            if (!TextUtils.isEmpty(part) && text.indexOf(part) < 0) {
                text.append(text.length() > 0 ? " " : "").append(part);
            }
        }
        // The boolean result is the only outcome used: true is reported as success, false as
        // failure with the not-supported text, and with no listener the result is dropped.
        boolean sent = api.sendRequest(mActivity, text.toString(), imagePath);
        if (bean.getUiListener() != null) {
            if (sent) {
                bean.getUiListener().onShareSuccess(bean.getSharePlatform(), null);
            } else {
                bean.getUiListener().onShareFialure(bean.getSharePlatform(),
                        mActivity.getString(R.string.share_not_supported));
            }
        }
    }
}
