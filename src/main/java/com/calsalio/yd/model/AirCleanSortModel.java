/*
 * Serializable bean with an id value, a city name and an ot value, all strings that start null and
 * have plain accessors with no checks.
 */
package com.calsalio.yd.model;

import java.io.Serializable;

/**
 * Implementing Serializable lets the three strings be written with standard Java serialization.
 */
public class AirCleanSortModel implements Serializable{
    private String idValue;
    private String cityName;// 城市名字
    private String otValue;

    public String getOtValue() {
        return otValue;
    }

    public void setOtValue(String otValue) {
        this.otValue = otValue;
    }

    public String getIdValue() {
        return idValue;
    }

    public void setIdValue(String idValue) {
        this.idValue = idValue;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

}
