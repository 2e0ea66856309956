/*
 * Webpage share data: the base share fields plus a page address and a bitmap; WeiXin sends bm as
 * the message thumbnail, and SinaWeibo posts webpageUrl as text.
 */
package com.calsalio.share.model;

import android.graphics.Bitmap;

/**
 * 分享网页：缩略图 bm（或 imgUrl）与网页地址
 */
public class CommonShareWebpage extends CommonShareBaseBean {
    private Bitmap bm;
    private String webpageUrl;

    public Bitmap getBm() {
        return bm;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public void setBm(Bitmap bm) {
        this.bm = bm;
    }

    public void setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }
}
