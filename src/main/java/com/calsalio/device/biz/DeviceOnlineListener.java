/*
 * Callback contract that reports whether a device, named by its unique id, is online or offline.
 */
package com.calsalio.device.biz;

public interface DeviceOnlineListener {
    //设备在线/不在线，设备唯一标识
    void onLine(boolean isOnline, String deviceId);
}
