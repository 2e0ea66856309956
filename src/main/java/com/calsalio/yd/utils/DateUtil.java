/*
 * Date helpers built around the fixed pattern yyyy-MM-dd HH:mm:ss in the default locale. They
 * format millis with any pattern, parse the fixed one, and rewrite a fixed-pattern string in
 * another pattern.
 */
package com.calsalio.yd.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String formatMillis(long millis, String pattern) {
        // Each call makes its own SimpleDateFormat, because one instance is not safe to share
        // across threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** 把 "yyyy-MM-dd HH:mm:ss" 的时间按 pattern 重写 */
    public static String convertFormat(String time, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(toDate(time));
    }

    /** 解析 "yyyy-MM-dd HH:mm:ss" 的时间 */
    public static Date toDate(String time) throws ParseException {
        return new SimpleDateFormat(PATTERN, Locale.getDefault()).parse(time);
    }
}
