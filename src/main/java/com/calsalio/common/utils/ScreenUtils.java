/*
 * Reads screen measurements in pixels from the context's resources.
 */
package com.calsalio.common.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 系统状态栏高度（像素），取不到时为 0
     */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // Looks up the framework's own dimension by name. getIdentifier returns 0 when no such
        // resource exists, and the next line maps that case to a height of 0.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
