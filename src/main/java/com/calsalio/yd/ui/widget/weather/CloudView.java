/*
 * Drives a cloud layout of three images, each sliding horizontally back and forth without end. The
 * layout is inflated once in the constructor, and each image gets its own animator that starts at
 * once. All animators are kept in one list, so window attach and detach can restart or cancel them
 * together.
 */
package com.calsalio.yd.ui.widget.weather;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import com.calsalio.yd.R;

public class CloudView extends FrameLayout {

    /**
     * Holds every animator made by translationX, including any made by outside calls; detach
     * cancels each one and attach restarts any that are not running.
     */
    private final List<ObjectAnimator> mAnimators = new ArrayList<>();

    public CloudView(Context context) {
        super(context);
        initView(context);
    }

    public CloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CloudView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        View view = View.inflate(context, R.layout.smart_cloud_layout, null);
        this.addView(view);
        ImageView leftView = (ImageView) view.findViewById(R.id.left);

        ImageView topView = (ImageView) view.findViewById(R.id.top);

        ImageView downView = (ImageView) view.findViewById(R.id.down);

        // Offsets are added to the translation the layout already gives each image, so with a
        // layout value of 0 the left image moves 0 to 20 px, the top one 20 to 0, and the lower
        // one 10 to 30.
        float leftTranStart = (float) leftView.getTranslationX();
        float leftTranEnd = (float) leftView.getTranslationX() + 20;
        translationX(leftView, leftTranStart, leftTranEnd);

        float topTranStart = (float) topView.getTranslationX() + 20;
        float topTranEnd = (float) topView.getTranslationX();
        translationX(topView, topTranStart, topTranEnd);

        float downTranStart = (float) downView.getTranslationX() + 10;
        float downTranEnd = (float) downView.getTranslationX() + 30;
        translationX(downView, downTranStart, downTranEnd);

    }

    /**
     * 云彩飘移
     *
     * @param view
     * @param startValue
     * @param endValue
     */
    public void translationX(View view, float startValue, float endValue) {
        ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("translationX", startValue, endValue));

        oa.setDuration(2000);
        // REVERSE with INFINITE runs start to end in 2000 ms, then end to start, forever.
        oa.setRepeatMode(ObjectAnimator.REVERSE);
        oa.setRepeatCount(ObjectAnimator.INFINITE);
        oa.start();
        mAnimators.add(oa);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (ObjectAnimator oa : mAnimators) {
            // Animators started in the constructor are still running on first attach, so this
            // restarts only those cancelled by an earlier detach.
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
