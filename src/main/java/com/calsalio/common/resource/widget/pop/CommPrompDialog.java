/*
 * A confirmation dialog built through its nested Builder. The Builder only stores title, message
 * and button settings; create() builds the dialog from a fixed layout, hides the title when it is
 * null or empty, sets the message and passes each button to bind. The values are read at create(),
 * so setters called afterwards do not change a dialog already created.
 */
package com.calsalio.common.resource.widget.pop;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.calsalio.device.R;

/**
 * 确认对话框：标题、信息、确定与取消按钮。没有给取消按钮时只显示确定按钮；按钮没有监听时点击只关闭对话框。
 */
public class CommPrompDialog extends Dialog {

    public CommPrompDialog(Context context) {
        super(context);
    }

    /**
     * Every field starts as null; a null title hides the title view and a null button text hides
     * that button when create() runs.
     */
    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public CommPrompDialog create() {
            final CommPrompDialog dialog = new CommPrompDialog(context);
            // The title feature must be removed before setContentView, because window features
            // cannot be requested once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_comm_promp);
            TextView titleView = (TextView) dialog.findViewById(R.id.comm_promp_title);
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
            }
            ((TextView) dialog.findViewById(R.id.comm_promp_message)).setText(message);
            bind(dialog, (TextView) dialog.findViewById(R.id.comm_promp_positive), positiveText,
                    positiveListener, DialogInterface.BUTTON_POSITIVE);
            bind(dialog, (TextView) dialog.findViewById(R.id.comm_promp_negative), negativeText,
                    negativeListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }

        private void bind(final CommPrompDialog dialog, TextView button, String text,
                          final DialogInterface.OnClickListener listener, final int which) {
            // Only null hides a button; an empty string still shows a button with no text.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a listener set, the dialog is not dismissed automatically; the listener
                    // receives the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE and must dismiss
                    // it itself when needed.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
