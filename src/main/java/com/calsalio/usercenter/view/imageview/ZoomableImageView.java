/*
 * Scales the whole view with setScaleX and setScaleY from pinch gestures, and the scale carries
 * over from one gesture to the next.
 */
package com.calsalio.usercenter.view.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that two fingers zoom between 1x and 4x.
 */
public class ZoomableImageView extends ImageView {

    private float scale = 1f;
    private final ScaleGestureDetector detector;

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Multiplies by the gesture's factor and clamps the result: 3.5 times 1.5 is 5.25,
                // which becomes 4.
                scale = Math.max(1f, Math.min(4f, scale * d.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes only to the detector and is consumed, so ImageView's own touch and
        // click handling never runs.
        detector.onTouchEvent(event);
        return true;
    }
}
