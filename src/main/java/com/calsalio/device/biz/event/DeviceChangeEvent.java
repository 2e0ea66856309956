/*
 * Event that names the changed device. The constructors set only the id and the list flag, so flag
 * stays 0 until the poster assigns it.
 */
package com.calsalio.device.biz.event;

import com.calsalio.common.event.BaseEvent;

/**
 * 某个设备的信息或在线状态变化；flag: 2 添加, 3 移除
 */
public class DeviceChangeEvent extends BaseEvent {

    public String deviceId;
    public boolean isNoticeList;
    public int flag;

    public DeviceChangeEvent(String deviceId) {
        this.deviceId = deviceId;
    }

    public DeviceChangeEvent(String deviceId, boolean isNoticeList) {
        this.deviceId = deviceId;
        this.isNoticeList = isNoticeList;
    }
}
