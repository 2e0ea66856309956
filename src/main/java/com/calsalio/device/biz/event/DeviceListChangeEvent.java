package com.calsalio.device.biz.event;

import com.calsalio.common.event.BaseEvent;

/**
 * 设备列表变化
 */
public class DeviceListChangeEvent extends BaseEvent {
}
