/*
 * Makes the status bar translucent and pushes a top view down by the status bar height.
 */
package com.calsalio.yd.manager;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.calsalio.yd.utils.ScreenUtil;

/**
 * 沉浸式状态栏：状态栏透明，顶部的 View 下移状态栏的高度（mode 2 用上外边距，其他用上内边距）
 */
public class BuildManager {

    public static void applyStatusBarMargin(Activity activity, int mode, View view) {
        // Below API 19 nothing happens: the flag and the view offset are both skipped.
        if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int height = ScreenUtil.getStatusBarHeight(activity);
            if (mode == 2) {
                ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin = height;
                view.requestLayout();
            } else {
                // The top padding is set, not added, so calling this again doesn't stack offsets.
                // Any earlier top padding is replaced.
                view.setPadding(view.getPaddingLeft(), height, view.getPaddingRight(), view.getPaddingBottom());
            }
        }
    }
}
