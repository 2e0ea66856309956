/*
 * Serializable, fully mutable data point for a report, holding its time, type, name, value and
 * PM2.5 and PM10 readings, each with a getter and setter.
 */
package com.calsalio.yd.ui.model;

import java.io.Serializable;

/**
 * 报表中的一个数据点
 */
public class ReportItemModel implements Serializable {
    /**
     * Kept as a string; this class does no date parsing or ordering.
     */
    private String datetime;
    private int type;
    private String name;
    /**
     * value, pm25 and pm10 are floats defaulting to 0.0f, so an unset reading can't be told from a
     * real zero.
     */
    private float value;
    private float pm25;
    private float pm10;

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public float getPm25() {
        return pm25;
    }

    public void setPm25(float pm25) {
        this.pm25 = pm25;
    }

    public float getPm10() {
        return pm10;
    }

    public void setPm10(float pm10) {
        this.pm10 = pm10;
    }
}
