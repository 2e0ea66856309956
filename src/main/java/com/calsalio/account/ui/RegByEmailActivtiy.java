/*
 * Collects an email for registration and checks both its format and the user-rules checkbox. It
 * then requests a verification code through RegisterApi and, on success, opens
 * InputVerycodeActivity in email-register mode. start passes an optional prefilled account as an
 * extra keyed by TAG, and fillAccountFromIntent reads it back once the layout is installed. A link
 * switches to mobile registration and closes this screen.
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

import com.calsalio.account.api.RegisterApi;
import com.calsalio.common.base.AutoFocusBaseActivity;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.ClearEditText;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.device.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegByEmailActivtiy extends AutoFocusBaseActivity implements View.OnClickListener{
    /**
     * Used as the intent-extra key in start and in fillAccountFromIntent.
     */
    public static final String TAG = RegByMobileActivity.class.getSimpleName();
    private CommonTopBar    topBar;

    private TextView areaText;

    private ClearEditText accountInput;

    private LinearLayout      inputLayout;

    private CheckBox          userGuideCheck;

    private TextView serverNotyText;

    private LinearLayout      checkBoxLayout;

    private Button            nextButton;

    private TextView findEmailText;

    public static void start(Context context, String userName){
        Intent intent = new Intent(context, RegByEmailActivtiy.class);
        // A null or empty name is not put into the intent, so the field starts blank.
        if(!TextUtils.isEmpty(userName))
            intent.putExtra(TAG, userName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_reg_email);
    }

    @Override
    public void onContentChanged(){
        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        areaText = (TextView) findViewById(R.id.etArea);
        accountInput = (ClearEditText) findViewById(R.id.etRegisterAccount);
        inputLayout = (LinearLayout) findViewById(R.id.llRegisterInput);
        userGuideCheck = (CheckBox) findViewById(R.id.read_user_guide);
        serverNotyText = (TextView) findViewById(R.id.tvRegisterServerNoty);
        checkBoxLayout = (LinearLayout) findViewById(R.id.llRegisterCheckBox);
        nextButton = (Button) findViewById(R.id.btn_findbymobile_next);
        findEmailText = (TextView) findViewById(R.id.tv_find_email);
        bindListeners();
        setupTopBar();
        fillAccountFromIntent();
    }

    /**
     * 绑定点击事件
     */
    private void bindListeners(){
        findEmailText.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        serverNotyText.setOnClickListener(this);
    }

    /**
     * topBar初始化
     */
    private void setupTopBar(){
        topBar.setTitle(getResources().getString(R.string.reg_by_email));
        topBar.setUpNavigateMode();
    }

    public void fillAccountFromIntent(){
        Intent intent = getIntent();
        if(intent != null){
            String userName = intent.getStringExtra(TAG);
            if(!TextUtils.isEmpty(userName)){
                accountInput.setText(userName);
            }
        }
    }

    @Override
    public void onClick(View v){
        int id = v.getId();
        if(id == R.id.tv_find_email){
            RegByMobileActivity.start(mContext,null);
            finish();
            // Zero resource ids turn off both the enter and exit animations, so switching to the
            // mobile screen looks instant.
            overridePendingTransition(0x00000000, 0x00000000);
        }else if(id == R.id.btn_findbymobile_next){
            submit();
        }else if(id == R.id.tvRegisterServerNoty){
            UserInstructionsActivity.start(mContext);
        }
    }

    /**
     * 提交
     */
    private void submit(){
        // 邮箱合法性验证
        String account = accountInput.getText().toString();
        // Checks stop at the first failure: empty field, then email format, then the user-rules
        // checkbox.
        if(TextUtils.isEmpty(account)){
            CommonToast.showShortToast(mContext, getResources().getString(R.string.email_can_not_be_empty));
            return;
        }
        //邮箱格式
        Pattern veriCodePattern = Pattern.compile("^[0-9a-zA-Z][_.0-9a-zA-Z-]{0,43}@([0-9a-zA-Z][0-9a-zA-Z-]{0,30}[0-9a-zA-Z]\\.){1,4}[a-zA-Z]{2,4}$");
        Matcher m1 = veriCodePattern.matcher(account);

        if(!m1.matches()){
            CommonToast.showShortToast(mContext, getResources().getString(R.string.common_email_format_wrong));
            return;
        }

        if(!userGuideCheck.isChecked()){
            CommonToast.showShortToast(mContext, getResources().getString(R.string.reg_user_rules));
            return;
        }

        requestVerifyCode(account);
    }

    private void requestVerifyCode(final String account){
        // Both callback branches hide this dialog.
        showDialog();
        RegisterApi.getRegisterVeriCode(new ICallback(){
            @Override
            public void onSuccess(Object o, int i){
                hideDialog();
                // A non-empty server message is shown as a toast before moving on.
                if(o!=null) {
                    String msg =(String) o;
                    if (!TextUtils.isEmpty(msg)){
                        CommonToast.showShortToast(mContext, msg);
                    }
                }
                // The verification screen opens on success whether or not a message came back.
                InputVerycodeActivity.launch(mContext, account, InputVerycodeActivity.EMAIL_REGISTER);
            }

            @Override
            public void onFailure(int errorNum, String errorMsg, int i1){
                hideDialog();
                // Stays on this screen so the email can be corrected and submitted again.
                CommonToast.showShortToast(mContext, errorMsg);
            }
        }, account,-1);
    }
}
