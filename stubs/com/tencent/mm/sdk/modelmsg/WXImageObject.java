// Stand-in for the WeChat SDK's WXImageObject: a shared picture, a local file or a web address.
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;
    public String imageUrl;
}
