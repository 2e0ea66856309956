/*
 * Last step of the account verification flows: it collects a password after a code was verified
 * and sends it to the request chosen by the entry point. start packs the account, the verification
 * code and the entry point into extras, and initData reads them back and adjusts the title and
 * hint for the change flows. Pressing next runs submitPassword, which validates the text locally,
 * then submit branches on comeFrom to registration, a password set by code, or a password check
 * before binding a new phone or email. Each network path shows a progress dialog first and hides
 * it when its chain of requests ends in success or failure, toasting the server message on
 * failure.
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
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.account.api.BindApi;
import com.calsalio.account.api.LoginApi;
import com.calsalio.account.api.PasswordApi;
import com.calsalio.account.api.RegisterApi;
import com.calsalio.account.api.UserApi;
import com.calsalio.account.event.UserInfoEvent;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.base.AutoFocusBaseActivity;
import com.calsalio.common.business.manager.TokenManager;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.model.AuthModel;
import com.calsalio.common.resource.view.DefaultEditText;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.device.R;

import de.greenrobot.event.EventBus;

/**
 * 设置密码页面
 */
public class SetPwdActivity extends AutoFocusBaseActivity {
    /**
     * Extras key for the verification code; start writes it and initData reads it back.
     */
    public static final String RANDOM_KEY = "radom";
    public static final String TAG = SetPwdActivity.class.getSimpleName();
    private CommonTopBar topBar;                        //顶部标题栏
    private DefaultEditText passwordEdit;                   //密码
    private CheckBox showPasswordCheck;                         //密码是否明文显示的切换按钮
    private LinearLayout accountLayout;                  //显示账号的布局
    private TextView tipsView;                                    //提示文描述
    private Button nextButton;                                   //下一步按钮
    private LinearLayout mainLayout;                                    //主布局



    /**
     * Entry-point constant from InputVerycodeActivity. It decides the screen text in initData and
     * which request submit sends.
     */
    private int comeFrom;                                             //从哪里进入
    /**
     * Phone number or email the code was sent to. It is the account in every request, and after
     * registration it decides the stored login type.
     */
    private String account;                                            //用户输入的账号
    /**
     * Code from the previous screen, sent with the password in the register, reset and bind
     * requests.
     */
    private String verifyCode;

    /**
     * Cursor offset saved before the input type changes so it can be put back afterwards.
     */
    private int selectionStart;                            //光标的位置

    private UserManager userManager;
    /**
     * Cached current user, assigned in updateAccountPassword only when LoginApi reports a login.
     */
    private UserModel userModel;
    private Bundle extras;
    private Intent intent;


    /**
     * Uses the same three keys initData reads: InputVerycodeActivity's tag for the account,
     * RANDOM_KEY for the code and COMEFROM for the entry point.
     */
    public static void start(Context context, String phone, String verifyCode, int comeFrom)
    {
        Bundle extras = new Bundle();
        extras.putString(InputVerycodeActivity.CLASS_TAG, phone);
        extras.putString(RANDOM_KEY, verifyCode);
        extras.putInt("COMEFROM", comeFrom);
        Intent intent = new Intent(context, SetPwdActivity.class);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_reg_activity_setpassword);
        // Views must be looked up before setupTopBar and initData touch the top bar, the tips view
        // and the edit field.
        initComponent();
        setupTopBar();
        initData();
        bindListeners();
    }

    private void initComponent() {
        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        passwordEdit = (DefaultEditText) findViewById(R.id.edit_login_account_);
        // The field starts masked; the checkbox listener switches between hidden and visible text.
        passwordEdit.setPassword(true);
        showPasswordCheck = (CheckBox) findViewById(R.id.iv_setpassword);
        accountLayout = (LinearLayout) findViewById(R.id.llAccount);
        tipsView = (TextView) findViewById(R.id.set_pwd_tips);
        nextButton = (Button) findViewById(R.id.setp_next);
        mainLayout = (LinearLayout) findViewById(R.id.main_bg);




    }

    private void bindListeners() {
        nextButton.setOnClickListener(this);


        //密码显示与隐藏的设置
        showPasswordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reading the position before setInputType and reapplying it afterwards keeps the
                // cursor where the user left it when masking changes.
                selectionStart = passwordEdit.getSelectionStart();//记录光标所处的位置
                if (isChecked)                          //明文显示
                {
                    // A text variation only has meaning together with the text class, so both
                    // branches OR in TYPE_CLASS_TEXT.
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else                                 //隐藏
                {
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                passwordEdit.setSelection(selectionStart);//光标重定位
            }
        });
    }


    public void setupTopBar() {
        topBar.setUpNavigateMode();
    }


    //初始化数据
    public void initData() {
        intent = getIntent();
        if (intent != null) {
            extras = intent.getExtras();
            account = extras.getString(InputVerycodeActivity.CLASS_TAG);           //账号
            verifyCode = extras.getString(RANDOM_KEY);                           //验证码
            // Falls back to PHONE_REGISTER when the extra is missing. The phone and email change
            // flows show the tips line and use one string resource for both hint and title; every
            // other flow only gets the password title.
            comeFrom = extras.getInt("COMEFROM", InputVerycodeActivity.PHONE_REGISTER);                    //来自哪里的请求
            if (comeFrom == InputVerycodeActivity.EMAIL_CHANGE || comeFrom == InputVerycodeActivity.PHONE_CHANGE) {
                tipsView.setVisibility(View.VISIBLE);
                passwordEdit.setHint(R.string.account_safe_inputpwd);
                topBar.setTitle(R.string.account_safe_inputpwd);
            } else {
                topBar.setTitle(getResources().getString(R.string.password_title));
            }

        }
    }

    @Override
    public void onClick(View v) {

        // Only the next button leads to a submission; any other click is ignored.
        if (v.getId() == R.id.setp_next) {//下一步
            submitPassword();
        }
    }

    //提交密码
    private void submitPassword() {
        String password = passwordEdit.getText().toString();
        // Nothing is sent unless validatePassword passes; on failure it has already toasted the
        // reason.
        if (validatePassword(password))     //验证密码
        {
            submit(password);
        }
    }

    /*
      *验证密码
      *@param password 密码
      */
    private boolean validatePassword(String password) {
        // Empty input and a format error get different toasts. The pattern must match the whole
        // string, 6 to 20 ASCII letters or digits: "abc123" passes, "abc12" is too short and "abc
        // 123" fails on the space.
        boolean isCorrected = false;
        if (TextUtils.isEmpty(password))    //密码为空
        {
            CommonToast.showShortToast(mContext, getResources().getString(R.string.please_enter_your_password));
        } else if (!password.matches("[a-zA-Z0-9]{6,20}"))    //密码不匹配
        {
            CommonToast.showShortToast(mContext, getResources().getString(R.string.password_format_error));
        } else {
            isCorrected = true;
        }
        return isCorrected;
    }


    private void submit(String password) {

        // Register flows create the account, reset and bind flows both set the password by code,
        // and change flows depend on the stored loginType. A comeFrom value outside these cases
        // does nothing.
        switch (comeFrom) {
            case InputVerycodeActivity.PHONE_REGISTER:
            case InputVerycodeActivity.EMAIL_REGISTER:      //注册
                registerAccount(password);
                break;
            case InputVerycodeActivity.PHONE_RESET:
            case InputVerycodeActivity.EMAIL_RESET:      //忘记密码
                resetPasswordByCode(password);
                break;
            case InputVerycodeActivity.PHONE_BIND:
            case InputVerycodeActivity.EMAIL_BIND:
                resetPassword(password);
                break;

            case InputVerycodeActivity.PHONE_CHANGE:
            case InputVerycodeActivity.EMAIL_CHANGE:
                // registerAccount writes 1 or 2 here. Values 3 and 4 bind the new account
                // directly; any other value first has the password checked and then continues in
                // BindAccountActivity.
                int registerType = SharePreferencesUtil.getInt(mContext, "loginType");
                if (registerType != 3 && registerType != 4) {
                    //先验证密码，再进入绑定账号
                    verifyThenSetPassword(password);
                } else {
                    //直接绑定账号
                    updateAccountPassword(password);
                }
                break;

        }

    }


    //绑定账号
    private void updateAccountPassword(final String password) {
        showDialog();

        LogUtils.e("账号:" + account);
        // Binds the account with the entered password and the code. On success the cached user, if
        // any, gets the new phone or email according to comeFrom and is stored back in
        // UserManager.
        BindApi.setBindAccount(new ICallback() {
            @Override
            public void onSuccess(Object object, int id) {
                hideDialog();
                passwordEdit.setText(null);
                // When LoginApi reports no login, userModel keeps whatever it held before, and
                // that value is what gets stored back.
                userManager = UserManager.getInstance();
                if (LoginApi.isLogin()) {
                    userModel = userManager.getUserModel();
                }


                CommonToast.showShortToast(mContext, getResources().getString(R.string.prompt_opreate_success));

                // 成功后，设置不同账号类型的显示;
                if (comeFrom == InputVerycodeActivity.PHONE_CHANGE && userModel != null) {
                    userModel.setPhone(account);

                } else if (comeFrom == InputVerycodeActivity.EMAIL_CHANGE && userModel != null) {
                    userModel.setEmail(account);

                }
                UserManager.getInstance().setUserModel(userModel);
                CommonToast.showShortToast(mContext, getResources().getString(R.string.prompt_opreate_success));

                if (comeFrom == InputVerycodeActivity.PHONE_CHANGE || comeFrom == InputVerycodeActivity.EMAIL_CHANGE) {
                    AccountSafeActivity.startAccountSafeActivity(mContext);
                }
                // Posted after the model is stored, so subscribers that read UserManager see the
                // new phone or email.
                EventBus.getDefault().post(new UserInfoEvent());


            }

            @Override
            public void onFailure(int code, String msg, int id) {
                hideDialog();
                CommonToast.showShortToast(mContext, msg);
            }
        }, account, password, verifyCode, -1);
    }

    //验证密码
    private void verifyThenSetPassword(final String password) {
        showDialog();
        // Fetches the user first and only then checks the password. The dialog stays up across
        // both requests until a callback in registerPassword or this failure hides it.
        UserApi.getUser(new ICallback() {
            @Override
            public void onSuccess(Object o, final int id) {
                registerPassword(password);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                hideDialog();
                CommonToast.showShortToast(mContext, msg);
            }
        }, -1);


    }

    //验证密码
    private void registerPassword(String password) {
        // Checks the entered password on the server. On success it clears the field and opens
        // BindAccountActivity, passing comeFrom on.
        BindApi.checkBindPassword(new ICallback() {
            @Override
            public void onSuccess(Object o, int id) {
                hideDialog();
                passwordEdit.setText(null);
                BindAccountActivity.startBindAccountActivity(mContext, comeFrom);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                hideDialog();
                CommonToast.showShortToast(mContext, msg);
            }
        }, password, -1);

    }

    //重置密码
    private void resetPassword(final String password) { //此处comeFrom ==5 或 6，与忘记密码走同一逻辑。
        resetPasswordByCode(password);
    }

    /**
     * 根据验证码重置密码--忘记密码调用
     */
    private void resetPasswordByCode(String password) {
        showDialog();
        // Sends account, new password and code. The dialog is hidden before any navigation in both
        // outcomes.
        PasswordApi.setPassword(new ICallback() {
            @Override
            public void onSuccess(Object o, int id) {


                hideDialog();
                // Forgot-password (3/4) goes back to the open sign-in screen, closing those above it.
                // Every other entry point goes to account safety.
                if (comeFrom == InputVerycodeActivity.EMAIL_RESET || comeFrom == InputVerycodeActivity.PHONE_RESET)   //忘记密码时回到登录页
                {
                    LoginActivity.startLoginActivityClearTop(mContext);
                } else {
                    AccountSafeActivity.startAccountSafeActivity(mContext);
                }
                CommonToast.showShortToast(mContext, getResources().getString(R.string.password_reset_success));

            }

            @Override
            public void onFailure(int code, String msg, int id) {
                hideDialog();
                CommonToast.showShortToast(mContext, msg);
            }
        }, account, password, verifyCode, -1);


    }

    //注册账号
    private void registerAccount(final String password) {
        showDialog();
        // Three requests run in sequence: registration, whose response is parsed into the token
        // store and announced as a login; a user fetch that caches the model; then
        // finishRegistration. The login name is saved first, so it is stored even when the
        // response body is null.
        RegisterApi.setRegisterAccount(new ICallback() {
            @Override
            public void onSuccess(Object o, int id) {
                SharePreferencesUtil.putString(mContext, "login_username", account);
                if (o != null) {
                    // The response's string form is parsed with Gson into an AuthModel and handed
                    // to TokenManager.
                    AuthModel authModel = GsonUtil.getGsonInstance().fromJson(o.toString(), AuthModel.class);
                    TokenManager.getInstance().setAuthModel(authModel);
                    LoginManager.getInstance().notifyLogin(true);
                }
                UserApi.getUser(new ICallback() {
                    @Override
                    public void onSuccess(Object o, int id) {
                        hideDialog();
                        if (o != null) {

                            LoginManager.getInstance().notifyLogin(true);
                            UserModel model = GsonUtil.getGsonInstance().fromJson(o.toString(), UserModel.class);
                            UserManager.getInstance().setUserModel(model);

                            // Records how the account was registered: 2 for an email and 1 for a
                            // phone number. Nothing is written if the account passes neither
                            // check. submit reads this value in the change flows.
                            if (StringUtils.isEmail(account))                     //邮箱号
                            {
                                SharePreferencesUtil.putInt(mContext, "loginType", 2);
                            } else if (StringUtils.isPhoneNum(account))                //手机号
                            {
                                SharePreferencesUtil.putInt(mContext, "loginType", 1);
                            }

                            // Reached only when the user response is non-null; with a null body
                            // the dialog is hidden and the screen stays put.
                            finishRegistration();//注册成功，完善用户信息

                        }
                    }

                    @Override
                    public void onFailure(int code, String msg, int id) {
                        hideDialog();
                        CommonToast.showShortToast(mContext, msg);
                    }
                }, -1);

            }

            @Override
            public void onFailure(int code, String msg, int id) {
                hideDialog();
                CommonToast.showShortToast(mContext, msg);
            }
        }, account, password, verifyCode, -1);


    }

    /**
     * 完成注册
     */
    private void finishRegistration() {
        // Navigates whatever the result: success opens the personal info screen, failure toasts
        // and starts the HOME action. The registered flag is set straight away, before this
        // request answers.
        UserApi.getUser(new ICallback() {
            @Override
            public void onSuccess(Object o, int id) {
                SetPersonalInfoActivity.start(mContext);
                CommonToast.showShortToast(mContext, getResources().getString(R.string.register_success));
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                CommonToast.showShortToast(mContext, msg);
                startActivity(new Intent("HOME"));
            }
        }, -1);


        UserManager.getInstance().setRegistered(true);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any child activity that finishes with RESULT_OK sends the user to the HOME action,
        // whatever the request code.
        if (resultCode == RESULT_OK) {
            startActivity(new Intent("HOME"));
        }
    }

}
