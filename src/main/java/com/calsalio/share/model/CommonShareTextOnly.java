/*
 * Plain-text share data: the base share fields plus a content string, which SinaWeibo posts as its
 * body.
 */
package com.calsalio.share.model;

/**
 * 分享纯文本
 */
public class CommonShareTextOnly extends CommonShareBaseBean {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
