/*
 * A text view that shows the network failure message and acts as a reload button.
 */
package com.calsalio.common.resource.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.calsalio.device.R;

/**
 * 网络不可用时显示的提示条；点击它执行 setOnReloadClickListener 给出的重新加载。
 */
public class NetworkFailureView extends TextView {

    public NetworkFailureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.common_network_failure);
    }

    public void setOnReloadClickListener(View.OnClickListener listener) {
        // The reload listener is simply the view's click listener, so a later setOnClickListener
        // replaces it.
        setOnClickListener(listener);
    }
}
