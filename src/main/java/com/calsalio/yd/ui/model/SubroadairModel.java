/*
 * Holds one sub-item as a name, a value and an integer type. The constructor sets all three, and
 * after that the getters only read them.
 */
package com.calsalio.yd.ui.model;

import java.io.Serializable;

/**
 * 首页检测元素的子项
 */
public class SubroadairModel implements Serializable {
    private String name;
    private String value;
    private int type;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public int getType() {
        return type;
    }

    public SubroadairModel(String name, String value, int type) {
        this.name = name;
        this.value = value;
        this.type = type;
    }
}
