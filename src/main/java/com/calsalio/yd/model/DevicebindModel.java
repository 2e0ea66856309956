/*
 * Serializable bind result exposing the bound device's id; this class has no setter for it.
 */
package com.calsalio.yd.model;

import java.io.Serializable;

/**
 * 绑定设备的结果
 */
public class DevicebindModel implements Serializable {
    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }
}
