/*
 * Serializable feedback entry with id, content, time, number and self flag; number is its only
 * field with a setter.
 */
package com.calsalio.yd.ui.faceback.model;

import java.io.Serializable;

/**
 * 反馈
 */
public class FeedInfoModel implements Serializable {
    private int feedbackId;
    private String content;
    private String addTime;
    private int number;
    /**
     * An int flag rather than a boolean; this class gives its values no meaning and defaults to 0.
     */
    private int isSelf;

    public int getFeedbackId() {
        return feedbackId;
    }

    public String getContent() {
        return content;
    }

    public String getAddTime() {
        return addTime;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getIsSelf() {
        return isSelf;
    }
}
