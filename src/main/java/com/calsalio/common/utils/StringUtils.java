/*
 * Checks and normalises strings from forms and server replies. The two patterns are compiled once
 * and matched against trimmed input.
 */
package com.calsalio.common.utils;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /**
     * null、空白或 JSON 的 "null" 都算空
     */
    public static boolean isNull(String s) {
        return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
    }

    /** 11 位手机号，以 1 开头 */
    public static boolean isPhoneNum(String s) {
        return s != null && PHONE.matcher(s.trim()).matches();
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s.trim()).matches();
    }

    /** null 变为 ""，其余取 toString() */
    public static String object2Str(Object o) {
        return o == null ? "" : o.toString();
    }
}
