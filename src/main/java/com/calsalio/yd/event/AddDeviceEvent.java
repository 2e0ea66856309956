package com.calsalio.yd.event;

/**
 * 请求打开添加设备页
 */
public class AddDeviceEvent {
}
