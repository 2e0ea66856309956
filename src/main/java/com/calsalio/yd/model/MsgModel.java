/*
 * Serializable message record with the same fields as MessageModel plus content and updateTime.
 * status is its only field with a setter, so it is the one value callers can change on an existing
 * instance.
 */
package com.calsalio.yd.model;

import java.io.Serializable;

/**
 * 消息
 */
public class MsgModel implements Serializable {
    private String messageId;
    private String messageType;
    private String title;
    private String description;
    private String content;
    private String createTime;
    private String updateTime;
    private String icon;
    /**
     * Held as a string, so callers compare status values as text, not numbers.
     */
    private String status;
    private String sender;
    /**
     * Kept as an opaque string; nothing in this class parses it.
     */
    private String businessParam;

    public String getMessageId() {
        return messageId;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getIcon() {
        return icon;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSender() {
        return sender;
    }

    public String getBusinessParam() {
        return businessParam;
    }
}
