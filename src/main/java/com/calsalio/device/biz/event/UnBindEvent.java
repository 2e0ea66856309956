package com.calsalio.device.biz.event;

import com.calsalio.common.event.BaseEvent;

/**
 * 解绑了本人的设备
 */
public class UnBindEvent extends BaseEvent {
}
