/*
 * Both city names are static fields, shared process-wide and null until assigned.
 */
package com.calsalio.usercenter.utils;

/**
 * 城市选择：定位得到的城市与当前城市。
 */
public class ChooseCityUtils {
    /** 定位得到的城市 */
    public static String mLocationCity;
    /** 当前选用的城市 */
    public static String mCurCity;

    public interface LocationCityListener {
        void locationFinish(String province, String city, String area);
    }
}
