/*
 * Activity base that, on each touch-down, asks AppTools whether the focused view's keyboard should
 * close and hides it if so. It then passes the event on unchanged.
 */
package com.calsalio.common.base;

import android.view.MotionEvent;
import android.view.View;

import com.calsalio.yd.utils.AppTools;

/**
 * 基类activity：点击输入框以外的地方时收起软键盘。
 */
public class AutoFocusBaseActivity extends BaseActivityWithProxy {

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (AppTools.isShouldHideInput(v, ev)) {
                AppTools.hideSoftInput(this, v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
