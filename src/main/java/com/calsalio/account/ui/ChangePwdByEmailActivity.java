/*
 * Starts a password change from an e-mail address by asking the server to send a verification
 * code. onCreate inflates the shared e-mail layout and looks up its views before initTopBar,
 * initViews and bindListeners run, because those three all use the looked-up fields. Tapping next
 * runs submitAccount, which checks the address and passes it to sendVerifyCode. Only a successful
 * request opens InputVerycodeActivity with EMAIL_BIND. The link switches to
 * ChangePwdByPhoneActivity, and that screen links back here in the same way.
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

public class ChangePwdByEmailActivity extends AutoFocusBaseActivity {
    public static final String TAG = ChangePwdByEmailActivity.class.getSimpleName();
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
     * FLAG_ACTIVITY_CLEAR_TOP makes Android close any activities above an existing instance of
     * this screen, so switching back and forth between the e-mail and phone screens does not keep
     * growing the back stack.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ChangePwdByEmailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_reg_email);
        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        areaText = (TextView) findViewById(R.id.etArea);
        accountInput = (ClearEditText) findViewById(R.id.etRegisterAccount);
        inputLayout = (LinearLayout) findViewById(R.id.llRegisterInput);
        userGuideCheckBox = (CheckBox) findViewById(R.id.read_user_guide);
        serverNotyText = (TextView) findViewById(R.id.tvRegisterServerNoty);
        checkBoxLayout = (LinearLayout) findViewById(R.id.llRegisterCheckBox);
        nextButton = (Button) findViewById(R.id.btn_findbymobile_next);
        // In this layout the view with id tv_find_email is the link to the phone screen, and
        // initViews sets its label.
        findByPhoneText = (TextView) findViewById(R.id.tv_find_email);

        initTopBar();
        initViews();
        bindListeners();
    }

    private void bindListeners() {

        findByPhoneText.setOnClickListener(this);
        nextButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id ==R.id.tv_find_email ){
            ChangePwdByPhoneActivity.start(mContext);
        }else if (id == R.id.btn_findbymobile_next){
            submitAccount();
        }

    }

    public void initTopBar() {
        topBar.setTitle(R.string.account_safe_change_pwd);
        topBar.setUpNavigateMode();
    }


    private void submitAccount() {
        // Trimming first means spaces typed around a valid address cannot make it fail the
        // pattern.
        final String account = accountInput.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            // The empty-input prompt is the hint that initViews sets, so initViews must run before
            // any submit.
            CommonToast.showShortToast(mContext, accountInput.getHint().toString());
            return;
        }
        // e-mail address format check
        if (!account.matches("^[0-9a-zA-Z][_.0-9a-zA-Z-]{0,43}@([0-9a-zA-Z][0-9a-zA-Z-]{0,30}[0-9a-zA-Z]\\.){1,4}[a-zA-Z]{2,4}$")) {
            CommonToast.showShortToast(mContext, R.string.common_email_format_wrong);
            return;
        }
        sendVerifyCode(account);
    }


    private void sendVerifyCode(final String account) {
        // The dialog is hidden in both callbacks, so it never outlives the request.
        showDialog();
        PasswordApi.getPasswordVeriCode(new ICallback() {
            @Override
            public void onSuccess(Object data, int tag) {
                hideDialog();
                // The screen moves on only on success, passing the checked address and EMAIL_BIND.
                InputVerycodeActivity.launch(mContext, account, InputVerycodeActivity.EMAIL_BIND);
            }

            @Override
            public void onFailure(int errCode, String msg, int tag) {
                hideDialog();
                // On failure the callback's message is shown and the user stays here to retry.
                CommonToast.showShortToast(mContext, msg);
            }
        }, account, -1);
    }


    public void initViews() {
        accountInput.setHint(R.string.account_safe_change_pwd_hint_email);
        accountInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        checkBoxLayout.setVisibility(View.GONE);
        findByPhoneText.setText(R.string.account_safe_chagne_pwd_byPhone);


    }


}
