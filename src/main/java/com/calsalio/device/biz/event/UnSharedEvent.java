package com.calsalio.device.biz.event;

import com.calsalio.common.event.BaseEvent;

/**
 * 删除了被分享的设备
 */
public class UnSharedEvent extends BaseEvent {
}
