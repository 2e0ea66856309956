/*
 * Serializable, mutable home detection item with type, level, name, value, date and a list of
 * sub-items.
 */
package com.calsalio.yd.ui.model;

import java.io.Serializable;
import java.util.List;

/**
 * 首页检测元素
 */
public class MainbroadairModel implements Serializable {
    private int type;
    private int level;
    private String name;
    private String value;
    /**
     * Date can be set but this class has no getter for it.
     */
    private String date;
    /**
     * getSub and setSub pass the same list reference, so changes through either side show up in
     * this model.
     */
    private List<SubroadairModel> sub;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<SubroadairModel> getSub() {
        return sub;
    }

    public void setSub(List<SubroadairModel> sub) {
        this.sub = sub;
    }
}
