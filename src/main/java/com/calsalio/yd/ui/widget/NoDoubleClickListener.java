/*
 * Passes a click on to onNoDoubleClick only when at least MIN_CLICK_DELAY_TIME ms have gone by
 * since the last click that was let through.
 */
package com.calsalio.yd.ui.widget;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止重复点击：距上一次有效点击不足 1 秒的点击被忽略。
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Starting one delay below zero lets the first click through even at elapsed time 0, since 0 -
     * (-1000) = 1000 >= 1000.
     */
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
