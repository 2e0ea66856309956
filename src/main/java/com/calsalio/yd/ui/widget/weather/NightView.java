/*
 * Paints a night sky with a background, three stars whose alpha pulses, ten still stars at random
 * spots and a moon at the end edge. Nothing is added in the constructor; a one-time pre-draw
 * listener builds the children just before the first frame, so the width given to the two-argument
 * constructor is set by then. The alpha animators share one list, so detach cancels them and a
 * later attach starts them again.
 */
package com.calsalio.yd.ui.widget.weather;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calsalio.common.utils.LogUtils;
import com.calsalio.yd.R;
import com.calsalio.yd.utils.RandomUtil;

import java.util.ArrayList;
import java.util.List;

public class NightView extends FrameLayout {
    private boolean isLayout;
    /**
     * Upper bound for random star positions; only the two-argument constructor sets it, and the
     * others leave it 0.
     */
    private int viewWidth;
    private final List<ObjectAnimator> animators = new ArrayList<>();

    public NightView(Context context) {
        super(context);
        initView(context);
    }

    public NightView(Context context, int viewWidth) {
        // this(context) has already registered the pre-draw listener, but stars are added only at
        // the first pre-draw, after this assignment, so they see the given width.
        this(context);
        this.viewWidth = viewWidth;
    }

    public NightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(final Context mContext) {

        setBackgroundResource(R.drawable.smart_night_bg);

        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {

                // Removing the listener first means the children are added once per instance;
                // returning false cancels this drawing pass, so the next one includes the new
                // children.
                getViewTreeObserver().removeOnPreDrawListener(this);
                addStartView(mContext);

                return false;
            }
        });

    }

    private void addStartView(final Context mContext) {
        // 固定位置的多个星轨
        MovingView starView0 = new MovingView(mContext, R.mipmap.star, 100, 100);
        MovingView starView1 = new MovingView(mContext, R.mipmap.star, 600, 120);
        MovingView starView2 = new MovingView(mContext, R.mipmap.star, 660, 140);
        this.addView(starView0);
        this.addView(starView1);
        this.addView(starView2);
        scaleAndAlpha(starView0, 1, 1, 0.5f, 1.5f);
        scaleAndAlpha(starView1, 1, 1, 1f, 0.3f);
        scaleAndAlpha(starView2, 1, 1, 0.2f, 1f);

        // 随机产生的小星星
        LogUtils.d("viewWidth " + viewWidth);
        // Each small star is placed with RandomUtil using bounds 20 and viewWidth for x, and 20
        // and viewWidth / 2 for y; none gets an animator, so they never fade.
        for (int i = 0; i < 10; i++) {
            MovingView starView = new MovingView(mContext, R.mipmap.star1,
                    RandomUtil.getRandomInt(20, viewWidth), RandomUtil.getRandomInt(20, viewWidth / 2));
            this.addView(starView);
        }

        ImageView moon = new ImageView(mContext);
        moon.setImageResource(R.mipmap.night_moon);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Only horizontal gravity is set, so in this frame the moon sits in the top end corner; it
        // is added last and draws over the stars.
        params.gravity = Gravity.END;
        moon.setLayoutParams(params);

        this.addView(moon);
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
        // Scale goes 1 to 1 for all three stars, so only alpha changes; RESTART with a linear
        // interpolator ramps alpha from start to end over 2000 ms, then jumps back to start.
        ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("alpha", startValue, endValue),
                PropertyValuesHolder.ofFloat("scaleX", startScale, endScale),
                PropertyValuesHolder.ofFloat("scaleY", startScale, endScale)).setDuration(2000);

        oa.setRepeatMode(ObjectAnimator.RESTART);
        oa.setRepeatCount(ObjectAnimator.INFINITE);
        oa.setInterpolator(new LinearInterpolator());
        animators.add(oa);
        oa.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The list fills during the first pre-draw, after the first attach, so this loop only acts
        // on a re-attach.
        for (ObjectAnimator oa : animators) {
            if (!oa.isStarted()) {
                oa.start();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        for (ObjectAnimator oa : animators) {
            oa.cancel();
        }
        super.onDetachedFromWindow();
    }


}
