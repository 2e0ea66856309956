/*
 * A title bar view that inflates its own layout with a left button, a centred title and one
 * right-hand slot holding either a text option or an image option, since each option setup hides
 * the other. The constructor reads the back icon and title colour from the AppContext singleton,
 * where -1 means none was set. The navigation, mode and option methods can be called in any order
 * after construction, but setMode overwrites the title colour chosen in the constructor.
 */
package com.calsalio.common.resource.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.common.AppContext;
import com.calsalio.device.R;

/**
 * 通用标题栏：左侧返回、中间标题、右侧文字(R.id.right_text)或图片(R.id.right_img_one)选项。
 * The back icon and title colour follow AppContext.initBaseLibTitleBar when it was called.
 */
public class CommonTopBar extends RelativeLayout {

    private TextView mLeft;
    private TextView mTitle;
    private TextView mRightText;
    private ImageView mRightImg;

    public CommonTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_common_top_bar, this);
        mLeft = (TextView) findViewById(R.id.left_click);
        mTitle = (TextView) findViewById(R.id.common_top_bar_title);
        mRightText = (TextView) findViewById(R.id.right_text);
        mRightImg = (ImageView) findViewById(R.id.right_img_one);
        setBackgroundResource(R.color.common_top_bar_bg);
        // 48 dp converted to pixels and truncated: at density 2.0 this is 96 px, at 1.5 it is 72
        // px.
        setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
        int titleColor = AppContext.getInstance().getTitleTextColor();
        // -1 is the not-set value; any other value is used as a colour resource id and resolved
        // through the resources.
        if (titleColor != -1) {
            mTitle.setTextColor(getResources().getColor(titleColor));
        }
    }

    public void setTitle(int resId) {
        mTitle.setText(resId);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * 返回按钮：结束所在的 Activity
     */
    public void setUpNavigateMode() {
        // A back drawable registered in AppContext wins over the library's default arrow.
        int backRes = AppContext.getInstance().getBackDrawableRes();
        setUpNavigate(backRes != -1 ? backRes : R.drawable.common_arrow_back, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an Activity context can be finished; if the bar was inflated with another
                // kind of context, such as a wrapper, the click does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public void setUpNavigate(int drawableRes, OnClickListener listener) {
        mLeft.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
        setLeftClick(listener);
    }

    public void setLeftClick(OnClickListener listener) {
        // Making the button visible here means every setUpNavigate or setLeftClick call shows the
        // left button.
        mLeft.setVisibility(VISIBLE);
        mLeft.setOnClickListener(listener);
    }

    /**
     * @param mode 1: 白底深色标题；其它: 默认底色
     */
    public void setMode(int mode) {
        // Any mode other than 1 restores the default background with a white title, which also
        // replaces a title colour taken from AppContext.
        setBackgroundResource(mode == 1 ? R.color.white : R.color.common_top_bar_bg);
        mTitle.setTextColor(getResources().getColor(mode == 1 ? R.color.common_text_dark : R.color.white));
    }

    /**
     * @param drawableRes 文字左侧的图标，-1 为无
     */
    public void setUpTextOption(int drawableRes, String text, OnClickListener listener) {
        mRightImg.setVisibility(GONE);
        mRightText.setVisibility(VISIBLE);
        mRightText.setText(text);
        // -1 is turned into 0, which the platform treats as no drawable.
        mRightText.setCompoundDrawablesWithIntrinsicBounds(drawableRes != -1 ? drawableRes : 0, 0, 0, 0);
        mRightText.setOnClickListener(listener);
    }

    /**
     * Clicks go to the hosting activity when it is a click listener.
     */
    public void setUpTextOption(int drawableRes, String text) {
        // When the hosting context is not a click listener, null is passed and the text gets no
        // listener.
        setUpTextOption(drawableRes, text,
                getContext() instanceof OnClickListener ? (OnClickListener) getContext() : null);
    }

    public void setUpImgOption(int drawableRes, OnClickListener listener) {
        // Hidden so only the image option occupies the right slot.
        mRightText.setVisibility(GONE);
        mRightImg.setVisibility(VISIBLE);
        mRightImg.setImageResource(drawableRes);
        mRightImg.setOnClickListener(listener);
    }
}
