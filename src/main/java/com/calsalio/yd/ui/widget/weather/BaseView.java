/*
 * Runs a frame loop for animated views. Attaching posts a runnable that checks needStopAnimThread
 * every 30 ms. If the answer is no, it invalidates the view, so onDraw calls drawSub, and posts
 * itself again; if yes, it stops and calls onAnimEnd. Detaching removes the pending frame and
 * calls onAnimEnd too, so onAnimEnd can run twice for one view.
 */
package com.calsalio.yd.ui.widget.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Animated weather background: while attached it redraws (drawSub) every frame until
 * needStopAnimThread says to stop, then calls onAnimEnd.
 */
public abstract class BaseView extends View {

    private static final long FRAME_MILLIS = 30;
    protected int windowWidth;
    protected int windowHeight;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (needStopAnimThread()) {
                onAnimEnd();
            } else {
                invalidate();
                postDelayed(this, FRAME_MILLIS);
            }
        }
    };

    public BaseView(Context context) {
        super(context);
        init();
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors call this, so an override runs before the subclass's own field
     * initialisers.
     */
    protected void init() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        windowWidth = dm.widthPixels;
        // The sizes are those of the whole display, not of this view, and they are read once at
        // construction.
        windowHeight = dm.heightPixels;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(frame);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(frame);
        onAnimEnd();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawSub(canvas);
    }

    protected abstract void drawSub(Canvas canvas);

    protected abstract boolean needStopAnimThread();

    protected abstract void onAnimEnd();
}
