/*
 * Progress and status stay strings as received, so callers parse them; for example,
 * Integer.parseInt("45") gives 45 percent.
 */
package com.calsalio.device.model;

/**
 * 固件升级进度（upgrade/progress 的答复）：progress "0".."100"；upgradeStatus "2" 成功, "3" 失败, 其它为升级中
 */
public class DeviceUpdateModel {

    private String progress;
    private String upgradeStatus;

    public String getProgress() {
        return progress;
    }

    public String getUpgradeStatus() {
        return upgradeStatus;
    }
}
