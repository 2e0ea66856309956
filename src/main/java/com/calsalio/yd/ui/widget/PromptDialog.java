/*
 * Builds two-button confirmation dialogs on CommPrompDialog and shows them. The positive button
 * dismisses the dialog and then reports success to the callback with null and 0. The negative
 * button only dismisses. showDialogNoTitle and showUpdata both end in showDialog, each with its
 * own texts.
 */
package com.calsalio.yd.ui.widget;

import android.content.Context;
import android.content.DialogInterface;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.pop.CommPrompDialog;
import com.calsalio.yd.R;

/**
 * 确认对话框：右边(确定)按钮回调 onSuccess(null, 0)，左边(取消)按钮只关闭对话框。
 */
public class PromptDialog {

    public static void showDialog(Context context, String title, String msg, String cancelText, String okText,
                                  final ICallback callback) {
        CommPrompDialog.Builder builder = new CommPrompDialog.Builder(context);
        // A null title leaves the builder's title unset, and that is how showDialogNoTitle gets a
        // dialog with no title.
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(msg);
        builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismiss runs before the callback. With a null callback the button only closes
                // the dialog.
                dialog.dismiss();
                if (callback != null) {
                    callback.onSuccess(null, 0);
                }
            }
        });
        builder.create().show();
    }

    public static void showDialogNoTitle(Context context, String msg, String leftText, String rightText,
                                         ICallback callback) {
        showDialog(context, null, msg, leftText, rightText, callback);
    }

    /**
     * 发现新版本：版本号作标题，更新说明作内容。
     */
    public static void showUpdata(Context context, String releaseNote, String version, ICallback callback) {
        // The cancel and update-now labels come from resources, so only the update choice reaches
        // the callback.
        showDialog(context, context.getString(R.string.prompt_new_version, version), releaseNote,
                context.getString(R.string.common_cancel), context.getString(R.string.prompt_update_now), callback);
    }
}
