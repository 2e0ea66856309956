/*
 * Wraps each kind of share in a WXMediaMessage and sends it through IWXAPI. Each public method
 * sets the media object and texts, then send attaches the optional thumbnail, picks the scene from
 * the platform and calls sendReq. The return value of sendReq is not used, so nothing is reported
 * from here.
 */
package com.calsalio.share.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.URLUtil;

import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.utils.ShareSDKUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * 分享到微信好友或朋友圈：把媒体消息和场景交给微信，微信的答复回到 wxapi.WXEntryActivity
 */
public class WeiXin {
    /**
     * Local images are scaled to exactly this many pixels on each side, so non-square images are
     * stretched.
     */
    private static final int THUMB_SIZE = 120; // 缩略图大小

    /**
     * The context is not kept; instances hold no state.
     */
    public WeiXin(Context context) {
    }

    public void shareTextToWeixin(String text, CommonSharePlatform platform, IWXAPI api) {
        WXMediaMessage msg = new WXMediaMessage(new WXTextObject(text));
        msg.description = text;
        send(msg, null, platform, api);
    }

    /** imgUrl 为本地图片路径或网络地址；本地图片另做缩略图 */
    public void sharePicToWeixin(String imgUrl, String description, CommonSharePlatform platform, IWXAPI api) {
        WXImageObject image = new WXImageObject();
        Bitmap thumb = null;
        // Only http or https addresses count as network images, and they get no thumbnail;
        // anything else is treated as a file path.
        if (URLUtil.isNetworkUrl(imgUrl)) {
            image.imageUrl = imgUrl;
        } else {
            image.imagePath = imgUrl;
            // decodeFile gives null for a missing or undecodable file, and the share then goes
            // without a thumbnail.
            Bitmap bmp = BitmapFactory.decodeFile(imgUrl);
            thumb = bmp == null ? null : Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        }
        WXMediaMessage msg = new WXMediaMessage(image);
        msg.description = description;
        send(msg, thumb, platform, api);
    }

    public void shareWebPageToWeixin(CommonShareWebpage webpage, IWXAPI api) {
        WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(webpage.getWebpageUrl()));
        msg.title = webpage.getTitle();
        msg.description = webpage.getDescription();
        // Takes the bean's own bm and platform, so callers set both on the webpage before calling.
        send(msg, webpage.getBm(), webpage.getSharePlatform(), api);
    }

    public void shareMusicToWeixin(String musicUrl, String musicDataUrl, String title, String description, Bitmap thumb,
                                   CommonSharePlatform platform, IWXAPI api) {
        WXMusicObject music = new WXMusicObject();
        music.musicUrl = musicUrl;
        music.musicDataUrl = musicDataUrl;
        WXMediaMessage msg = new WXMediaMessage(music);
        msg.title = title;
        msg.description = description;
        send(msg, thumb, platform, api);
    }

    public void shareVideoToWeixin(String videoUrl, Bitmap thumb, String title, String description,
                                   CommonSharePlatform platform, IWXAPI api) {
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = videoUrl;
        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = title;
        msg.description = description;
        send(msg, thumb, platform, api);
    }

    /** 朋友圈或好友会话 */
    private void send(WXMediaMessage msg, Bitmap thumb, CommonSharePlatform platform, IWXAPI api) {
        // A null thumb leaves thumbData unset.
        if (thumb != null) {
            msg.thumbData = ShareSDKUtils.bmpToByteArray(thumb, false);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // Only WeixinFriendCircle goes to the timeline; every other platform value, null included,
        // goes to a chat session.
        req.scene = platform == CommonSharePlatform.WeixinFriendCircle
                ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
