/*
 * Handles the back key for an activity. The first press only shows a toast, and a second press
 * within two seconds finishes the activity. Any other key is reported as not handled.
 */
package com.calsalio.yd.weight;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.Toast;

import com.calsalio.yd.R;

/**
 * 再按一次退出：第一次按返回键只提示，2 秒内再按一次才结束页面。
 */
public class DoubleClickExitHelper {

    private static final long EXIT_INTERVAL = 2000;
    private final Activity activity;
    /**
     * Starting one interval below zero means a first press is never taken for a second one.
     */
    private long lastBackTime = -EXIT_INTERVAL;

    public DoubleClickExitHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        long now = SystemClock.elapsedRealtime();
        if (now - lastBackTime < EXIT_INTERVAL) {
            activity.finish();
        } else {
            // Only a prompting press restarts the window. Presses at 10000 and 11500 exit; presses
            // at 10000 and 12000 only prompt again.
            lastBackTime = now;
            Toast.makeText(activity, R.string.double_click_exit, Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
