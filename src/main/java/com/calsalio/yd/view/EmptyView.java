/*
 * Overlay that switches a screen between loading, empty, error and content states. Three panels
 * are built in code and centred on top of each other in this RelativeLayout: a loading animation
 * with text, an empty image with text, and an error image with optional text and a retry button.
 * The loading panel is the only one visible at first. After setContentView registers the real
 * content, each show method toggles this overlay, that content and the panels, and starts or stops
 * the frame animation. Taps on retry or on the empty panel call a named method on a caller-given
 * object through reflection.
 */
package com.calsalio.yd.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.yd.R;
import com.calsalio.yd.weight.DensityUtil;

import java.lang.reflect.Method;

/**
 * EmptyView
 */
public class EmptyView extends RelativeLayout {


    /**
     * contentView
     */
    private View contentView;


    /**
     * loadingLayout
     */
    private LinearLayout loadingLayout;


    /**
     * loadingAnimation
     */
    private AnimationDrawable loadingAnimation;


    /**
     * loadingText
     */
    private TextView loadingText;


    /**
     * loadingMsg
     */
    private String loadingMsg;

    /**
     * emptyLayout
     */
    private LinearLayout emptyLayout;


    /**
     * emptyText
     */
    private TextView emptyText;

    /**
     * emptyMsg
     */
    private String emptyMsg;


    /**
     * errorLayout
     */
    private LinearLayout errorLayout;


    /**
     * textSize
     */
    private float textSize = 16;


    /**
     * errMsg
     */
    private String errMsg;


    /**
     * errText
     */
    private TextView errText;


    /**
     * buttonWidth
     */
    private int buttonWidth;


    /**
     * Button
     */
    private TextView retryButton;


    /**
     * emptyDrawable
     */
    private Drawable emptyDrawable;


    /**
     * errorDrawable
     */
    private Drawable errorDrawable;


    /**
     * backgroundColor
     */
    private int backgroundColor;


    /**
     * textColor
     */
    private int textColor;

    /**
     * EmptyView
     */
    public EmptyView(Context context) {
        // Without attributes no drawables or messages are set, so initViews fills in every
        // default.
        super(context);
        textSize = 16;
        backgroundColor = context.getResources().getColor(R.color.transparent);
        textColor = Color.parseColor("#ffafafaf");
        initViews();
    }

    /**
     * EmptyView
     */
    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Indices used: 0 empty text, 1 loading text, 2 error text, 3 empty drawable, 4 error
        // drawable, 5 background colour (default 0, fully transparent), 6 text colour.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmptyView, 0, 0);
        loadingMsg = typedArray.getString(1);
        emptyMsg = typedArray.getString(0);
        errMsg = typedArray.getString(2);
        emptyDrawable = typedArray.getDrawable(3);
        errorDrawable = typedArray.getDrawable(4);
        // Text size is fixed at 16 in both constructors and is not read from attributes; TextView
        // treats it as sp.
        textSize = 16;
        backgroundColor = typedArray.getColor(5, 0);
        textColor = typedArray.getColor(6, Color.parseColor("#afafaf"));
        typedArray.recycle();
        initViews();
    }

    private void initViews() {
        // Used only to size the retry button, as the value divided by 2.5.
        buttonWidth = DensityUtil.getScreenWidth(getContext());
        // Fallbacks apply only where the constructor left a field null or empty, so constructors
        // must set fields before calling initViews.
        if (errorDrawable == null) {
            errorDrawable = ContextCompat.getDrawable(getContext(), R.mipmap.null_data_friend);
        }
        if (emptyDrawable == null) {
            emptyDrawable = ContextCompat.getDrawable(getContext(), R.drawable.empty_friend_list);
        }
        // TextUtils.isEmpty treats null and "" alike, so an empty attribute string also falls back
        // to the built-in text.
        if (TextUtils.isEmpty(loadingMsg)) {
            loadingMsg = "努力加载中...";
        }
        if (TextUtils.isEmpty(errMsg)) {
            errMsg = "重试";
        }
        if (TextUtils.isEmpty(emptyMsg)) {
            emptyMsg = "暂无数据";
        }
        // The colour fills the whole overlay, behind all three panels.
        setBackgroundColor(backgroundColor);
        /************************** loading textView *******************************************/
        loadingLayout = new LinearLayout(getContext());
        loadingLayout.setOrientation(LinearLayout.VERTICAL);
        loadingLayout.setGravity(Gravity.CENTER);

        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.icon_loading_animation);
        imageView.setPadding(0, 0, 0, 20);
        imageView.setBackgroundColor(Color.TRANSPARENT);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        loadingLayout.addView(imageView);

        // The cast requires icon_loading_animation to be an animation-list drawable, otherwise a
        // ClassCastException is thrown here. The animation starts at once because the loading
        // panel is the one initially visible.
        loadingAnimation = (AnimationDrawable) imageView.getDrawable();
        loadingAnimation.start();

        loadingText = new TextView(getContext());
        loadingText.setText(loadingMsg);
        loadingText.setTextColor(textColor);
        loadingText.setTextSize(textSize);
        loadingLayout.addView(loadingText);

        LayoutParams lParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(loadingLayout, lParams);
        /**************************************** endding ************************************/

        /**************************************** empty textView ***************************************/
        emptyLayout = new LinearLayout(getContext());
        emptyLayout.setVisibility(View.INVISIBLE);
        emptyLayout.setOrientation(LinearLayout.VERTICAL);

        emptyLayout.setGravity(Gravity.CENTER);
        ImageView imageViewBg = new ImageView(getContext());
        imageViewBg.setImageDrawable(emptyDrawable);
        imageViewBg.setPadding(0, 0, 0, 20);
        emptyLayout.addView(imageViewBg);

        emptyText = new TextView(getContext());
        emptyText.setText(emptyMsg);
        emptyText.setTextColor(textColor);
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setTextSize(textSize);
        emptyLayout.addView(emptyText);

        LayoutParams eParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        eParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(emptyLayout, eParams);

        /************************************* ended **********************************************/



        /**************************************  err textView ********************************************/

        errorLayout = new LinearLayout(getContext());
        errorLayout.setVisibility(View.INVISIBLE);
        errorLayout.setGravity(Gravity.CENTER);
        errorLayout.setOrientation(LinearLayout.VERTICAL);

        ImageView error = new ImageView(getContext());
        error.setImageDrawable(errorDrawable);
        error.setPadding(0, 0, 0, 20);
        errorLayout.addView(error);

        errText = new TextView(getContext());
        errText.setText(errMsg);
        errText.setTextColor(textColor);
        errText.setTextSize(textSize);
        // Stays GONE until setErrMsg gets a non-empty message, so the default errMsg is assigned
        // but not displayed until then.
        errText.setVisibility(View.GONE);
        errText.setGravity(Gravity.CENTER);
        errorLayout.addView(errText);

        retryButton = new TextView(getContext());
        // The button label is fixed and independent of errMsg.
        retryButton.setText("重试");
        retryButton.setGravity(Gravity.CENTER);
        retryButton.setTextColor(Color.parseColor("#f45a50"));
        retryButton.setTextSize(14);
        retryButton.setBackgroundResource(R.drawable.err_btn_selected);
        retryButton.setPadding(0, 20, 0, 20);

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Width is truncated to int: a measured width of 1080 gives 432.
        params.width = (int) (buttonWidth / 2.5f);
        errorLayout.addView(retryButton, params);

        LayoutParams rParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(errorLayout, rParams);

        /*******************************   endding *******************************************/
    }

    public void setContentView(View contentView) {
        // Only stores the reference. Until it is set, the show methods change just the overlay and
        // its panels.
        this.contentView = contentView;
    }

    /**
     * showLoading
     */
    public void showLoading() {
        // Restarts the frame animation if an earlier showContent, showEmpty or showError stopped
        // it.
        startLoadingAnimation();
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        this.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.INVISIBLE);
        errorLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置正在加载时文字
     */
    public void setLoadingMsg(String msg) {
        // Updates only the label; null or empty input is ignored and loadingMsg keeps its earlier
        // value.
        if (!TextUtils.isEmpty(msg)) {
            loadingText.setText(msg);
        }
    }

    /**
     * showContent
     */
    public void showContent() {
        stopLoadingAnimation();
        // The whole overlay is hidden but panel visibilities are left as they were; the next show
        // call sets them again.
        this.setVisibility(View.GONE);
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * showEmpty
     */
    public void showEmpty() {
        stopLoadingAnimation();
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        this.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置为空时顯示的文字
     */
    public void setEmptyMsg(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            emptyText.setText(msg);
        }
    }

    /**
     * showError
     */
    public void showError() {
        stopLoadingAnimation();
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        this.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置出错时显示的文字
     */
    public void setErrMsg(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            // Once made visible the error text is never hidden again by this class, even after a
            // later empty message.
            errText.setVisibility(View.VISIBLE);
            errText.setText(msg);
        }
    }

    /**
     * 设置重试按钮的点击事件
     */
    public void setRetryAction(final Object object, final String action, final Object... params) {
        // Each click builds the parameter types from the runtime classes of params.
        // getDeclaredMethod needs an exact match on the object's own class, so a method declared
        // with int does not match an Integer argument, and inherited methods are not found. Each
        // element of params must be non-null, because getClass runs outside the try. Lookup and
        // invocation errors are printed and swallowed. Calling this again replaces the previous
        // listener.
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int length = params.length;
                @SuppressWarnings("rawtypes")
                Class[] paraClasses = new Class[length];
                for (int i = 0; i < length; i++) {
                    paraClasses[i] = params[i].getClass();
                }
                try {
                    Method method = object.getClass().getDeclaredMethod(action, paraClasses);
                    method.setAccessible(true);
                    method.invoke(object, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 设置为空时的点击事件
     */
    public void setEmptyAction(final Object object, final String action, final Object... params) {
        // Same reflective call as the retry action, bound to the whole empty panel, so a tap
        // anywhere in it triggers the call.
        emptyLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int length = params.length;
                @SuppressWarnings("rawtypes")
                Class[] paraClasses = new Class[length];
                for (int i = 0; i < length; i++) {
                    paraClasses[i] = params[i].getClass();
                }
                try {
                    Method method = object.getClass().getDeclaredMethod(action, paraClasses);
                    method.setAccessible(true);
                    method.invoke(object, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    private void startLoadingAnimation() {
        // The isRunning check avoids restarting an animation that is already playing.
        if (loadingAnimation != null && !loadingAnimation.isRunning()) {
            loadingAnimation.start();
        }
    }

    private void stopLoadingAnimation() {
        // Null check covers calls made before initViews assigns the animation.
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
    }
}
