/*
 * Pressable tile that shows an image, a rank text and a tip text, in a small or a big variant
 * inflated from the same layout. The constructor picks one variant from a styleable boolean and
 * hides the other. The text setters write to both variants, so the hidden one stays in step. A
 * press scales the tile to 95% and a release or cancel scales it back. On release, a message
 * posted to the handler 50 ms later calls the registered HomeClickListener.
 */
package com.calsalio.yd.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.common.utils.StringUtils;
import com.calsalio.yd.R;
import com.calsalio.yd.utils.BitmapUtils;

public class ComImageView extends RelativeLayout {
    private Context context;
    private String tip;
    private String rk;
    private int pressState = 0;
    private HomeClickListener homeClickListener = null;
    ImageView findImage;
    ImageView bigFindImage;
    private TextView rkText;
    private TextView bigRkText;
    private TextView tipText;
    private TextView bigTipText;
    private LinearLayout rkLayout;
    private LinearLayout bigRkLayout;
    private Bitmap discoveryBitmap;
    private boolean isBigStyle;

    public ComImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.discoveryBitmap = BitmapUtils.scaleBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.discovery3), 127.0, 122.0);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.find_item1, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ComImage);
        findImage = (ImageView) findViewById(R.id.find_image);
        bigFindImage = (ImageView) findViewById(R.id.big_find_image);
        rkText = (TextView) findViewById(R.id.tv_show_rk);
        bigRkText = (TextView) findViewById(R.id.tv_show_rk_big);
        tipText = (TextView) findViewById(R.id.tv_show_tip);
        bigTipText = (TextView) findViewById(R.id.tv_show_tip_big);
        rkLayout = (LinearLayout) findViewById(R.id.tv_re);
        bigRkLayout = (LinearLayout) findViewById(R.id.tv_re_big);
        // Styleable index 2 holds the image reference. -1 means the attribute was absent, so both
        // image views keep whatever the layout gave them.
        int imageId = typedArray.getResourceId(2, -1);
        if (imageId != -1) {
            findImage.setImageResource(imageId);
            bigFindImage.setImageResource(imageId);
        }
        // Index 3 selects the big variant. Without the attribute it defaults to false, so the
        // small image and rank group are shown.
        isBigStyle = typedArray.getBoolean(3, false);
        rk = typedArray.getString(0);
        tip = typedArray.getString(1);
        // Exactly one image view and one rank layout end up visible; the other pair is GONE and
        // takes no space.
        if (isBigStyle) {
            bigFindImage.setVisibility(View.VISIBLE);
            bigRkLayout.setVisibility(View.VISIBLE);
            rkLayout.setVisibility(View.GONE);
            findImage.setVisibility(View.GONE);
        } else {
            bigRkLayout.setVisibility(View.GONE);
            rkLayout.setVisibility(View.VISIBLE);
            bigFindImage.setVisibility(View.GONE);
            findImage.setVisibility(View.VISIBLE);
        }
        // rk and tip come from indices 0 and 1 and are null when those attributes are absent. Both
        // variants get the same text so either style can show it.
        rkText.setText(rk);
        bigRkText.setText(rk);
        tipText.setText(tip);
        bigTipText.setText(tip);
        // Recycled only after every index has been read; reading from the array afterwards is not
        // allowed.
        typedArray.recycle();
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        // The field is always updated, but the views change only for a non-null-like value. After
        // setTip(null), getTip returns null while the old text stays on screen.
        this.tip = tip;
        if (!StringUtils.isNull(tip)) {
            tipText.setText(tip);
            bigTipText.setText(tip);
        }
    }

    public String getRk() {
        return rk;
    }

    public void setRk(String rk) {
        // Same rule as setTip: a null-like rk updates the field but leaves both rank views showing
        // the previous text.
        this.rk = rk;
        if (!StringUtils.isNull(rk)) {
            rkText.setText(rk);
            bigRkText.setText(rk);
        }
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * For AT_MOST the default is capped by the spec size (default 200, spec 150 gives 150).
     * UNSPECIFIED keeps the default, and EXACTLY returns the spec size.
     */
    private int measureSize(int measureSpec, int defaultSize) {
        int result = defaultSize;
        int specSize = MeasureSpec.getSize(measureSpec);
        int specMode = MeasureSpec.getMode(measureSpec);
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                result = Math.min(specSize, result);
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
            default: {
                result = specSize;
                break;
            }
        }
        return result;
    }

    /**
     * Delivers the click to the listener once the release animation has started.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handleMessage2(msg);
        }
    };

    /**
     * The message content is ignored. With no listener registered the click is dropped.
     */
    public void handleMessage2(Message msg) {
        if (homeClickListener != null) {
            homeClickListener.onHomeClick();
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Both scales pivot on the tile's centre. fillAfter keeps the final 0.95 scale after the
        // 200 ms press animation, so the tile stays shrunk while the finger is down.
        Animation stateDown = new ScaleAnimation(1f, 0.95f, 1f, 0.95f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        Animation stateUp = new ScaleAnimation(0.95f, 1f, 0.95f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        stateDown.setDuration(200);
        stateDown.setFillAfter(true);
        stateUp.setDuration(200);
        stateUp.setFillAfter(true);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.startAnimation(stateDown);
                pressState = 1;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                this.startAnimation(stateUp);
                pressState = 0;
                invalidate();
                // The 50 ms delay lets the release animation start before the listener runs. The
                // message code 1 is not checked by the handler.
                handler.sendEmptyMessageDelayed(1, 50);
                break;
            // A cancelled gesture restores the scale but posts nothing, so no click reaches the
            // listener.
            case MotionEvent.ACTION_CANCEL:
                this.startAnimation(stateUp);
                pressState = 0;
                invalidate();
                break;
        }
        // ACTION_UP only reaches this method if super consumed ACTION_DOWN, which View does when
        // the view is clickable.
        return super.onTouchEvent(event);
    }


    public void setOnHomeClick(HomeClickListener listener) {
        // Replaces any earlier listener; passing null stops click delivery.
        this.homeClickListener = listener;
    }
}
