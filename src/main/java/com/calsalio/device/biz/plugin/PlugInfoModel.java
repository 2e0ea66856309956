/*
 * Read-only holder: its fields have getters but no setters, and they match the version and package
 * fields that PlugApkModel stores.
 */
package com.calsalio.device.biz.plugin;

/**
 * 插件 apk 的版本信息
 */
public class PlugInfoModel {

    private String appExternalVersion;
    private String appMainVersion;
    private String packageName;

    public String getAppExternalVersion() {
        return appExternalVersion;
    }

    public String getAppMainVersion() {
        return appMainVersion;
    }

    public String getPackageName() {
        return packageName;
    }
}
