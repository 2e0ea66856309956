/*
 * TextView that keeps a checked flag and redraws its selected state, text and background from it
 * each time the flag changes, whether by a click or by initState.
 */
package com.calsalio.common.resource.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.calsalio.device.R;

/**
 * 开关按钮：点击在开与关之间切换，并通知 OnCheckedChangeListener。
 */
public class ColorToggleButton extends TextView implements View.OnClickListener {

    private boolean mChecked;
    private OnCheckedChangeListener mListener;

    public ColorToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        // Shows the "off" look until initState is called or the view is clicked.
        refresh();
    }

    /**
     * @param state 1 为开，-1 为关
     */
    public void initState(int state) {
        // Any value other than 1 means off, not just -1. initState does not notify the listener.
        mChecked = state == 1;
        refresh();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        mChecked = !mChecked;
        refresh();
        // Called after the redraw and given the new state.
        if (mListener != null) {
            mListener.onCheckedChange(this, mChecked);
        }
    }

    private void refresh() {
        setSelected(mChecked);
        setText(mChecked ? R.string.common_toggle_on : R.string.common_toggle_off);
        setBackgroundResource(mChecked ? R.drawable.common_toggle_on : R.drawable.common_toggle_off);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChange(ColorToggleButton colorToggleButton, boolean isChecked);
    }
}
