/*
 * Serializable ranking entry with string index, name, value and code; ordering by index or value
 * needs numeric parsing.
 */
package com.calsalio.yd.ui.model;

import java.io.Serializable;

/**
 * 城市空气排行条目
 */
public class RankItemModel implements Serializable {
    private String index;
    private String name;
    private String value;
    private String code;

    public String getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getCode() {
        return code;
    }
}
