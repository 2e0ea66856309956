/*
 * Answers whether a network is available by passing straight through to NetworkUtils.
 */
package com.calsalio.yd.utils;

import android.content.Context;

import com.calsalio.common.utils.NetworkUtils;

/**
 * 应用工具
 */
public class AppUtil {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
