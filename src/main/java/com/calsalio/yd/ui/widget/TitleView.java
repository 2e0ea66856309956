package com.calsalio.yd.ui.widget;

import android.content.Context;
import android.view.View;

import com.calsalio.common.resource.widget.CommonTopBar;

/**
 * The title bar of the yd screens (BaseActivity adds it above the content): the common top bar
 * with a back arrow, under the names these screens call.
 */
public class TitleView extends CommonTopBar {

    public TitleView(Context context) {
        super(context, null);
        setUpNavigateMode();
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setRightOnClickListener(View.OnClickListener listener, int drawableRes) {
        setUpImgOption(drawableRes, listener);
    }

    public void setRightText(String text, View.OnClickListener listener) {
        setUpTextOption(-1, text, listener);
    }
}
