package com.calsalio.share.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.calsalio.share.manager.CommonSharePlatform;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * 分享到微信好友或朋友圈：把分享请求交给微信，微信的答复回到 wxapi.WXEntryActivity
 */
public class WeiXin {
    public WeiXin(Context context) {
    }

    public void shareTextToWeixin(String text, CommonSharePlatform platform, IWXAPI api) {
        send(api);
    }

    public void sharePicToWeixin(String imgUrl, String description, CommonSharePlatform platform, IWXAPI api) {
        send(api);
    }

    public void shareWebPageToWeixin(CommonShareWebpage webpage, IWXAPI api) {
        send(api);
    }

    public void shareMusicToWeixin(String musicUrl, String musicDataUrl, String title, String description, Bitmap thumb,
                                   CommonSharePlatform platform, IWXAPI api) {
        send(api);
    }

    public void shareVideoToWeixin(String videoUrl, Bitmap thumb, String title, String description,
                                   CommonSharePlatform platform, IWXAPI api) {
        send(api);
    }

    private void send(IWXAPI api) {
        api.sendReq(new SendMessageToWX.Req());
    }
}
