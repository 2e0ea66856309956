package com.calsalio.device.biz.event;

import com.calsalio.common.event.BaseEvent;

/**
 * 配置提交（config/set）的结果：code 0 成功, data 为答复；否则 code 与 message 为错误
 */
public class DeviceSubmitEvent extends BaseEvent {

    public String deviceId;
    public String data;

    public DeviceSubmitEvent(String deviceId) {
        this.deviceId = deviceId;
    }
}
