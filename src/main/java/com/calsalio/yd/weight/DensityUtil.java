/*
 * Screen width, found by passing the context to Utils.getScreenWidth.
 */
package com.calsalio.yd.weight;

import android.content.Context;

import com.calsalio.yd.utils.Utils;

public class DensityUtil {

    public static int getScreenWidth(Context context) {
        return Utils.getScreenWidth(context);
    }
}
