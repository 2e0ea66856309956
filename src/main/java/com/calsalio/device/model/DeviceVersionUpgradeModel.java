/*
 * Serializable, so a check result can be put into an Intent or Bundle. It is also the data
 * argument of IDeviceDetialCallback.deviceVersion, and its fields have getters only.
 */
package com.calsalio.device.model;

import java.io.Serializable;

/**
 * 固件版本检查（upgrade/check）的答复：当前版本、新版本（没有新版本时为 null）及新版本的 id
 */
public class DeviceVersionUpgradeModel implements Serializable {

    private String oldDeviceVersion;
    private String newDeviceVersion;
    private String deviceVersionId;

    public String getOldDeviceVersion() {
        return oldDeviceVersion;
    }

    public String getNewDeviceVersion() {
        return newDeviceVersion;
    }

    public String getDeviceVersionId() {
        return deviceVersionId;
    }
}
