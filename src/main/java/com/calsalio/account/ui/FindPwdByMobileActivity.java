/*
 * Recovers a lost password through a mobile number by requesting a verification code.
 * setContentView in onCreate causes Android to call onContentChanged, which finds the views, sets
 * the title, decides whether the e-mail link is shown, hides the terms items and registers clicks.
 * Tapping next validates the number and requests a code; only success opens InputVerycodeActivity
 * with PHONE_RESET. The e-mail link, when visible, swaps this screen for FindPwdByEmailActivity by
 * finishing it without animation.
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
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.device.R;

/**
 * 通过手机验证码来进行密码找回
 */

public class FindPwdByMobileActivity extends AutoFocusBaseActivity {
    public static final String TAG = FindPwdByMobileActivity.class.getSimpleName();

    private CommonTopBar topBar;
    private TextView areaText;
    private ClearEditText accountInput;
    private LinearLayout inputLayout;
    private CheckBox userGuideCheckBox;
    private TextView serverNotyText;
    private LinearLayout checkBoxLayout;
    private Button nextButton;
    private TextView findByEmailText;


    public static void start(Context context) {
        Intent intent = new Intent(context, FindPwdByMobileActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing instance of this screen
        // instead of stacking a new one over them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Everything that needs the views is done in onContentChanged, which this call triggers.
        setContentView(R.layout.account_find_activity_findbyphone);

    }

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
        findByEmailText = (TextView) findViewById(R.id.tv_find_email);

        initTopBar();
        initViews();
        bindListeners();
    }


    public void initTopBar() {
        topBar.setTitle(R.string.retrieving_lost_password);
        topBar.setUpNavigateMode();
    }

    public void initViews() {
        // The stored "useEmail" flag decides whether the e-mail link is offered. INVISIBLE keeps
        // the link's space in the layout, so the rest of the screen does not shift.
        if (!SharePreferencesUtil.getBoolean(this,"useEmail")){
            findByEmailText.setVisibility(View.INVISIBLE);
        }else{
            findByEmailText.setVisibility(View.VISIBLE);
        }

        userGuideCheckBox.setVisibility(View.GONE);
        serverNotyText.setVisibility(View.GONE);

    }

    private void bindListeners() {

        nextButton.setOnClickListener(this);
        // The listener is registered even when the link is hidden. An invisible view receives no
        // touches, so the e-mail branch of onClick cannot run then.
        findByEmailText.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_findbymobile_next) {
            submitPhone();
        } else if (id == R.id.tv_find_email) {
            FindPwdByEmailActivity.start(mContext);
            // Finishing here keeps only one of the two recovery screens on the stack, and (0, 0)
            // removes the switch animation.
            finish();
            overridePendingTransition(0, 0);
        }
    }


    /**
     * 提交手机
     */
    private void submitPhone() {
        // The number is used untrimmed, so a trailing space makes an 11-digit number fail the
        // pattern.
        final String account = accountInput.getText().toString();
        if (TextUtils.isEmpty(account)) {
            CommonToast.showShortToast(mContext, getResources().getString(R.string.common_tell_null));
        } else if (!account.matches("^((17[0-9])|(13[0-9])|(15[0-35-9])|(18[0-9])|(145)|(147))\\d{8}$")) {
            // This is the same pattern as the change-password phone screen: exactly eleven digits
            // with a prefix from the listed ranges, so 15412345678 is rejected because 4 is
            // excluded from the 15x class.
            CommonToast.showShortToast(mContext, getResources().getString(R.string.common_tell_format_wrong));
        } else {
            sendVerifyCode(account);
        }
    }

    private void sendVerifyCode(final String account) {
        // The progress dialog covers the request and is hidden in both callbacks.
        showDialog();
        PasswordApi.getPasswordVeriCode(new ICallback() {
            @Override
            public void onSuccess(Object data, int tag) {
                hideDialog();
                // Only success moves on, passing the number and PHONE_RESET.
                InputVerycodeActivity.launch(mContext, account, InputVerycodeActivity.PHONE_RESET);
            }

            @Override
            public void onFailure(int errCode, String msg, int tag) {
                hideDialog();
                // The callback's message is shown, and the user stays here to correct the number
                // or retry.
                CommonToast.showShortToast(mContext, msg);
            }
        }, account, -1);
    }

}
