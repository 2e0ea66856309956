/*
 * Draws a view into a new ARGB_8888 bitmap. A view with zero size gives a 1x1 bitmap, because
 * createBitmap rejects zero sizes.
 */
package com.calsalio.yd.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 图片工具
 */
public class ImageUtils {

    /** 把 View 当前的样子画成一张图 */
    public static Bitmap getViewBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
