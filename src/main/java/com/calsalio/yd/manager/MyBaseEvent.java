/*
 * Carries a device action: a public type code and text data, plus the affected device set through
 * setDevice.
 */
package com.calsalio.yd.manager;

import com.calsalio.device.model.DeviceModel;

/**
 * 设备动作事件：type 102 解绑，105 改名（data 为新名字）
 */
public class MyBaseEvent {
    public int type;
    public String data;
    private DeviceModel device;

    public DeviceModel getDevice() {
        return device;
    }

    public void setDevice(DeviceModel device) {
        this.device = device;
    }
}
