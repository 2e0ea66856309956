// Stand-in for the WeChat SDK's WXMusicObject: shared music (its page and its data stream).
package com.tencent.mm.sdk.modelmsg;

public class WXMusicObject implements WXMediaMessage.IMediaObject {
    public String musicUrl;
    public String musicDataUrl;
}
