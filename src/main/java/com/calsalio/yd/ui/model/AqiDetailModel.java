/*
 * Serializable, read-only air quality detail for one city, with its value, quality text, names,
 * index and rank percent.
 */
package com.calsalio.yd.ui.model;

import java.io.Serializable;

/**
 * 城市空气质量详情
 */
public class AqiDetailModel implements Serializable {
    /**
     * value, index and rankPercent are strings, so arithmetic or sorting needs parsing first; as
     * text "10" sorts before "9".
     */
    private String value;
    private String airQuality;
    private String name;
    private String cityName;
    private String index;
    private String rankPercent;

    public String getValue() {
        return value;
    }

    public String getAirQuality() {
        return airQuality;
    }

    public String getName() {
        return name;
    }

    public String getCityName() {
        return cityName;
    }

    public String getIndex() {
        return index;
    }

    public String getRankPercent() {
        return rankPercent;
    }
}
