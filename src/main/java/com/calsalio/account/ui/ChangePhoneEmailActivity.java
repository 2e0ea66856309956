/*
 * Shows a bound phone number or email address, passed as a string extra under TAG, with its middle
 * masked, and offers to change it. initData picks phone or email labels by matching the value
 * against two patterns, and the change button opens SetPwdActivity with 7 for phone or 8 for
 * email.
 */
package com.calsalio.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.common.base.AutoFocusBaseActivity;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.device.R;

public class ChangePhoneEmailActivity extends AutoFocusBaseActivity {

    public static final String TAG = ChangePhoneEmailActivity.class.getSimpleName();

    private TextView tipsText;
    private TextView accountText;
    private Button changeButton;
    private CommonTopBar topBar;
    private Intent intent;

    private String phone;
    private boolean isEmail;

    public static void startChangePhoneEmailActivity(Context context, String phone) {
        Intent intent = new Intent(context, ChangePhoneEmailActivity.class);
        intent.putExtra(TAG, phone);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_change_phone);

        tipsText = (TextView) findViewById(R.id.changephone_tips);
        accountText = (TextView) findViewById(R.id.changephone_account);
        changeButton = (Button) findViewById(R.id.changephone_btn);
        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        initTitleBar();
        initData();
        bindListener();
    }


    private void bindListener() {
        changeButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.changephone_btn) {
            changeAccount();
        }
    }

    public void initTitleBar() {
        topBar.setUpNavigateMode();
    }

    public void initData() {
        intent = getIntent();
        if (intent != null) {
            // An empty or missing value returns early, leaving the layout's texts and isEmail
            // false.
            phone = intent.getStringExtra(TAG);
            if (TextUtils.isEmpty(phone)) return;
            String regex = "^((17[0-9])|(13[0-9])|(15[0-35-9])|(18[0-9])|(145)|(147))\\d{8}$";
            String emailRegex = "^[0-9a-zA-Z][_.0-9a-zA-Z-]{0,43}@([0-9a-zA-Z][0-9a-zA-Z-]{0,30}[0-9a-zA-Z]\\.){1,4}[a-zA-Z]{2,4}$";
            // The phone pattern accepts 11 digits that start with one of the listed prefixes; for
            // 13812345678, the 13 plus one digit matches the prefix and eight digits follow. A
            // value matching neither pattern keeps isEmail false and the layout's titles, but is
            // still masked below.
            if (phone.matches(regex)) {
                isEmail = false;
                topBar.setTitle(R.string.account_safe_change_phone);
                changeButton.setText(R.string.account_safe_change_phone);
                tipsText.setText(R.string.account_safe_binded_phone);
            } else if (phone.matches(emailRegex)) {
                isEmail = true;
                topBar.setTitle(R.string.account_safe_change_email);
                changeButton.setText(R.string.account_safe_change_email);
                tipsText.setText(R.string.account_safe_binded_email);
            }
            // Keeps the first three characters and everything from index 7, replacing indexes 3 to
            // 6 with four stars: 13812345678 becomes 138****5678.
            accountText.setText(phone.substring(0, 3) + "****" + phone.substring(7));
        }
    }

    private void changeAccount() {
        // 8 marks an email change and 7 a phone change, matching the types AccountSafeActivity
        // passes.
        SetPwdActivity.start(mContext, phone, null, isEmail ? 8 : 7);
    }
}
