/*
 * Serializable config with only a type, set through setType; this class has no getter for it.
 */
package com.calsalio.yd.model;

import java.io.Serializable;

/**
 * 发给设备的检测配置
 */
public class ConfigModel implements Serializable {
    private int type;

    public void setType(int type) {
        this.type = type;
    }
}
