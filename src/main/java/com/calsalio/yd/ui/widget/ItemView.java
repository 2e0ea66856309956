package com.calsalio.yd.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.calsalio.common.resource.widget.ItemLinearLayout;

/**
 * A clickable settings row of the yd screens: the same row as ItemLinearLayout.
 */
public class ItemView extends ItemLinearLayout {

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
