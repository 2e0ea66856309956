/*
 * Video share data: the base share fields plus a thumbnail bitmap and a video address, which
 * SinaWeibo puts into the post text.
 */
package com.calsalio.share.model;

import android.graphics.Bitmap;

/**
 * 分享视频
 */
public class CommonShareVideo extends CommonShareBaseBean {
    private Bitmap bm;
    private String videoUrl;

    public Bitmap getBm() {
        return bm;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setBm(Bitmap bm) {
        this.bm = bm;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
