/*
 * Adds a ready-made Bitmap and two music URLs to the base content. The setter stores the bitmap by
 * reference, so recycling it elsewhere also affects this bean.
 */
package com.calsalio.share.model;

import android.graphics.Bitmap;

/**
 * 分享音乐
 */
public class CommonShareMusic extends CommonShareBaseBean {
    private Bitmap bm;
    private String musicUrl;
    private String musicDataUrl;

    public Bitmap getBm() {
        return bm;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public String getMusicDataUrl() {
        return musicDataUrl;
    }

    public void setBm(Bitmap bm) {
        this.bm = bm;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public void setMusicDataUrl(String musicDataUrl) {
        this.musicDataUrl = musicDataUrl;
    }
}
