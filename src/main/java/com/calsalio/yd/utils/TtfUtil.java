/*
 * Sets a TextView's typeface from a font file in the app's assets, using either a caller-given
 * asset path or one fixed bundled path.
 */
package com.calsalio.yd.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class TtfUtil {

    /**
     * Unlike applyDefaultFont this needs an instance; fontName is a path inside the assets folder.
     */
    public void applyFont(Context context, final TextView textView,
                          final String fontName) {
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(),
                fontName);
        textView.setTypeface(typeFace);
    }

    public static void applyDefaultFont(Context context,
                                        final TextView textView) {
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(),
                "fonts/DINCond-Bold.otf");
        textView.setTypeface(typeFace);
    }

}
