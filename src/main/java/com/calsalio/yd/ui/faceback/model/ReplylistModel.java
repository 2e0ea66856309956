/*
 * Serializable, fully mutable reply record: content, record time and the admin flag each have a
 * getter and setter.
 */
package com.calsalio.yd.ui.faceback.model;

import java.io.Serializable;

/**
 * 反馈的回复
 */
public class ReplylistModel implements Serializable {
    private String content;
    private String recordTime;
    /**
     * An int rather than a boolean, so callers compare it against numbers; an unset value reads as
     * 0.
     */
    private int isAdminReply;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public int getIsAdminReply() {
        return isAdminReply;
    }

    public void setIsAdminReply(int isAdminReply) {
        this.isAdminReply = isAdminReply;
    }
}
