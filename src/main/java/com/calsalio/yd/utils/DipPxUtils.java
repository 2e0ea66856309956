/*
 * Turns dp into pixels by passing through to Utils.dpToPx.
 */
package com.calsalio.yd.utils;

import android.content.Context;

public class DipPxUtils {

    public static int dipToPx(Context context, int dip) {
        return Utils.dpToPx(context, dip);
    }
}
