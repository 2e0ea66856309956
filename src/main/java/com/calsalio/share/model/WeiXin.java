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
        send("text", platform, api);
    }

    public void sharePicToWeixin(String imgUrl, String description, CommonSharePlatform platform, IWXAPI api) {
        send("img", platform, api);
    }

    public void shareWebPageToWeixin(CommonShareWebpage webpage, IWXAPI api) {
        send("webpage", webpage.getSharePlatform(), api);
    }

    public void shareMusicToWeixin(String musicUrl, String musicDataUrl, String title, String description, Bitmap thumb,
                                   CommonSharePlatform platform, IWXAPI api) {
        send("music", platform, api);
    }

    public void shareVideoToWeixin(String videoUrl, Bitmap thumb, String title, String description,
                                   CommonSharePlatform platform, IWXAPI api) {
        send("video", platform, api);
    }

    private void send(String type, CommonSharePlatform platform, IWXAPI api) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.scene = platform == CommonSharePlatform.WeixinFriendCircle
                ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
