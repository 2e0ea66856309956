/*
 * Serializable holder for a city's name, code and English name; this class gives getters but no
 * setters.
 */
package com.calsalio.yd.model;

import java.io.Serializable;

/**
 * IP 定位得到的城市
 */
public class AdressModel implements Serializable {
    private String city;
    private String cityCode;
    private String englishName;

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getEnglishName() {
        return englishName;
    }
}
