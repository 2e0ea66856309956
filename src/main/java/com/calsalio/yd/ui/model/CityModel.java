/*
 * Serializable, mutable city record: code, name, English name and index, each with a getter and
 * setter.
 */
package com.calsalio.yd.ui.model;

import java.io.Serializable;

/**
 * 城市
 */
public class CityModel implements Serializable {
    /**
     * A string code; an unset code is null, not empty.
     */
    private String code;
    private String cityName;
    private String cityEnglishName;
    /**
     * The index is a string, so ordering cities by it as text differs from numeric order once
     * values have different lengths, for example "10" before "9".
     */
    private String cityIndex;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityEnglishName() {
        return cityEnglishName;
    }

    public void setCityEnglishName(String cityEnglishName) {
        this.cityEnglishName = cityEnglishName;
    }

    public String getCityIndex() {
        return cityIndex;
    }

    public void setCityIndex(String cityIndex) {
        this.cityIndex = cityIndex;
    }
}
