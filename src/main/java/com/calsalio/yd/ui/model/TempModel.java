/*
 * Serializable summary of current weather: an integer temperature, a weather text, a city name and
 * a PM2.5 value, stored and returned as set with no conversion or range check.
 */
package com.calsalio.yd.ui.model;

import java.io.Serializable;

public class TempModel implements Serializable {

    private int temp;// 温度

    private String wtext;// 天气状态

    private String cityName;

    /**
     * An int, so it reads as zero before any set.
     */
    private int pm25;


    public int getTemp() {
        return temp;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public String getWtext() {
        return wtext;
    }

    public void setWtext(String wtext) {
        this.wtext = wtext;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getPm25() {
        return pm25;
    }

    public void setPm25(int pm25) {
        this.pm25 = pm25;
    }

}
