/*
 * Animates a sun layout: two images pulse in scale and alpha, while two more, turned and shrunk
 * once, drift a few pixels diagonally as they fade in and out. The layout is inflated once in the
 * constructor, and each of the four animators starts at once. All of them are kept in one list, so
 * window attach and detach can restart or cancel them together.
 */
package com.calsalio.yd.ui.widget.weather;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import com.calsalio.yd.R;

public class SunView extends FrameLayout {

    /**
     * Filled by scaleAndAlpha and moveAndAlpha; each entry is cancelled on detach and started
     * again on attach if it is not running.
     */
    private final List<ObjectAnimator> mAnimators = new ArrayList<>();

    public SunView(Context context) {
        super(context);
        initView(context);
    }

    public SunView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SunView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = View.inflate(context, R.layout.smart_sun_layout, null);
        this.addView(view);

        ImageView sun1View = (ImageView) view.findViewById(R.id.sun1);
        ImageView sun2View = (ImageView) view.findViewById(R.id.sun2);

        // Both images grow from 0.9 to 1 and go from alpha 0.65 to 1 over 2000 ms, then back.
        scaleAndAlpha(sun1View, 0.9f, 1, 0.65f, 1f);
        scaleAndAlpha(sun2View, 0.90f, 1f, 0.65f, 1f);

        ImageView sun4View = (ImageView) view.findViewById(R.id.sun4);
        ImageView sun5View = (ImageView) view.findViewById(R.id.sun5);

        // Rotation and scale are set once and not animated; they do not touch translation, so the
        // values read next still come from the layout.
        sun4View.setRotation(40);
        sun4View.setScaleX(0.65f);
        sun4View.setScaleY(0.65f);

        sun5View.setRotation(90);
        sun5View.setScaleX(0.4f);
        sun5View.setScaleY(0.4f);

        float sun4X = sun4View.getTranslationX();
        float sun4Y = sun4View.getTranslationY();

        float sun5X = sun5View.getTranslationX();
        float sun5Y = sun5View.getTranslationY();

        // With layout translations of 0, sun4 goes from (-90, 50) to (-100, 60), 10 px left and 10
        // px down, and back; sun5 below goes from (55, -60) to (45, -50).
        float sun4TranXStart = sun4X - 90f;
        float sun4TranXEnd = sun4X - 100f;

        float sun4TranYStart = sun4Y + 50f;
        float sun4TranYEnd = sun4Y + 60f;

        // sun4
        moveAndAlpha(sun4View, sun4TranXStart, sun4TranXEnd, sun4TranYStart, sun4TranYEnd, 0, 1);

        float sun5TranXStart = sun5X + 55f;
        float sun5TranXEnd = sun5X + 45f;

        float sun5TranYStart = sun5Y - 60f;
        float sun5TranYEnd = sun5Y - 50f;

        // sun5
        moveAndAlpha(sun5View, sun5TranXStart, sun5TranXEnd, sun5TranYStart, sun5TranYEnd, 0, 1);


    }

    /**
     * 缩放和透明度变化
     *
     * @param view
     * @param startScale
     * @param endScale
     * @param startValue
     * @param endValue
     */
    private void scaleAndAlpha(View view, float startScale, float endScale, float startValue, float endValue) {
        ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("alpha", startValue, endValue),
                PropertyValuesHolder.ofFloat("scaleX", startScale, endScale),
                PropertyValuesHolder.ofFloat("scaleY", startScale, endScale)).setDuration(2000);
        oa.setRepeatMode(ObjectAnimator.REVERSE);
        oa.setRepeatCount(ObjectAnimator.INFINITE);
        oa.setInterpolator(new LinearInterpolator());
        oa.start();
        mAnimators.add(oa);
    }


    /**
     * 移动和透明度变化
     *
     * @param sun4View
     */
    private void moveAndAlpha(View sun4View, float sun4TranXStart, float sun4TranXEnd,
                              float sun4TranYStart, float sun4TranYEnd, float alphaStart, float alphaEnd) {
        // All three properties share one animator, so position and alpha stay in step; the
        // parameters are named for sun4, but sun5 uses the same method.
        ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(sun4View,
                PropertyValuesHolder.ofFloat("translationX", sun4TranXStart, sun4TranXEnd),
                PropertyValuesHolder.ofFloat("translationY", sun4TranYStart, sun4TranYEnd),
                PropertyValuesHolder.ofFloat("alpha", alphaStart, alphaEnd));
        oa.setRepeatMode(ObjectAnimator.REVERSE);
        oa.setRepeatCount(ObjectAnimator.INFINITE);
        oa.setDuration(2000);
        oa.setInterpolator(new LinearInterpolator());
        oa.start();
        mAnimators.add(oa);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (ObjectAnimator oa : mAnimators) {
            // Animators still running from the constructor are left alone; only those cancelled by
            // an earlier detach start again, from their start values.
            if (!oa.isStarted()) {
                oa.start();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        for (ObjectAnimator oa : mAnimators) {
            oa.cancel();
        }
        super.onDetachedFromWindow();
    }
}
