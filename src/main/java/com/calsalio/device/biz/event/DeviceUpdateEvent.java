package com.calsalio.device.biz.event;

import com.calsalio.common.event.BaseEvent;

/**
 * 轮询得到的设备数据：type 1 配置, 2 运行数据, 3 故障数据；失败时 code 与 message 非空
 */
public class DeviceUpdateEvent extends BaseEvent {

    public String deviceId;
    public int type;
    public String data;

    public DeviceUpdateEvent(String deviceId) {
        this.deviceId = deviceId;
    }
}
