/*
 * Collects a phone number for registration and checks both its format and the user-rules checkbox.
 * It then requests a verification code through RegisterApi and, on success, opens
 * InputVerycodeActivity in phone-register mode. start passes an optional prefilled number under
 * TAG and adds FLAG_ACTIVITY_CLEAR_TOP. onContentChanged binds the views and fills the field. The
 * "useEmail" preference decides whether the link to email registration is visible.
 */
package com.calsalio.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.account.api.RegisterApi;
import com.calsalio.common.base.AutoFocusBaseActivity;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.ClearEditText;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.device.R;

public class RegByMobileActivity extends AutoFocusBaseActivity{
    /**
     * Used as the intent-extra key in start and in fillAccountFromIntent.
     */
    public static final String TAG = RegByMobileActivity.class.getSimpleName();
    private CommonTopBar topBar;

    private View dividerView;

    private TextView areaText;

    private ClearEditText accountInput;

    private LinearLayout      inputLayout;

    private View dividerView2;

    private CheckBox userGuideCheck;

    private TextView serverNotyText;

    private LinearLayout checkBoxLayout;

    private Button            nextButton;

    private TextView findEmailText;


    private boolean useEmail;

    public static void start(Context context, String userName){
        Intent intent = new Intent(context, RegByMobileActivity.class);
        // A null or empty name leaves the extra out, and the field starts blank.
        if(!TextUtils.isEmpty(userName))
            intent.putExtra(TAG, userName);
        // CLEAR_TOP removes the activities above an existing registration screen in the task, so
        // returning here from a later screen does not stack a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_reg_phone);
    }

    @Override
    public void onContentChanged(){

        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        dividerView = findViewById(R.id.registerDiliver);
        areaText = (TextView) findViewById(R.id.etArea);
        accountInput = (ClearEditText) findViewById(R.id.etRegisterAccount);
        inputLayout = (LinearLayout) findViewById(R.id.llRegisterInput);
        dividerView2 = findViewById(R.id.registerDiliver2);
        userGuideCheck = (CheckBox) findViewById(R.id.read_user_guide);
        serverNotyText = (TextView) findViewById(R.id.tvRegisterServerNoty);
        checkBoxLayout = (LinearLayout) findViewById(R.id.llRegisterCheckBox);
        nextButton = (Button) findViewById(R.id.reg_next);

        //切换到邮箱注册
        findEmailText = (TextView) findViewById(R.id.tv_find_email);
        bindListeners();
        setupTopBar();
        fillAccountFromIntent();
    }

    private void bindListeners(){
        //输入框获得焦点
        accountInput.requestFocus();
        // this is passed as a listener, so the base class supplies View.OnClickListener; onClick
        // dispatches by view id.
        nextButton.setOnClickListener(this);
        findEmailText.setOnClickListener(this);
        serverNotyText.setOnClickListener(this);
    }

    private void setupTopBar(){
        topBar.setTitle(getResources().getString(R.string.reg_by_phone));
        topBar.setUpNavigateMode();
    }

    public void fillAccountFromIntent(){

        // When email registration is off, INVISIBLE hides the switch link but keeps its space in
        // the layout.
        useEmail = SharePreferencesUtil.getBoolean(this, "useEmail");
        if(!useEmail){
            findEmailText.setVisibility(View.INVISIBLE);
        }else{
            findEmailText.setVisibility(View.VISIBLE);
        }
        Intent intent = getIntent();
        if(intent != null){
            String userName = intent.getStringExtra(TAG);
            if(!TextUtils.isEmpty(userName)){
                accountInput.setText(userName);
            }
        }
    }

    @Override
    protected void onResume(){
        super.onResume();

    }

    @Override
    public void onClick(View v){
        int id = v.getId();
        if(id == R.id.reg_next){
            submit(accountInput);
        }else if(id == R.id.tv_find_email){
            // Passing null opens email registration with a blank field. Finishing with no
            // transition makes the switch look like a single screen.
            RegByEmailActivtiy.start(mContext , null);

            finish();
            overridePendingTransition(0x00000000, 0x00000000);
        }else if(id == R.id.tvRegisterServerNoty){
            UserInstructionsActivity.start(mContext);
        }
    }

    /**
     * 提交
     * @param mAccountInput 用户输入的账号
     */
    private void submit(EditText mAccountInput){
        // Checks stop at the first failure: empty field, then StringUtils.isPhoneNum, then the
        // user-rules checkbox; each failure shows its own toast.
        final String account = mAccountInput.getText().toString();
        if (TextUtils.isEmpty(account)) {
            CommonToast.showShortToast(mContext, getResources().getString(R.string.common_tell_null));
            return;
        }
        //手机号码输入错误时提示
        if (!StringUtils.isPhoneNum(account)) {
            CommonToast.showShortToast(mContext, getResources().getString(R.string.common_tell_format_wrong));
            return;
        }

        if (!userGuideCheck.isChecked()) {
            CommonToast.showShortToast(mContext, getResources().getString(R.string.reg_user_rules));
            return;
        }
        requestVerifyCode(account);
    }

    /**
     * 请求验证码
     * @param account    手机号
     */
    private void requestVerifyCode(final String account){
        // Both callback branches hide this dialog.
        showDialog();
        RegisterApi.getRegisterVeriCode(new ICallback(){


            @Override
            public void onSuccess(Object o, int i){
                hideDialog();
                // object2Str turns the reply into text, and a non-empty result is shown before the
                // code screen opens.
                if(!TextUtils.isEmpty(StringUtils.object2Str(o))){
                    CommonToast.showShortToast(mContext, StringUtils.object2Str(o));
                }
                // Opens the verification screen in phone-register mode with the validated number.
                InputVerycodeActivity.launch(mContext, account, InputVerycodeActivity.PHONE_REGISTER);
            }

            @Override
            public void onFailure(int errorNum, String errorMsg, int i1){
                // The screen stays open after the failure toast so the number can be corrected and
                // submitted again.
                CommonToast.showShortToast(mContext, errorMsg);
                hideDialog();
            }
        }, account,-1);
    }
}
