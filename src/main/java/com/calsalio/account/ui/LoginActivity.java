/*
 * Signs a user in with an account and password, or through WeChat or Sina Weibo, and reports the
 * outcome to the caller through result codes. The static start methods pass options in, either as
 * a BACK2MAIN extra or as a static flag that shows the third-party row. setContentView in onCreate
 * triggers onContentChanged, which binds the views; onResume then refills the last saved account.
 * Password login validates the input, stores the account and calls HetLogin. Replies come back
 * through the LoginStateCallback methods, which close the loading dialog and then finish with a
 * success code, open profile setup, bind a third-party account through LoginManager, or show an
 * error.
 */
package com.calsalio.account.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.account.callback.LoginStateCallback;
import com.calsalio.account.constant.ThirdKeyConstant;
import com.calsalio.account.manager.HetLogin;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.manager.SinaWeiboLogin;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.manager.WeiXinLogin;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.AppContext;
import com.calsalio.common.base.AutoFocusBaseActivity;
import com.calsalio.common.resource.widget.ClearEditText;
import com.calsalio.common.resource.widget.CommImageTextView;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.device.R;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class LoginActivity extends AutoFocusBaseActivity implements View.OnClickListener,LoginStateCallback {

    /**
     * Set when the user leaves by back or the top-bar arrow and no BACK2MAIN extra was passed; 201
     * follows a successful login and 202 an error reply in queryError.
     */
    public static final int LOGIN_RESULT_CODE = 200;
    public static final int LOGIN_SUCCESS_RESULT_CODE = 201;
    public static final int LOGIN_FAILURE_RESULT_CODE = 202;
    /**
     * One key serves two stores: the saved-instance bundle, and the shared-preferences entry
     * holding the last account that passed validation.
     */
    private static final String LOGIN_USERNAME = "login_username";
    /**
     * Set only by login() and read later by the register prompt in handleErrorMsg, so it holds the
     * last submitted account rather than the current field text.
     */
    private String account;
    private boolean isBackToMain = false;
    /**
     * Loaded from the "useEmail" preference in onContentChanged; true accepts a phone number or an
     * email, false locks the field to phone input and phone validation.
     */
    private boolean useEmail = true;

    /**
     * 是否显示第三方登录按钮
     */
    private static boolean isUserThirdLogin = true;

    private CommonTopBar mCommonTopBar;
    private ClearEditText     mAccountView;//用户登录账号输入框，包括手机号或邮箱
    private ClearEditText     mPassWordView;//用户输入密码
    private TextView     mFindPass;//用户找回密码
    private Button mLogin;//登录按钮
    private CommImageTextView loginWeiXin;//第三方微信登录
    private CommImageTextView    loginWeibo;//第三方新浪微博登录
    private LinearLayout  mLayoutThirdLogin;

    private UserManager mUsermanager;
    public static final String TAG = LoginActivity.class.getSimpleName();

    public static void startLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }
    /**
     * The flag is static, so a value set here also holds for later launches in the same process
     * that use the one-argument overloads.
     */
    public static void startLoginActivity(Context context,boolean isThirdLogin) {
        isUserThirdLogin = isThirdLogin;
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing login screen in the task
     * instead of stacking another copy.
     */
    public static void startLoginActivityClearTop(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Deprecated
    public static void startLoginActivityWithResult(Activity context) {
        context.startActivityForResult(new Intent(context, LoginActivity.class), 257);
    }

    public static void startLoginActivityWithResult(Activity context,boolean isThirdLogin) {
        isUserThirdLogin = isThirdLogin;
        context.startActivityForResult(new Intent(context, LoginActivity.class), 257);
    }

    /**
     * The BACK2MAIN extra makes leaving without logging in open the main action instead of setting
     * LOGIN_RESULT_CODE.
     */
    public static void startLoginAtyBackToMain(Activity context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(BACK2MAIN, true);
        context.startActivityForResult(intent, 257);
    }

    public static final String BACK2MAIN = "BACK2MAIN";

    //新浪微博第三方登录
    public static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write";
    /**
     * Built in initSinaWeiboParams from ThirdKeyConstant's app key and redirect URL together with
     * SCOPE.
     */
    private AuthInfo mSinaAuthInfo;
    /**
     * 微博认证授权回调类
     */
    private SsoHandler mSinaSsoHandler;
    private ThirdKeyConstant mThirdKeyConstant;
    /**
     * Static and set from outside through setWeixinCallback; the next onResume (back from the WeChat
     * app) leaves the loading dialog showing, and clears it.
     */
    private static boolean isWeixinCallback = false;

    public static void setWeixinCallback(boolean weixinCallback) {
        isWeixinCallback = weixinCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_login);

        mUsermanager = UserManager.getInstance();
        // isBackToMain decides where back navigation and the top-bar arrow go.
        isBackToMain = getIntent().getBooleanExtra(BACK2MAIN, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, after any onRestoreInstanceState, so a non-empty stored account
        // replaces the restored text and the password is cleared each time.
        String phonenum  = SharePreferencesUtil.getString(mContext, LOGIN_USERNAME);
        if (!TextUtils.isEmpty(phonenum)) {
            mAccountView.setText(phonenum);
            mPassWordView.setText("");
        }
        // 未在等待微信登录回调时，关闭仍在显示的加载框
        if(!isWeixinCallback){
            if(mCommonLoadingDialog!=null&&mCommonLoadingDialog.isShowing()){
                hideDialog();
            }
        }
        // Reset on every resume, so a setWeixinCallback(true) exempts only one return from closing
        // the dialog.
        isWeixinCallback = false;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the text saved in onSaveInstanceState; onResume may overwrite it afterwards
        // with the stored preference.
        String account = savedInstanceState.getString(LOGIN_USERNAME);
        if (mAccountView != null) {
            mAccountView.setText(account);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves whatever is typed, even text that never passed validation.
        outState.putString(LOGIN_USERNAME, mAccountView.getText().toString());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onContentChanged() {
        // Every field below is set here, before onResume reads mAccountView.
        mCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        mAccountView = (ClearEditText) findViewById(R.id.input_phone_login);
        mPassWordView = (ClearEditText) findViewById(R.id.input_pass_login);
        mFindPass = (TextView) findViewById(R.id.findpass);
        mLogin = (Button) findViewById(R.id.login);
        loginWeiXin = (CommImageTextView) findViewById(R.id.login_weixin);
        loginWeibo = (CommImageTextView) findViewById(R.id.login_weibo);
        mLayoutThirdLogin = (LinearLayout) findViewById(R.id.layout_thirdlogin);
        useEmail = SharePreferencesUtil.getBoolean(LoginActivity.this, "useEmail");
        if (useEmail) {
            mAccountView.setHint(getResources().getString(R.string.enter_your_cell_phone_number_or_email_address));
        } else {
            mAccountView.setHint(getResources().getString(R.string.enter_cell_phone));
            //锁定输入类型
            mAccountView.setInputType(InputType.TYPE_CLASS_PHONE);
        }

        useThirdLogin();
        initTopBar();
        initSinaWeiboParams();
        bindView();
    }

    private void useThirdLogin(){
        // Either the stored "thirdAccount" preference or the static launch flag is enough to show
        // the row. The local variable shadows the static field, which is reached through this.
        // INVISIBLE hides the row but keeps its space in the layout.
        boolean isUserThirdLogin = SharePreferencesUtil.getBoolean(mContext, "thirdAccount");
        if(isUserThirdLogin||this.isUserThirdLogin) {
            mLayoutThirdLogin.setVisibility(View.VISIBLE);
        }else{
            mLayoutThirdLogin.setVisibility(View.INVISIBLE);
        }
    }

    private void bindView() {
        mLogin.setOnClickListener(this);
        loginWeiXin.setOnClickListener(this);
        loginWeibo.setOnClickListener(this);
        mFindPass.setOnClickListener(this);
    }

    private void initSinaWeiboParams() {
        // Resets the "isThirdLogin" preference to false each time the layout is installed.
        SharePreferencesUtil.putBoolean(mContext, "isThirdLogin", false);
        /** 新浪第三方登陆 获取AuthInfo实例。Authinfo实例是一个承载着第三方应用程序信息的载体*/
        mThirdKeyConstant = ThirdKeyConstant.getInstance();
        mSinaAuthInfo = new AuthInfo(mContext, mThirdKeyConstant.getSinaAppKey(),
                mThirdKeyConstant.getDirectUrl(), SCOPE);
        // The cast requires mContext to be an Activity; onActivityResult later feeds this handler
        // its results.
        mSinaSsoHandler = new SsoHandler((Activity) mContext, mSinaAuthInfo);

    }

    private void initTopBar() {
        mCommonTopBar.setTitle(R.string.login);
        mCommonTopBar.setUpNavigateMode();
        mCommonTopBar.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same branching as onBackPressed: open the main action, or report
                // LOGIN_RESULT_CODE to the caller.
                if(isBackToMain){
                    startActivity(new Intent(AppContext.getMainAction()));
                }else{
                    setResult(LOGIN_RESULT_CODE);
                }
                finish();
            }
        });
        // The register option passes this as its listener and is handled in onClick under
        // R.id.right_text.
        mCommonTopBar.setUpTextOption(R.drawable.account_icon_reg,
                mResources.getString(R.string.register), this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.login) {// 登录
            login();
        } else if (id == R.id.login_weixin) {// 微信登录
            loginWeiXin();
        } else if (id == R.id.login_weibo) {// 新浪微博登录
            loginSinaWeibo();
        } else if (id == R.id.login_qq) {// QQ登录
            loginQQ();
        } else if (id == R.id.right_text) {// 注册
            // Passing null opens registration with an empty account field.
            RegByMobileActivity.start(mContext, null);
        } else if (id == R.id.findpass) {// 找回密码
            FindPwdByMobileActivity.start(mContext);
        }
    }


    private void loginQQ() {

    }

    private void loginSinaWeibo() {
        // The dialog stays up until a LoginStateCallback method or onResume hides it.
        showDialog(getResources().getString(R.string.sinaweibo_logining));
        new SinaWeiboLogin(mContext , null).startSinaWeiboLogin(this , mSinaSsoHandler);
    }

    private void loginWeiXin() {
        showDialog(getResources().getString(R.string.weixin_logining));
        // Leaves the app. On return, onResume hides the dialog unless setWeixinCallback(true) was
        // called first.
        WeiXinLogin.getInstance().startWeixinLogin(this, false);
    }




    /**
     * 用户密码登录检查逻辑
     */
    private void login() {
        account = mAccountView.getText().toString();
        String password = mPassWordView.getText().toString();
        if (checkInput(account, password)) {
            // The account is stored only after validation passes; this is the value onResume
            // refills on the next visit.
            SharePreferencesUtil.putString(mContext,LOGIN_USERNAME, account);
            startLogin(account, password);
        }
    }

    private boolean checkInput(String account, String password) {
        // Checks run in order and stop at the first failure, and each failure shows its own toast.
        if (TextUtils.isEmpty(account)) {
            CommonToast.showShortToast(mContext, useEmail ? tips(R.string.enter_your_cell_phone_number_or_email_address) : tips(R.string.input_phone));
            return false;
        }

        // Email mode accepts either a phone number or an email address; phone mode accepts only
        // phone numbers.
        if (useEmail) {
            if (!StringUtils.isPhoneNum(account) && !StringUtils.isEmail(account)) {
                CommonToast.showShortToast(mContext, tips(R.string.common_account_format_wrong));
                return false;
            }
        } else {
            if (!StringUtils.isPhoneNum(account)) {
                CommonToast.showShortToast(mContext, tips(R.string.common_tell_format_wrong));
                return false;
            }
        }

        if (TextUtils.isEmpty(password)) {
            CommonToast.showShortToast(mContext, getResources().getString(R.string.please_enter_your_password));
            return false;
        }
        // Worked example: "abc123" passes. "abc12" (five characters) fails, "abc_123" fails on the
        // underscore, and so does anything longer than 20 characters or with non-ASCII letters.
        if (!password.matches("[a-zA-Z0-9]{6,20}")) {
            CommonToast.showShortToast(mContext, getResources().getString(R.string.password_format_error));
            return false;
        }

        return true;
    }

    private String tips(@StringRes int resId) {
        return getResources().getString(resId);
    }

    private void startLogin(String account, String password) {
        // HetLogin answers through this activity's LoginStateCallback methods.
        showDialog(getResources().getString(R.string.prompt_logining));
        HetLogin.login(this,account,password);
    }

    /**
     * Hides the dialog and stops on a null model. Otherwise it records the model's login type in
     * LoginManager and opens SetPersonalInfoActivity carrying the model; this screen stays open
     * and no result is set.
     */
    @Override
    public void isFirstLogin(UserModel model) {
        hideDialog();
        if(model == null){
            return;
        }
        LoginManager.getInstance().hadleLoginType(model.getType());
        Intent intent = new Intent(mContext,SetPersonalInfoActivity.class);
        intent.putExtra("userModel" , model);
        mContext.startActivity(intent);
    }

    /**
     * Hides the dialog, and startThirdLogin shows it again at once while LoginManager binds the
     * account.
     */
    @Override
    public void notFirstLogin(UserModel model) {
        hideDialog();
        startThirdLogin(model);
    }

    private void startThirdLogin(final UserModel model) {
        // 显示Dialog
        showDialog(getResources().getString(R.string.prompt_logining));
        if(model != null){
            // Registers this activity as LoginManager's callback, then binds by the model's type.
            LoginManager.getInstance().setLoginCallback(LoginActivity.this).bind(model.getType() , model);
        }
    }

    /**
     * Sets the failure code without finishing, so the user stays on the screen and can try again.
     */
    @Override
    public void queryError(int errorCode, String msg) {
        handleErrorMsg(errorCode, msg);
        hideDialog();
        setResult(LOGIN_FAILURE_RESULT_CODE);
    }

    @Override
    public void getThirdIdSuccess(String id, String token) {}

    /**
     * The account and token arguments are ignored; the screen closes with
     * LOGIN_SUCCESS_RESULT_CODE.
     */
    @Override
    public void loginSuccess(String account, String token) {
        hideDialog();
        CommonToast.showShortToast(mContext,"登录成功");
        setResult(LOGIN_SUCCESS_RESULT_CODE);
        finish();
    }

    /**
     * 处理错误消息提示,当没有账号时就去注册页面
     * @param errorCode   错误码
     * @param msg         错误信息
     */
    private void handleErrorMsg(int errorCode, String msg) {
        // Code 21001 gets a dialog that names the account from the last login() and offers a
        // register button; any other code shows msg as a short toast.
        if (errorCode == 21001) {
            CommonToast.showPromptDialog(mContext,
                    getResources().getString(R.string.prompting), getResources().getString(R.string.prompt_your_phone) + account + getResources().getString(R.string.prompt_not_register),
                    getResources().getString(R.string.prompt_register_now),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface,
                                            int i) {
                            dialogInterface.dismiss();
                            String check = "^((17[0-9])|(13[0-9])|(15[0-35-9])|(18[0-9])|(145)|(147))\\d{8}$";
                            if (account.matches(check)) {
                                RegByMobileActivity.start(mContext, account);
                            } else {
                                RegByEmailActivtiy.start(mContext, account);
                            }

                        }
                    });
        } else {
            CommonToast.showShortToast(mContext, msg);
        }
    }

    /**
     * Forwards every activity result to the Weibo SSO handler; super.onActivityResult is not
     * called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 新浪 SSO 授权回调
        if (mSinaSsoHandler != null) {
            mSinaSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Mirrors the top-bar arrow: open the main action when BACK2MAIN was set, otherwise return
     * LOGIN_RESULT_CODE, then finish.
     */
    @Override
    public void onBackPressed() {
        if(isBackToMain){
            startActivity(new Intent(AppContext.getMainAction()));
        }else{
            setResult(LOGIN_RESULT_CODE);
        }
        finish();
    }
}
