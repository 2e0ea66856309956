/*
 * A dialog in the library's dialog style that sits at the bottom of the screen, closes on an
 * outside touch and takes the full screen width.
 */
package com.calsalio.common.resource.widget.pop;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.calsalio.device.R;

/**
 * 底部弹出的对话框，宽度铺满屏幕。
 */
public class CommonBottomDialog extends Dialog {

    public CommonBottomDialog(Context context) {
        super(context, R.style.common_dialog_style);
        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
    }

    public void setViewContent(View view) {
        setContentView(view);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Applied in onStart, after the content view is set and on each showing, stretching the
        // window to full width with its height following the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
