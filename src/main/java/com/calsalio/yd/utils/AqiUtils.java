/*
 * Maps numeric air-quality inputs to Chinese display labels for the UI. One method buckets a raw
 * AQI reading; the other translates a grade code 1–3. Both return "--" when the input falls
 * outside what they handle.
 */
package com.calsalio.yd.utils;

/**
 * 空气质量辅助类
 */
public class AqiUtils {
    public static String getAqiDescription(int localAqi) {
        String description = "--";
        // Any negative reading is treated as unknown; otherwise bands are inclusive at their upper
        // bound, so 120 passes the 100 check and lands in the 150 band.
        if (localAqi < 0 ) {
            description = "--";
        } else if (localAqi <= 50) {
            description = "优";
        } else if (localAqi <= 100) {
            description = "良";
        } else if (localAqi <= 150) {
            description = "轻度污染";
        } else if (localAqi <= 200) {
            description = "中度污染";
        } else if (localAqi <= 300) {
            description = "重度污染";
        } else {
            description = "严重污染";
        }
        return description;
    }

    /**
     * Only codes 1, 2 and 3 get a label; 0, 4 or any other value falls through to "--".
     */
    public static String getAqiGrade(int gradeInt) {
        if (gradeInt == 1) {
            return "优";
        } else if (gradeInt == 2) {
            return "良";
        } else if (gradeInt == 3) {
            return "差";
        } else {
            return "--";
        }
    }
}
