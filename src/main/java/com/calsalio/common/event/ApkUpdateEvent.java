/*
 * Event built in one of two ways: with progress, total and a success flag, or with an exception
 * and a message. Fields that the chosen constructor skips keep their defaults of 0, false or null.
 */
package com.calsalio.common.event;

import com.lidroid.xutils.exception.HttpException;

/**
 * 新版本安装包的下载进度、完成或失败
 */
public class ApkUpdateEvent extends BaseEvent {
    public int progress;
    public int total;
    public boolean downloadSuccess;
    public HttpException httpException;
    public String msg;

    public ApkUpdateEvent(int progress, int total, boolean downloadSuccess) {
        this.progress = progress;
        this.total = total;
        this.downloadSuccess = downloadSuccess;
    }

    public ApkUpdateEvent(HttpException httpException, String msg) {
        this.httpException = httpException;
        this.msg = msg;
    }
}
