/*
 * Serializable record of measured readings, grouped into particulate, CO2, ultraviolet and
 * radiation modules, plus run-wide fields. Each module keeps its reading with longitude, latitude,
 * address and date strings. Every value is a String. Reading fields start at "0", so an unset
 * reading reads as zero rather than null, while the location, date and run-wide fields start null.
 * The accessors only pass values through, with no parsing or checks, so callers parse numbers and
 * handle null themselves.
 */
package com.calsalio.yd.model;

import java.io.Serializable;

public class RunModel implements Serializable {

    /* pm 模块 */
    private String pm3 = "0";
    /**
     * Starts at "0" like the other readings, but the setter accepts null, so the getter can still
     * return null after a set.
     */
    private String pm25 = "0";
    private String pm10 = "0";
    /**
     * Coordinates are kept as raw strings; no number format or range is enforced.
     */
    private String pmLng;
    private String pmLat;
    private String pmAddress;
    /**
     * The date format is not checked; whatever string is set is returned unchanged.
     */
    private String pmDate;

    /* co2 模块 */
    private String co2 = "0";
    private String co2Lng;
    private String co2Lat;
    private String co2Address;
    private String co2Date;

    /* ul 紫外线 模块 */
    private String ultraviolet = "0";
    private String ulLng;
    private String ulLat;
    private String ulAddress;
    private String ulDate;


    /* el 辐射 模块 */
    private String electrRadiation = "0";
    private String elLng;
    private String elLat;
    private String elAddress;
    private String elDate;

    /* other 其它 */
    private String other;
    /**
     * The run-wide fields from here down have no defaults and stay null until set.
     */
    private String pattern;
    private String detectionDate;
    private String fault;//故障信息
    private String type;//运行模式
    private String uploadTime;
    private String updateFlag;//数据标识

    public String getPm3() {
        return pm3;
    }

    public void setPm3(String pm3) {
        this.pm3 = pm3;
    }

    /**
     * Returns "0" until set, never parsed, so callers convert it to a number themselves.
     */
    public String getPm25() {
        return pm25;
    }

    public void setPm25(String pm25) {
        this.pm25 = pm25;
    }

    public String getPm10() {
        return pm10;
    }

    public void setPm10(String pm10) {
        this.pm10 = pm10;
    }

    public String getPmLng() {
        return pmLng;
    }

    public void setPmLng(String pmLng) {
        this.pmLng = pmLng;
    }

    public String getPmLat() {
        return pmLat;
    }

    public void setPmLat(String pmLat) {
        this.pmLat = pmLat;
    }

    public String getPmAddress() {
        return pmAddress;
    }

    public void setPmAddress(String pmAddress) {
        this.pmAddress = pmAddress;
    }

    public String getPmDate() {
        return pmDate;
    }

    public void setPmDate(String pmDate) {
        this.pmDate = pmDate;
    }

    /**
     * Returns the raw string, starting at "0", with no unit or format checks.
     */
    public String getCo2() {
        return co2;
    }

    public void setCo2(String co2) {
        this.co2 = co2;
    }

    public String getCo2Lng() {
        return co2Lng;
    }

    public void setCo2Lng(String co2Lng) {
        this.co2Lng = co2Lng;
    }

    public String getCo2Lat() {
        return co2Lat;
    }

    public void setCo2Lat(String co2Lat) {
        this.co2Lat = co2Lat;
    }

    public String getCo2Address() {
        return co2Address;
    }

    public void setCo2Address(String co2Address) {
        this.co2Address = co2Address;
    }

    public String getCo2Date() {
        return co2Date;
    }

    public void setCo2Date(String co2Date) {
        this.co2Date = co2Date;
    }

    /**
     * Returns "0" until the ultraviolet reading is set.
     */
    public String getUltraviolet() {
        return ultraviolet;
    }

    public void setUltraviolet(String ultraviolet) {
        this.ultraviolet = ultraviolet;
    }

    public String getUlLng() {
        return ulLng;
    }

    public void setUlLng(String ulLng) {
        this.ulLng = ulLng;
    }

    public String getUlLat() {
        return ulLat;
    }

    public void setUlLat(String ulLat) {
        this.ulLat = ulLat;
    }

    public String getUlAddress() {
        return ulAddress;
    }

    public void setUlAddress(String ulAddress) {
        this.ulAddress = ulAddress;
    }

    public String getUlDate() {
        return ulDate;
    }

    public void setUlDate(String ulDate) {
        this.ulDate = ulDate;
    }

    /**
     * Returns "0" until the radiation reading is set.
     */
    public String getElectrRadiation() {
        return electrRadiation;
    }

    public void setElectrRadiation(String electrRadiation) {
        this.electrRadiation = electrRadiation;
    }

    public String getElLng() {
        return elLng;
    }

    public void setElLng(String elLng) {
        this.elLng = elLng;
    }

    public String getElLat() {
        return elLat;
    }

    public void setElLat(String elLat) {
        this.elLat = elLat;
    }

    public String getElAddress() {
        return elAddress;
    }

    public void setElAddress(String elAddress) {
        this.elAddress = elAddress;
    }

    public String getElDate() {
        return elDate;
    }

    public void setElDate(String elDate) {
        this.elDate = elDate;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getDetectionDate() {
        return detectionDate;
    }

    public void setDetectionDate(String detectionDate) {
        this.detectionDate = detectionDate;
    }

    /**
     * Returns null until set.
     */
    public String getFault() {
        return fault;
    }

    public void setFault(String fault) {
        this.fault = fault;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    /**
     * Returns null until set; the value is stored as given, with no check against a fixed set of
     * flags.
     */
    public String getUpdateFlag() {
        return updateFlag;
    }

    /**
     * Accepts any string, including null, and stores it unchanged.
     */
    public void setUpdateFlag(String updateFlag) {
        this.updateFlag = updateFlag;
    }
}
