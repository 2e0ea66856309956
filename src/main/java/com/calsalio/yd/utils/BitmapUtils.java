/*
 * Resizes a bitmap and passes null straight through. The double sizes are truncated, so 99.9
 * becomes 99.
 */
package com.calsalio.yd.utils;

import android.graphics.Bitmap;

public class BitmapUtils {

    public static Bitmap scaleBitmap(Bitmap bitmap, double width, double height) {
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, true);
    }
}
