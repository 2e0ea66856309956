/*
 * Both methods show msg as a short toast through CommonToast. showTip is only a second name for
 * showToast.
 */
package com.calsalio.yd.utils;

import android.content.Context;

import com.calsalio.common.resource.widget.pop.CommonToast;

/**
 * The yd screens' short toasts, shown through CommonToast.
 */
public class ToastUtil {

    public static void showToast(Context context, String msg) {
        CommonToast.showShortToast(context, msg);
    }

    public static void showTip(Context context, String msg) {
        CommonToast.showShortToast(context, msg);
    }
}
