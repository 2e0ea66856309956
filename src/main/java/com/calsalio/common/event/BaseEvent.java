/*
 * The public fields code and message stay 0 and null until a sender sets them.
 */
package com.calsalio.common.event;

/**
 * EventBus 事件的基类：错误码与信息。
 */
public class BaseEvent {
    public int code;
    public String message;

    public BaseEvent() {
    }
}
