package com.calsalio.yd.ui.widget.weather;

import android.content.Context;
import android.widget.ImageView;

/**
 * A picture placed at (x, y) in NightView, animated by its caller.
 */
public class MovingView extends ImageView {

    public MovingView(Context context, int drawableRes, int x, int y) {
        super(context);
        setImageResource(drawableRes);
        setX(x);
        setY(y);
    }
}
