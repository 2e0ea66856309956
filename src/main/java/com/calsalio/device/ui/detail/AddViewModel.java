/*
 * Public fields with no defaults beyond null and 0, so a place that is never set reads 0.
 */
package com.calsalio.device.ui.detail;

import android.view.View;
import android.widget.LinearLayout;

/**
 * 设备详情界面额外插入的一行：视图、插入位置、布局参数（null 时用默认行高）和点击监听
 */
public class AddViewModel {

    public View child;
    public int place;
    public LinearLayout.LayoutParams params;
    public View.OnClickListener listener;
}
