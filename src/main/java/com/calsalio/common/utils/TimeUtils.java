/*
 * Converts between server timestamps in UTC and strings in the device's zone or a given zone.
 * Every method builds its own SimpleDateFormat, so no formatter is shared between calls. Failures
 * surface as ParseException, except the first parse in getUserZoneString, which returns null
 * instead.
 */
package com.calsalio.common.utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间工具。服务器时间为 UTC，界面显示用户所在时区。
 */
public class TimeUtils {
    private static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_PATTERN = "yyyy-MM-dd";

    /**
     * 把 UTC 时间（服务器的 "yyyy-MM-dd HH:mm:ss"，或按 pattern 写的）换成 zone（null 为本机时区）按 pattern 写的时间
     */
    public static String getUserZoneString(String time, String pattern, TimeZone zone) throws ParseException {
        SimpleDateFormat utc = new SimpleDateFormat(SERVER_PATTERN, Locale.getDefault());
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // A parse with a ParsePosition returns null instead of throwing, so the server format can
        // be tried first. If time doesn't fit it, the same UTC formatter retries with the caller's
        // pattern, and that retry throws on failure.
        Date date = utc.parse(time, new ParsePosition(0));
        if (date == null) {
            utc.applyPattern(pattern);
            date = utc.parse(time);
        }
        SimpleDateFormat local = new SimpleDateFormat(pattern, Locale.getDefault());
        local.setTimeZone(zone != null ? zone : TimeZone.getDefault());
        return local.format(date);
    }

    /**
     * UTC 的 "yyyy-MM-dd HH:mm:ss" 换成本机时区的日期 "yyyy-MM-dd"
     */
    public static String getUserZoneDateString(String time) throws ParseException {
        SimpleDateFormat utc = new SimpleDateFormat(SERVER_PATTERN, Locale.getDefault());
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The text is parsed as UTC and then printed by format(), whose formatter uses the default
        // zone.
        return format(utc.parse(time).getTime(), DATE_PATTERN);
    }

    /** 本机时区的今天 "yyyy-MM-dd" */
    public static String getCurUserZoneDateString() {
        return format(System.currentTimeMillis(), DATE_PATTERN);
    }

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String format(String date, String fromPattern, String toPattern) throws ParseException {
        Date d = new SimpleDateFormat(fromPattern, Locale.getDefault()).parse(date);
        return new SimpleDateFormat(toPattern, Locale.getDefault()).format(d);
    }

    /**
     * 本机时区与 UTC 相差的小时数，如 "8"
     */
    public static String getTimeDifference() {
        // getOffset includes daylight saving at the current instant. Integer division truncates
        // toward zero, so a +5:30 zone gives "5" and a -3:30 zone gives "-3".
        return String.valueOf(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000);
    }
}
