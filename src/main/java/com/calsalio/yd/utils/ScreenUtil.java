/*
 * Gets the status bar height by passing through to the common ScreenUtils.
 */
package com.calsalio.yd.utils;

import android.content.Context;

import com.calsalio.common.utils.ScreenUtils;

public class ScreenUtil {

    public static int getStatusBarHeight(Context context) {
        return ScreenUtils.getStatusBarHeight(context);
    }
}
