/*
 * Collects a new phone number or email address to bind, validates it, and asks the server to send
 * a verification code for it. The screen's mode comes from an int extra keyed by TAG and is
 * compared with InputVerycodeActivity's PHONE_CHANGE and EMAIL_CHANGE. setContentView triggers
 * onContentChanged, which finds the views, sets the texts for that mode and attaches the click
 * listener. On a successful request the cached user model is updated, a UserInfoEvent is posted,
 * and the verification-code screen is opened.
 */
package com.calsalio.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.account.api.BindApi;
import com.calsalio.account.api.LoginApi;
import com.calsalio.account.event.UserInfoEvent;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.base.AutoFocusBaseActivity;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.ClearEditText;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.device.R;

import de.greenrobot.event.EventBus;

public class BindAccountActivity extends AutoFocusBaseActivity {


    public static final String TAG = BindAccountActivity.class.getSimpleName();

    private TextView areaText;
    private ClearEditText accountInput;
    private LinearLayout inputLayout;
    private TextView tipsText;
    private Button nextButton;
    private CommonTopBar topBar;
    private Intent intent;

    private UserModel userModel;
    private UserManager userManager;

    /**
     * Mode read from the launching intent; it decides the labels in setupByIntent and the format
     * check in submitAccount.
     */
    private int accountType;
    private String account;

    /**
     * currentType is stored under TAG and read back in setupByIntent; only PHONE_CHANGE and
     * EMAIL_CHANGE get their own labels and checks.
     */
    public static void startBindAccountActivity(Context context, int currentType) {
        Intent intent = new Intent(context, BindAccountActivity.class);
        intent.putExtra(TAG, currentType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_accountsafe_bindaccount);

    }

    @Override
    public void onContentChanged() {

        areaText = (TextView) findViewById(R.id.etArea);
        accountInput = (ClearEditText) findViewById(R.id.bind_account);
        inputLayout = (LinearLayout) findViewById(R.id.llRegisterInput);
        tipsText = (TextView) findViewById(R.id.bind_tips);
        nextButton = (Button) findViewById(R.id.bind_next);
        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        initTitleBar();
        initParams();
        bindListener();
    }

    private void bindListener() {
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void initTitleBar() {
        topBar.setUpNavigateMode();
    }

    public void initParams() {

        userManager = UserManager.getInstance();

        // The user model is loaded only when logged in; otherwise it stays null, and requestBind
        // then sets neither phone nor email.
        if (LoginApi.isLogin()) {
            userModel = userManager.getUserModel();
        }
        setupByIntent();
    }

    private void setupByIntent() {
        intent = getIntent();

        if (intent != null) {
            // A missing extra falls back to phone mode.
            accountType = intent.getIntExtra(TAG, InputVerycodeActivity.PHONE_CHANGE);

            if (accountType == InputVerycodeActivity.PHONE_CHANGE) {
                topBar.setTitle(R.string.account_safe_inputphonepwd);
                areaText.setText(R.string.reg_area);
                accountInput.setHint(R.string.account_safe_inputphone_new);
                accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
                tipsText.setText(R.string.account_safe_inputphone_tips);

            } else if (accountType == InputVerycodeActivity.EMAIL_CHANGE) {
                topBar.setTitle(R.string.account_safe_inputemail);
                areaText.setText(R.string.email);
                accountInput.setHint(R.string.account_safe_inputpwd_new);
                tipsText.setText(R.string.account_safe_inputphonepwd_tips);
            }
        }
    }

    /**
     * ********************* event handle method ************************
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bind_next) {
            submitAccount();
        }
    }

    /**
     * ********************* private method ************************
     */
    private void submitAccount() {
        // Trimmed so surrounding spaces neither count as input nor fail the format checks.
        account = accountInput.getText().toString().trim();
        if (!TextUtils.isEmpty(account)) {
            // Only the current mode's format is checked; a mode other than the two known ones
            // sends the text without a format check.
            if (accountType == InputVerycodeActivity.PHONE_CHANGE) {
                if (!StringUtils.isPhoneNum(account)) {
                    CommonToast.showShortToast(mContext, getResources().getString(R.string.common_tell_format_wrong));
                    return;
                }
            } else
            if (accountType == InputVerycodeActivity.EMAIL_CHANGE) {
                if (!StringUtils.isEmail(account)) {
                    CommonToast.showShortToast(mContext, getResources().getString(R.string.common_email_format_wrong));
                    return;
                }
            }
            requestBind(account);
        } else {
            // Empty input reuses the field's hint, set in setupByIntent, as the toast text.
            CommonToast.showShortToast(mContext, accountInput.getHint().toString());
        }
    }

    private void requestBind(final String account) {
        // Both callbacks hide the progress dialog, so every outcome of the request closes it.
        showDialog();
        BindApi.getBindVeriCode(new ICallback<String>() {

            @Override
            public void onSuccess(String info, int id) {
                // The new value is written into the cached model as soon as the code request
                // succeeds, before the code is entered, and UserInfoEvent is posted so EventBus
                // subscribers learn that the cached user changed.
                if (accountType == InputVerycodeActivity.PHONE_CHANGE && userModel != null) {
                    userModel.setPhone(account);
                } else if (accountType == InputVerycodeActivity.EMAIL_CHANGE && userModel != null) {
                    userModel.setEmail(account);
                }
                hideDialog();
                UserManager.getInstance().setUserModel(userModel);//更新本地缓存信息
                EventBus.getDefault().post(new UserInfoEvent());
                //请求验证码页面
                InputVerycodeActivity.launch(mContext, account, accountType);
            }

            @Override
            public void onFailure(int errorId, String errorMessage, int id) {
                hideDialog();
                // The server's message is shown as is, and the user stays on this screen to retry.
                CommonToast.showShortToast(mContext, errorMessage);

            }
        }, account, -1);

    }

}
