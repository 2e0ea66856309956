/*
 * LitePal row that tracks a device plugin apk per device type and subtype. Setters fill the
 * identity, version and package fields, and the three int flags are both read and written, each as
 * 1 or 0.
 */
package com.calsalio.device.biz.plugin;

import org.litepal.crud.DataSupport;

/**
 * 设备插件 apk 的记录：版本、包名，及有新版本、强制更新、忽略的标志（1 是, 0 否）
 */
public class PlugApkModel extends DataSupport {

    /**
     * The type and subtype ids together say which kind of device the plugin serves. Both can be
     * written but not read through this class.
     */
    private String deviceTypeId;
    private String deviceSubtypeId;
    private String appExternalVersion;
    private String appMainVersion;
    private String packageName;
    /**
     * The flags are ints, not booleans, so an unset flag reads 0, which means no.
     */
    private int hasNew;
    private int isForceUpdate;
    private int isIgnore;

    public void setDeviceTypeId(String deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public void setDeviceSubtypeId(String deviceSubtypeId) {
        this.deviceSubtypeId = deviceSubtypeId;
    }

    public void setAppExternalVersion(String appExternalVersion) {
        this.appExternalVersion = appExternalVersion;
    }

    public void setAppMainVersion(String appMainVersion) {
        this.appMainVersion = appMainVersion;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getHasNew() {
        return hasNew;
    }

    public void setHasNew(int hasNew) {
        this.hasNew = hasNew;
    }

    public int getIsForceUpdate() {
        return isForceUpdate;
    }

    public void setIsForceUpdate(int isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
    }

    public int getIsIgnore() {
        return isIgnore;
    }

    public void setIsIgnore(int isIgnore) {
        this.isIgnore = isIgnore;
    }
}
