/*
 * Starts a password change from a mobile number by requesting a verification code for it. onCreate
 * inflates the phone layout, stores its views, then sets the title, adapts the input and registers
 * clicks, in that order, because each step needs the stored views. Tapping next runs submitPhone,
 * which rejects empty or malformed numbers and otherwise calls sendVerifyCode. Only a successful
 * request opens InputVerycodeActivity with PHONE_BIND, and a failure leaves the user here with a
 * toast. The link opens ChangePwdByEmailActivity, which links back the same way.
 */
package com.calsalio.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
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

/**
 * 通过手机获取验证码 来进行密码重设
 */

public class ChangePwdByPhoneActivity extends AutoFocusBaseActivity {
    public static final String TAG = ChangePwdByPhoneActivity.class.getSimpleName();

    private CommonTopBar topBar;
    private View registerDivider;
    private TextView areaText;
    private ClearEditText accountInput;
    private LinearLayout inputLayout;
    private View dividerView;
    private CheckBox userGuideCheckBox;
    private TextView serverNotyText;
    private LinearLayout checkBoxLayout;
    private Button nextButton;
    private TextView findByEmailText;

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, any activities above an existing instance of this screen are
     * closed, so toggling with the e-mail screen does not stack copies.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ChangePwdByPhoneActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_reg_phone);

        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        registerDivider = findViewById(R.id.registerDiliver);
        areaText = (TextView) findViewById(R.id.etArea);
        accountInput = (ClearEditText) findViewById(R.id.etRegisterAccount);
        inputLayout = (LinearLayout) findViewById(R.id.llRegisterInput);
        dividerView = findViewById(R.id.registerDiliver2);
        userGuideCheckBox = (CheckBox) findViewById(R.id.read_user_guide);
        serverNotyText = (TextView) findViewById(R.id.tvRegisterServerNoty);
        checkBoxLayout = (LinearLayout) findViewById(R.id.llRegisterCheckBox);
        // The next button in this layout has id reg_next rather than the e-mail layout's id, and
        // onClick compares against this one.
        nextButton = (Button) findViewById(R.id.reg_next);
        findByEmailText = (TextView) findViewById(R.id.tv_find_email);

        initTopBar();
        initViews();
        bindListeners();
    }

    private void bindListeners() {

        findByEmailText.setOnClickListener(this);
        nextButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_find_email) {
            ChangePwdByEmailActivity.start(mContext);
        } else if (id == R.id.reg_next) {
            submitPhone();
        }
    }

    /**
     * 提交手机
     */
    private void submitPhone() {
        // The number is trimmed so surrounding spaces do not fail the pattern.
        final String account = accountInput.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            CommonToast.showShortToast(mContext, accountInput.getHint().toString());
        } else if (!account.matches("^((17[0-9])|(13[0-9])|(15[0-35-9])|(18[0-9])|(145)|(147))\\d{8}$")) {
            // A valid number is exactly 11 digits: a three-digit prefix from 130–139, 150–153,
            // 155–159, 170–179, 180–189, 145 or 147, followed by eight digits. The class [0-35-9]
            // means 0–3 or 5–9, so any number starting 154 is rejected. A number with a leading
            // +86 or a twelfth digit also fails because of the anchors.
            CommonToast.showShortToast(mContext, R.string.common_tell_format_wrong);
        } else {
            sendVerifyCode(account);
        }
    }

    private void sendVerifyCode(final String account) {
        // The dialog is hidden in both callbacks, so every outcome clears it.
        showDialog();
        PasswordApi.getPasswordVeriCode(new ICallback() {
            @Override
            public void onSuccess(Object data, int tag) {
                hideDialog();
                // Only success advances, passing the number and PHONE_BIND to the code-entry
                // screen.
                InputVerycodeActivity.launch(mContext, account, InputVerycodeActivity.PHONE_BIND);
            }

            @Override
            public void onFailure(int errCode, String msg, int tag) {
                hideDialog();
                CommonToast.showShortToast(mContext, msg);
            }
        }, account, -1);
    }


    public void initTopBar() {
        topBar.setTitle(R.string.account_safe_change_pwd);
        topBar.setUpNavigateMode();
    }

    public void initViews() {
        // The phone keyboard still allows symbols such as + or #, so submitPhone's pattern is what
        // enforces the format.
        accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
        // This hint also serves as the toast text when the field is submitted empty.
        accountInput.setHint(R.string.account_safe_change_pwd_hint_phone);
        checkBoxLayout.setVisibility(View.GONE);
        findByEmailText.setText(R.string.account_safe_chagne_pwd_byEmail);


    }


}
