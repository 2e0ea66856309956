/*
 * Creates loading dialogs whose text is set by show(msg). LoadingDialog inflates its layout once
 * in the constructor and keeps the message view, and its hide() is redirected to dismiss().
 */
package com.calsalio.common.resource.widget.pop;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.calsalio.device.R;

/**
 * 加载中对话框：newInstance 给出一个 LoadingDialog，show(msg) 显示文字，hide() 关闭。
 */
public class CommonLoadingDialog {

    public static LoadingDialog newInstance(Context context) {
        return new LoadingDialog(context);
    }

    public static class LoadingDialog extends Dialog {

        private TextView mMessage;

        public LoadingDialog(Context context) {
            super(context, R.style.common_dialog_style);
            setContentView(R.layout.common_loading_dialog);
            mMessage = (TextView) findViewById(R.id.common_loading_msg);
            // Outside touches do not close it; cancelling with the back key is left at the
            // dialog's default.
            setCanceledOnTouchOutside(false);
        }

        public void show(String msg) {
            // The text is set before showing so a reused dialog does not appear with the previous
            // message.
            mMessage.setText(msg);
            show();
        }

        /**
         * Closes the dialog for good; callers drop their reference after it.
         */
        @Override
        public void hide() {
            // Unlike the platform's hide, which keeps the window for a later show, dismiss removes
            // it.
            dismiss();
        }
    }
}
