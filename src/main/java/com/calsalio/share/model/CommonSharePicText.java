/*
 * The array is stored and returned as given, not copied, so later edits to it show through.
 */
package com.calsalio.share.model;

/**
 * 分享多图加文字
 */
public class CommonSharePicText extends CommonShareBaseBean {
    private String[] imgUrls;

    public String[] getImgUrls() {
        return imgUrls;
    }

    public void setImgUrls(String[] imgUrls) {
        this.imgUrls = imgUrls;
    }
}
