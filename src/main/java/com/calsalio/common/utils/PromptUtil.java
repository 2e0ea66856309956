/*
 * Routes app prompts to CommonToast. Both methods show the same short toast, so choosing one over
 * the other changes nothing.
 */
package com.calsalio.common.utils;

import android.content.Context;

import com.calsalio.common.resource.widget.pop.CommonToast;

/**
 * 提示：交给 CommonToast 显示
 */
public class PromptUtil {

    public static void showToast(Context context, String msg) {
        CommonToast.showShortToast(context, msg);
    }

    public static void showShortToast(Context context, String msg) {
        CommonToast.showShortToast(context, msg);
    }
}
