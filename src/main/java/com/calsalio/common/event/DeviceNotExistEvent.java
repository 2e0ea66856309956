package com.calsalio.common.event;

/**
 * 服务器答复设备不存在（100022000）时发出。
 */
public class DeviceNotExistEvent extends BaseEvent {
}
