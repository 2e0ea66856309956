/*
 * Fills BaseEvent's inherited code and message fields with a check-for-update result.
 */
package com.calsalio.yd.event;

import com.calsalio.common.event.BaseEvent;

/**
 * 检查更新的结果（无更新或失败）
 */
public class UpdateEvent extends BaseEvent {

    public UpdateEvent(int code, String msg) {
        this.code = code;
        this.message = msg;
    }
}
