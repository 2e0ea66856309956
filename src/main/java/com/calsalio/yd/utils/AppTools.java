/*
 * Static helpers for activities. One group starts a target screen, with optional extras or for a
 * result, and can finish the caller right after. The other two helpers together hide the soft
 * keyboard when a touch lands outside an edit box.
 */
package com.calsalio.yd.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Screen jumps and soft keyboard helpers of the base screens.
 */
public class AppTools {

    public static void jumpToTarget(Activity activity, Class<?> target, boolean isFinish) {
        jumpToTarget(activity, target, null, isFinish);
    }

    public static void jumpToTarget(Activity activity, Class<?> target, Bundle bundle, boolean isFinish) {
        Intent intent = new Intent(activity, target);
        if (bundle != null) {
            // A null bundle starts the target with no extras.
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
        // finish runs after startActivity, so the caller closes only once the next screen has been
        // asked for.
        if (isFinish) {
            activity.finish();
        }
    }

    public static void jumpToForResultTarget(Activity activity, Class<?> target, int requestCode, Bundle bundle,
                                             boolean isFinish) {
        Intent intent = new Intent(activity, target);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // With isFinish set, the caller finishes at once and will not be around to handle the
        // result for requestCode.
        activity.startActivityForResult(intent, requestCode);
        if (isFinish) {
            activity.finish();
        }
    }

    /**
     * True when v is an edit box and the touch falls outside it.
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            // This compares the box's window position with the event's x and y, so it assumes the
            // event is in window coordinates. Edges count as outside: for a box at x 10 with width
            // 100, both x 10 and x 110 are outside.
            return !(event.getX() > location[0] && event.getX() < location[0] + v.getWidth()
                    && event.getY() > location[1] && event.getY() < location[1] + v.getHeight());
        }
        return false;
    }

    public static void hideSoftInput(Context context, IBinder token) {
        // A null token does nothing rather than calling the input method manager.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
