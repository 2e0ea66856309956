/*
 * TextView made clickable in its constructor, so it gets pressed states and clicks even without a
 * click listener set.
 */
package com.calsalio.common.resource.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 图标在上、文字在下的按钮（图标和文字由布局的 drawableTop 与 text 给出）。
 */
public class CommImageTextView extends TextView {

    public CommImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }
}
