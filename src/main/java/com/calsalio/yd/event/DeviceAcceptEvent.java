/*
 * Immutable event with the id of a newly added device; getData returns it as given, null included.
 */
package com.calsalio.yd.event;

/**
 * 新增了设备（绑定或接受分享），data 为要置顶的设备 id，可为 null
 */
public class DeviceAcceptEvent {
    private String data;

    public DeviceAcceptEvent(String deviceId) {
        this.data = deviceId;
    }

    public String getData() {
        return data;
    }
}
