/*
 * Shows where a verification code was sent, counts down before a resend is allowed, and submits
 * the typed code. launch passes the phone or email under CLASS_TAG and the flow type under
 * COME_FROM. onCreate binds the views, then initData reads those extras, sets the countdown to 120
 * seconds through showSendTarget and starts a VerycodeCountdown thread. The resend label calls
 * resendCode and starts a new countdown, but only while resending is false. submitCode routes the
 * code by flow type: to a bind-account call, to a server check that returns a key for
 * SetPwdActivity, or straight to SetPwdActivity.
 */
package com.calsalio.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.account.api.BindApi;
import com.calsalio.account.api.LoginApi;
import com.calsalio.account.api.PasswordApi;
import com.calsalio.account.api.RegisterApi;
import com.calsalio.account.event.UserInfoEvent;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.base.AutoFocusBaseActivity;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.ClearEditText;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.device.R;

import de.greenrobot.event.EventBus;

/**
 * 获取验证码页面
 *
 */
public class InputVerycodeActivity extends AutoFocusBaseActivity {

    /**
     * 邮箱验证码倒计时
     */
    private int emailCountdown = 2*60;

    /**
     * 手机验证码倒计时
     */
    private int phoneCountdown = 2*60;

    /**
     * 验证码倒计时
     */
    private int countdown = 0;

    /**
     * 是否正在发送验证码
     */
    private boolean resending;
    /**
     * Loaded in initData only when LoginApi reports a login; otherwise it stays null and
     * submitChangeAccount skips setting the phone or email on it.
     */
    private UserModel userModel;
    /**
     * Runs only the first countdown started by initData; each resend creates its own
     * VerycodeCountdown instance.
     */
    private VerycodeCountdown countdownThread;

    /**
     * 当前activity是否正在运行
     */
    private boolean running = true;

    /**
     * 验证邮箱还是验证手机
     */
    private int fromType;

    /**
     * 手机号或者邮箱
     */
    private String account;
    private CommonTopBar topBar;
    private TextView infoText;
    private ClearEditText codeInput;
    private TextView resendText;
    private LinearLayout accountLayout;
    private Button nextButton;
    private LinearLayout mainLayout;
    private Intent intent;
    private Bundle extras;
    private UserManager userManager;

    /**
     * Extras key for the flow type; its value is one of the constants 1 to 8 below.
     */
    public static final String COME_FROM = "COMEFROM";

    /** 手机注册 */
    public static final int PHONE_REGISTER = 1;

    /** 邮箱注册 */
    public static final int EMAIL_REGISTER = 2;

    /**
     * 手机重置密码
     */
    public static final int PHONE_RESET = 3;
    
    /**
     * 邮箱重置密码
     */
    public static final int EMAIL_RESET = 4;

    /**
     * 手机绑定
     */
    public static final int PHONE_BIND = 5;
    
    /**
     * 邮箱绑定
     */
    public static final int EMAIL_BIND = 6;
    
    
    /**
     * 设置手机，从安全中心过来
     */
    public static final int PHONE_CHANGE = 7;
    
    /**
     * 设置邮箱，从安全中心过来
     */
    public static final int EMAIL_CHANGE = 8;

    /**
     * Used as the extras key for the account string, written by launch and read back by initData.
     */
    public static final String CLASS_TAG = InputVerycodeActivity.class.getSimpleName();


    /**
     * Opens this screen for one flow, e.g. launch(ctx, account, PHONE_RESET) makes the resend path
     * request a password code and the submit path check it through PasswordApi.
     */
    public static void launch(Context context, String account, int fromType) {
        Intent intent = new Intent(context, InputVerycodeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(CLASS_TAG, account);
        bundle.putInt(COME_FROM, fromType);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide every id looked up below; initData and the countdown thread
        // write to infoText and resendText.
        setContentView(R.layout.account_reg_activity_inputverifycode);

        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        infoText = (TextView) findViewById(R.id.getverifycode_info);
        codeInput = (ClearEditText) findViewById(R.id.getvirycode_input);
        resendText = (TextView) findViewById(R.id.getvirycode_resendCode);
        accountLayout = (LinearLayout) findViewById(R.id.llAccount);
        nextButton = (Button) findViewById(R.id.getverifycode_next);
        mainLayout = (LinearLayout) findViewById(R.id.main_bg);

        // initData must run after the views are bound, because showSendTarget sets infoText and
        // the countdown thread updates resendText.
        initTopBar();
        initData();
        setListeners();
    }

    private void setListeners() {
        // Both clicks are dispatched to onClick by view id.
        nextButton.setOnClickListener(this);
        resendText.setOnClickListener(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing running ends the countdown loop after its current one-second sleep and skips
        // the final reset of the resend label.
        running = false;
    }


    /**
     * Reads the target account and flow type, fixes the countdown length and starts the first
     * countdown.
     */
    public void initData() {
        userManager = UserManager.getInstance();
        if (LoginApi.isLogin()) {
            userModel = userManager.getUserModel();
        }
        running = true;
        intent = getIntent();
        if (intent != null) {
            extras = intent.getExtras();
            // If COME_FROM is absent, getInt yields 0 and no flow matches; countdown stays 0, so
            // the thread exits at once and the resend label is enabled straight away.
            account = extras.getString(CLASS_TAG);
            fromType = extras.getInt(COME_FROM);
            showSendTarget();
        }
        // On a fresh onCreate this field is still null, so a new thread is always created here.
        if (countdownThread == null) {
            countdownThread = new VerycodeCountdown();
        }
        countdownThread.start();
    }

    public void initTopBar() {
        topBar.setTitle(getResources().getString(R.string.verycode_title));
        topBar.setMode(1);
    }

    @Override
    public void onClick(View view) {
        int viewid = view.getId();
        if (viewid == R.id.getverifycode_next) {
            submitCode(account);

        } else if (viewid == R.id.getvirycode_resendCode) {

            // resending becomes true when a countdown thread starts and false only after its loop
            // ends, so clicks during a running countdown are ignored.
            if (!resending) {
                // resendCode calls showSendTarget first, which puts countdown back to 120 before
                // the new thread starts reading it.
                resendCode();
                // A Java Thread can be started only once, so each resend needs a new instance.
                new VerycodeCountdown().start();
            }

        }
    }

    /**
     * 显示验证码目标所在地
     */
    private void showSendTarget() {
        // Phone flows (1, 3, 5, 7) and email flows (2, 4, 6, 8) differ only in the label text.
        // Both set countdown to 120, because phoneCountdown and emailCountdown are never
        // reassigned.
        switch (fromType) {
            // 手机注册
            case PHONE_REGISTER:
                // 手机重置密码
            case PHONE_RESET:
                // 绑定手机
            case PHONE_BIND:
                // 更换手机
            case PHONE_CHANGE:
                infoText.setText(mContext.getResources().getString(R.string.verycode_sendto_phone) + "(" + account + ")");
                countdown = phoneCountdown;
                break;
            // 邮箱注册
            case EMAIL_REGISTER:
                // 邮箱重置密码
            case EMAIL_RESET:
                // 绑定邮箱
            case EMAIL_BIND:
                // 更新邮箱
            case EMAIL_CHANGE:
                infoText.setText(mContext.getResources().getString(R.string.verycode_sendto_email) + "(" + account + ")");
                countdown = emailCountdown;
                break;
        }
    }


    /**
     * 重新发送验证码
     */
    private void resendCode() {
        // Each pair of phone and email flows requests its code through a different API; an unknown
        // flow type sends nothing.
        switch (fromType) {
            // 手机注册
            case PHONE_REGISTER:
                // 邮箱注册
            case EMAIL_REGISTER:
                showSendTarget();
                sendRegisterCode();
                break;
            // 手机重置密码
            case PHONE_RESET:
                // 邮箱重置密码
            case EMAIL_RESET:
                showSendTarget();
                sendResetCode();
                break;
            // 手机绑定
            case PHONE_BIND:
                // 邮箱绑定
            case EMAIL_BIND:
                showSendTarget();
                sendBindCode();
                break;
            // 更新手机
            case PHONE_CHANGE:
                // 更新邮箱
            case EMAIL_CHANGE:
                showSendTarget();
                sendChangeCode();
                break;
        }


    }

    /**
     * 绑定验证码
     */
    private void sendBindCode() {
        doSendBindCode();
    }

    private void doSendBindCode() {
        // Bind flows request their code through the same PasswordApi call as reset flows. Success
        // needs no action because onClick has already started the countdown.
        PasswordApi.getPasswordVeriCode(new ICallback() {
            @Override
            public void onSuccess(Object result, int assign) {
            }

            @Override
            public void onFailure(int errorType, String message, int assign) {
                // Shows the server message, or a generic failure text when the message is null or
                // empty.
                CommonToast.showShortToast(mContext, TextUtils.isEmpty(message) ?
                        getResources().getString(R.string.verycode_send_failure) : message);
            }
        }, account, -1);
    }

    /**
     * 更新手机号或邮箱
     */
    private void sendChangeCode() {
        doSendChangeCode();

    }

    private void doSendChangeCode() {
        // Only change flows use BindApi for the code request, and both outcomes hide the progress
        // dialog.
        BindApi.getBindVeriCode(new ICallback() {
            @Override
            public void onSuccess(Object result, int assign) {
                hideDialog();
            }

            @Override
            public void onFailure(int errorType, String message, int assign) {
                hideDialog();
                CommonToast.showShortToast(mContext, TextUtils.isEmpty(message) ?
                        getResources().getString(R.string.verycode_send_failure) : message);
            }
        }, account, -1);
    }

    /**
     * 注册验证码
     */
    private void sendRegisterCode() {
        doSendRegisterCode();

    }

    /**
     * 重置密码验证码
     */
    private void sendResetCode() {
        doSendResetCode();
    }

    private void doSendResetCode() {
        // Reset flows request a code through PasswordApi; only failure is shown to the user.
        PasswordApi.getPasswordVeriCode(new ICallback() {
            @Override
            public void onSuccess(Object result, int assign) {
            }

            @Override
            public void onFailure(int errorType, String message, int assign) {
                CommonToast.showShortToast(mContext, TextUtils.isEmpty(message) ?
                        getResources().getString(R.string.verycode_send_failure) : message);
            }
        }, account, -1);

    }

    private void doSendRegisterCode() {
        // Register flows request a code through RegisterApi; only failure is shown to the user.
        RegisterApi.getRegisterVeriCode(new ICallback() {
            @Override
            public void onSuccess(Object result, int assign) {
            }

            @Override
            public void onFailure(int errorType, String message, int assign) {
                CommonToast.showShortToast(mContext, TextUtils.isEmpty(message) ?
                        getResources().getString(R.string.verycode_send_failure) : message);
            }
        }, account, -1);

    }


    /**
     * 提交验证码到服务器
     *
     * @param account 手机号或者邮箱
     */
    private void submitCode(final String account) {
        final String code = codeInput.getText().toString();
        // An empty input stops here with a prompt, before any network call.
        if (TextUtils.isEmpty(code)) {
            CommonToast.showShortToast(mContext, getResources().getString(R.string.verycode_null));
            return;
        }

        // Change flows always return inside this block, so checkVerycode only sees the register,
        // reset and bind flows.
        if (fromType== EMAIL_CHANGE||fromType== PHONE_CHANGE) {//安全绑定的邮箱手机号
            // The login type is read from shared preferences under the key "loginType".
            int loginType = SharePreferencesUtil.getInt(mContext, "loginType");
            if ( loginType == 3 || loginType == 4) { //手机邮箱登录的邮箱手机的绑定
                // Here SetPwdActivity receives the typed code itself, without a server check on
                // this screen. The other paths pass the key returned by a successful check.
                SetPwdActivity.start(mContext,account,code,fromType);
                return;
            } else {//其他类型绑定手机或邮箱
                submitChangeAccount(account, code);
                return;
            }
        }
        checkVerycode(account, code);
    }

    /**
     * 绑定邮箱或者是更新手机
     *
     * @param account
     * @param code
     */
    private void submitChangeAccount(final String account, final String code) {

        // Sends the new account and its code through BindApi.setBindAccount while a progress
        // dialog is shown.
        showDialog();
        BindApi.setBindAccount(new ICallback() {
            @Override
            public void onSuccess(Object result, int assign) {
                hideDialog();
                CommonToast.showShortToast(mContext, getResources().getString(R.string.prompt_opreate_success));
                if (fromType == PHONE_CHANGE && userModel != null) {
                    // Uses the activity's account field, which is the same value submitCode passed
                    // in as the parameter.
                    userModel.setPhone(InputVerycodeActivity.this.account);
                } else if (fromType == EMAIL_CHANGE && userModel != null) {
                    userModel.setEmail(InputVerycodeActivity.this.account);
                }
                // Writes the possibly updated model back to the shared UserManager so other
                // screens read the new phone or email.
                UserManager.getInstance().setUserModel(userModel);
                CommonToast.showShortToast(mContext, getResources().getString(R.string.prompt_opreate_success));
                hideDialog();
                // This method is only called for the two change flows, so a successful change
                // always opens AccountSafeActivity.
                if(fromType==PHONE_CHANGE||fromType==EMAIL_CHANGE) {
                    //如果是更新 手机或者邮箱号码成功后将返回到安全中心
                    AccountSafeActivity.startAccountSafeActivity(mContext);
                }
                // Notifies EventBus subscribers that user information changed.
                EventBus.getDefault().post(new UserInfoEvent());
            }

            @Override
            public void onFailure(int errorType, String message, int assign) {
                hideDialog();
                CommonToast.showShortToast(mContext, message);
            }
        }, account, code, -1);
    }

    /**
     * 校验验证码真伪
     *
     * @param account
     * @param code
     */
    private void checkVerycode(final String account, final String code) {

        // The dialog shown here is hidden in every callback of both check paths.
        showDialog(getResources().getString(R.string.verycode_verying));
        // 如果是重置密码（含凭验证码改密码），走重置接口
        if (fromType == PHONE_RESET || fromType == EMAIL_RESET || fromType == PHONE_BIND || fromType == EMAIL_BIND)
            checkVerycodeForReset(account, code);
        else {
            // Only register flows reach this branch; on success the server result is treated as a
            // String key.
            RegisterApi.checkRegisterVeriCode(new ICallback() {
                @Override
                public void onSuccess(Object result, int assign) {

                    CommonToast.showShortToast(mContext, getResources().getString(R.string.prompt_opreate_success));

                    hideDialog();
                    if (result != null) {
                        String tempKey = (String) result;
                        // An empty or null key leaves the user on this screen after the success
                        // toast.
                        if (!TextUtils.isEmpty(tempKey)) {
                            SetPwdActivity.start(mContext, account, tempKey, fromType);
                        }
                    }

                }

                @Override
                public void onFailure(int errorType, String message, int assign) {

                    hideDialog();
                    // A null failure message becomes an empty toast rather than a null argument.
                    CommonToast.showShortToast(mContext, message == null ? "" : message);
                }
            }, account, code, -1);
        }


    }

    /**
     * 重置密码提交验证
     *
     * @param account
     * @param code
     */
    private void checkVerycodeForReset(final String account, final String code) {


        // Reset and bind flows verify the code here; the returned result is converted to a string
        // and, when non-empty, passed on as the key.
        PasswordApi.checkPasswordVeriCode(new ICallback() {
            @Override
            public void onSuccess(Object result, int assign) {


                CommonToast.showShortToast(mContext, getResources().getString(R.string.prompt_opreate_success));

                hideDialog();

                if (!TextUtils.isEmpty(StringUtils.object2Str(result))) {

                    SetPwdActivity.start(mContext, account, StringUtils.object2Str(result), fromType);

                }

            }

            @Override
            public void onFailure(int errorType, String message, int assign) {

                hideDialog();
                CommonToast.showShortToast(mContext, message == null ? "" : message);


            }
        }, account, code, -1);
    }

    /**
     * Worker thread that ticks countdown down once per second. It shares countdown, running and
     * resending with the UI thread.
     */
    class VerycodeCountdown extends Thread {
        @Override
        public void run() {
            resending = true;
            while (countdown > 0 && running) {
                // The value is decremented before the label update is posted, so starting from 120
                // the label first shows 119 and reaches 0 about 120 seconds later.
                countdown--;
                // The label changes are posted to the main thread, because views must not be
                // touched from this worker thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (resendText != null) {
                            resendText.setEnabled(false);
                            resendText.setText(countdown + mContext.getResources().getString(R.string.second));
                            resendText.setTextColor(mContext.getResources().getColor(R.color.textColor_defalut));
                        }
                    }
                });
                try {
                    // An interrupt is only printed; the loop carries on with the next tick.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // After onDestroy the label is not reset, and resending stays true.
            if (running) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // resending is cleared on the UI thread together with the label reset, so
                        // a resend click is accepted only once the label reads "resend" again.
                        resending = false;
                        if (resendText != null) {
                            resendText.setEnabled(true);
                            resendText.setText(mContext.getResources().getString(R.string.resend));
                            resendText.setTextColor(mContext.getResources().getColor(R.color.textcolor_blue));
                        }
                    }
                });
            }
        }
    }
}
