/*
 * Recovers a lost password through an e-mail address by requesting a verification code. onCreate
 * only sets the content view, and Android then calls onContentChanged, which looks up the views
 * and sets up the title, the hidden items and the click listeners. Tapping next checks the address
 * and, if it passes, requests the code; only a successful request opens InputVerycodeActivity with
 * EMAIL_RESET. The link replaces this screen with FindPwdByMobileActivity by finishing it with no
 * transition animation.
 */
package com.calsalio.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.account.api.PasswordApi;
import com.calsalio.common.base.AutoFocusBaseActivity;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.ClearEditText;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.device.R;

public class FindPwdByEmailActivity extends AutoFocusBaseActivity {
    public static final String TAG = FindPwdByEmailActivity.class.getSimpleName();

    private CommonTopBar topBar;
    private TextView areaText;
    private ClearEditText accountInput;
    private LinearLayout inputLayout;
    private CheckBox userGuideCheckBox;
    private TextView serverNotyText;
    private LinearLayout checkBoxLayout;
    private Button nextButton;
    private TextView findByPhoneText;


    /**
     * No intent flag is added here: the phone screen finishes itself when it calls this, so only
     * one of the two screens is on the stack.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, FindPwdByEmailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView triggers onContentChanged, where every field is assigned. Any code placed
        // after this line can rely on those fields.
        setContentView(R.layout.account_activity_reg_email);

    }

    /**
     * This runs on every content change, so another setContentView call would look up the views
     * again and re-register the listeners.
     */
    @Override
    public void onContentChanged() {
        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        areaText = (TextView) findViewById(R.id.etArea);
        accountInput = (ClearEditText) findViewById(R.id.etRegisterAccount);
        inputLayout = (LinearLayout) findViewById(R.id.llRegisterInput);
        userGuideCheckBox = (CheckBox) findViewById(R.id.read_user_guide);
        serverNotyText = (TextView) findViewById(R.id.tvRegisterServerNoty);
        checkBoxLayout = (LinearLayout) findViewById(R.id.llRegisterCheckBox);
        nextButton = (Button) findViewById(R.id.btn_findbymobile_next);
        findByPhoneText = (TextView) findViewById(R.id.tv_find_email);

        initTopBar();
        initViews();
        bindListeners();
    }

    private void bindListeners() {

        findByPhoneText.setOnClickListener(this);
        nextButton.setOnClickListener(this);

    }


    public void initTopBar() {

        topBar.setTitle(R.string.retrieving_lost_password);
        topBar.setUpNavigateMode();

    }

    public void initViews() {
        userGuideCheckBox.setVisibility(View.GONE);
        serverNotyText.setVisibility(View.GONE);
        // The view with id tv_find_email is given the phone link's label in this layout.
        findByPhoneText.setText(R.string.find_phone);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_find_email) {
            FindPwdByMobileActivity.start(mContext);
            // Finishing and clearing the transition makes the swap look like an in-place switch
            // between the two recovery methods.
            finish();
            overridePendingTransition(0, 0);
        } else if (id == R.id.btn_findbymobile_next) {
            submitAccount();
        }

    }


    private void submitAccount() {
        // The text is not trimmed, so a leading or trailing space makes the address fail the
        // pattern below.
        String account = accountInput.getText().toString();
        if (TextUtils.isEmpty(account)) {
            // An empty field gets a fixed resource message, not the input's hint.
            CommonToast.showShortToast(mContext, getResources().getString(R.string.email_can_not_be_empty));
            return;
        }
        // e-mail address format check
        if (!account.matches("^[0-9a-zA-Z][_.0-9a-zA-Z-]{0,43}@([0-9a-zA-Z][0-9a-zA-Z-]{0,30}[0-9a-zA-Z]\\.){1,4}[a-zA-Z]{2,4}$")) {
            // This is the same pattern as the change-password e-mail screen: one to four domain
            // labels of at least two characters each, followed by a 2 to 4 letter ending.
            CommonToast.showShortToast(mContext, getResources().getString(R.string.common_email_format_wrong));
            return;
        }
        sendVerifyCode(account);
    }


    private void sendVerifyCode(final String account) {
        showDialog();
        PasswordApi.getPasswordVeriCode(new ICallback() {
            @Override
            public void onSuccess(Object data, int tag) {
                hideDialog();
                // EMAIL_RESET is passed here, where the change-password screens pass a _BIND
                // value.
                InputVerycodeActivity.launch(mContext, account, InputVerycodeActivity.EMAIL_RESET);
            }

            @Override
            public void onFailure(int errCode, String msg, int tag) {
                hideDialog();
                // The dialog is already hidden when the message appears, so the user can correct
                // the address and retry.
                CommonToast.showShortToast(mContext, msg);
            }
        }, account, -1);
    }


}
