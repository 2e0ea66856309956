/*
 * Serializable repair record with apply time, cover, device name, model and MAC, all read-only
 * strings.
 */
package com.calsalio.yd.model;

import java.io.Serializable;

/**
 * 报修记录
 */
public class RepairListModel implements Serializable {
    /**
     * Kept as a string; no date parsing happens in this class.
     */
    private String applyTime;
    private String cover;
    private String deviceName;
    private String model;
    private String mac;

    public String getApplyTime() {
        return applyTime;
    }

    public String getCover() {
        return cover;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getModel() {
        return model;
    }

    public String getMac() {
        return mac;
    }
}
