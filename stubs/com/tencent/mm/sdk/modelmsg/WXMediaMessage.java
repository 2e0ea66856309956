// Stand-in for the WeChat SDK's WXMediaMessage: what a share carries (title, description, thumbnail and a media object).
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /** The shared content: text, picture, web page, music or video. */
    public interface IMediaObject {
    }
}
