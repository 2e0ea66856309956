/*
 * Holds the weather shown on screen: three integer temperatures, a weather text, a city name, a
 * background and three icon identifiers, a PM2.5 value and an update time. Unlike TempModel it
 * does not implement Serializable, so it cannot be passed where a Serializable is required.
 */
package com.calsalio.yd.ui.model;

/**
 * 功能: 天气model
 */
public class WeatherModel {

    /**
     * The three temperatures are plain ints with no unit handling here; an unset one reads as
     * zero, which cannot be told apart from a real reading of zero.
     */
    private int temp;

    private int temp1;

    private int temp2;

    private String wtext;

    /**
     * 背景图
     */
    private String bgIcon;

    private String cityName;

    /**
     * 大图标
     */
    private String weatherBigIcon;

    /**
     * 小图标
     */
    private String weatherSmallIcon;

    /**
     * V2 新图标
     */
    private String weatherV2Icon;

    /**
     * pm25值
     */
    private int pm25;

    /**
     * Kept as free text; no format is parsed or enforced.
     */
    private String updateTime;

    public int getTemp() {
        return temp;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public int getTemp1() {
        return temp1;
    }

    public void setTemp1(int temp1) {
        this.temp1 = temp1;
    }

    public int getTemp2() {
        return temp2;
    }

    public void setTemp2(int temp2) {
        this.temp2 = temp2;
    }

    public String getWtext() {
        return wtext;
    }

    public void setWtext(String wtext) {
        this.wtext = wtext;
    }

    public String getBgIcon() {
        return bgIcon;
    }

    public void setBgIcon(String bgIcon) {
        this.bgIcon = bgIcon;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getWeatherBigIcon() {
        return weatherBigIcon;
    }

    public void setWeatherBigIcon(String weatherBigIcon) {
        this.weatherBigIcon = weatherBigIcon;
    }

    public String getWeatherSmallIcon() {
        return weatherSmallIcon;
    }

    public void setWeatherSmallIcon(String weatherSmallIcon) {
        this.weatherSmallIcon = weatherSmallIcon;
    }

    public String getWeatherV2Icon() {
        return weatherV2Icon;
    }

    public void setWeatherV2Icon(String weatherV2Icon) {
        this.weatherV2Icon = weatherV2Icon;
    }

    public int getPm25() {
        return pm25;
    }

    public void setPm25(int pm25) {
        this.pm25 = pm25;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
