/*
 * Shows an offline message with a single confirm button whose action the caller supplies. message
 * and action only store values and onCreate reads them, so both must be set before the dialog is
 * first shown. The back key runs the same action instead of closing the dialog.
 */
package com.calsalio.common.resource.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.device.R;

public class OfflineDialog extends Dialog {

    private TextView mTvMessage;
    private Button mBtConfirm;
    /**
     * Empty by default, so the text view shows blank text when no message was given.
     */
    private String mMessage = "";
    private View.OnClickListener mAction;

    public OfflineDialog(Context context) {
        super(context, R.style.common_dialog_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_offline);

        mTvMessage = (TextView) findViewById(R.id.tv_offline_msg);
        mBtConfirm = (Button) findViewById(R.id.bt_offline_confirm);
        // Bound on first creation; calling action afterwards does not rebind the button.
        mBtConfirm.setOnClickListener(mAction);

        mTvMessage.setText(mMessage);
        // Touching outside the dialog does not cancel it.
        setCanceledOnTouchOutside(false);
    }

    public static OfflineDialog newInstance(Context context) {
        return new OfflineDialog(context);
    }

    public OfflineDialog message(String message) {
        this.mMessage = message;
        return this;
    }

    public OfflineDialog action(View.OnClickListener btnOk) {
        this.mAction = btnOk;
        return this;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Passes a null view, so the action must not rely on its argument.
            mAction.onClick(null);
        }
        // Returns true for every key, so no key event reaches the default dialog handling.
        return true;
    }
}
