/*
 * Lists the identities bound to the user (mobile, email, and two third-party account types, plus a
 * placeholder item) and lets the user bind or unbind them. The caller passes the current bindings
 * as a serialized list. setContentView triggers onContentChanged, which finds the views, applies
 * the visibility preferences and builds the unbind dialog. initData then fills the value texts
 * through applyBindList and parseBindList. Mobile and email taps open change, bind or set-password
 * screens depending on the stored loginType. Third-party taps either open the unbind dialog or
 * start that login with binding enabled. Results return through the SimpleCallback,
 * ThirdIdCallback and LoginStateCallback methods, and each success calls reloadBindList, which
 * fetches the list again and reapplies it.
 */
package com.calsalio.account.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.calsalio.account.api.ThirdPartyApi;
import com.calsalio.account.callback.LoginStateCallback;
import com.calsalio.account.callback.SimpleCallback;
import com.calsalio.account.callback.ThirdIdCallback;
import com.calsalio.account.constant.ThirdKeyConstant;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.manager.SinaWeiboLogin;
import com.calsalio.account.manager.WeiXinLogin;
import com.calsalio.account.model.AccountBindModel;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.base.BaseActivityWithProxyAndEventBus;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.ItemLinearLayout;
import com.calsalio.common.resource.widget.pop.CommonBottomDialog;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.device.R;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 账户安全中绑定列表界面
 */
public class AccountBindListActivity extends BaseActivityWithProxyAndEventBus
        implements View.OnClickListener, SimpleCallback, ThirdIdCallback,LoginStateCallback{

    private final static String TAG = AccountBindListActivity.class.getSimpleName();
    /**
     * The type codes are compared against AccountBindModel.getType in parseBindList. The two
     * third-party codes are also sent, as strings, to unbindThirdAccount.
     */
    private static final int TYPE_WEIXIN = 1;
    private static final int TYPE_WEIBO = 2;
    /**
     * Compared with the "loginType" preference. Values 3 and 4 lead to the bind screen, while 1
     * and 2 lead to the set-password screen.
     */
    private static final int LOGIN_TYPE_SET = 3;
    private static final int TYPE_MOBILE = 6;
    private static final int TYPE_EMAIL = 7;

    /**
     * Permission scope passed to AuthInfo in initServices for the third-party authorization.
     */
    public static final String WEIBO_SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write";

    // 绑定手机
    private TextView mobileValueText;
    // 绑定邮箱
    private TextView emailValueText;
    // 绑定微信账号
    private TextView weixinValueText;
    // 绑定QQ账号
    private TextView qqValueText;
    // 绑定微博账号
    private TextView weiboValueText;

    private String mobileText;
    private String emailText;
    private String weixinText;
    private String qqText;
    private String weiboText;

    /**
     * parseBindList only ever sets these to true. applyBindList resets the texts but not these
     * flags, so only the unbind success path clears the weixin and weibo flags.
     */
    private boolean hasMobile = false;
    private boolean hasEmail = false;
    private boolean hasWeibo = false;
    private boolean hasWeixin = false;
    private boolean hasQq = false;
    // 用户登录方式
    private int loginType;
    private String unbindText;
    private Button unbindButton;
    private Button unbindCancelButton;
    private TextView unbindInfoText;

    /**
     * Kept as an ArrayList so updateUnbindDialog can check whether exactly one binding remains.
     */
    private ArrayList<AccountBindModel> bindList;
    private Intent intent;
    private AuthInfo authInfo;
    private SsoHandler ssoHandler;

    private ThirdKeyConstant thirdKeyConstant;
    private LoginManager loginManager;
    private WeiXinLogin weixinLogin;
    private SinaWeiboLogin sinaWeiboLogin;

    private CommonTopBar topBar;
    // 绑定手机
    private ItemLinearLayout mobileItem;
    // 绑定邮箱
    private ItemLinearLayout emailItem;
    // 绑定微信账号
    private ItemLinearLayout weixinItem;
    // 绑定QQ账号
    private ItemLinearLayout qqItem;
    // 绑定微博账号
    private ItemLinearLayout weiboItem;

    private View emailDivider;
    private View weixinDivider;
    private View weiboDivider;
    private View qqDivider;

    private View unbindDialogView;
    private CommonBottomDialog unbindDialog;
    private boolean loadingHidden = false;
    /**
     * Set when the unbind dialog opens. unbindAccount sends it as the request value and uses it on
     * success to clear the matching flag.
     */
    private int currentType;

    public static void start(Context context, List<AccountBindModel> bindModels) {
        Intent intent = new Intent(context, AccountBindListActivity.class);
        // The list is cast to Serializable, so callers must pass a serializable implementation
        // such as ArrayList. initData casts the extra back to ArrayList.
        intent.putExtra(TAG, (Serializable) bindModels);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_bind_list);
        // setupTopBar must follow setContentView, because topBar is assigned in onContentChanged,
        // which setContentView triggers.
        setupTopBar();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While loadingHidden is false, a loading dialog still showing on return to this screen is
        // hidden.
        if (!loadingHidden) {
            if (mCommonLoadingDialog != null && mCommonLoadingDialog.isShowing()) {
                mCommonLoadingDialog.hide();
            }
        }
    }

    private void initData() {
        initServices();

        unbindText = getResources().getString(R.string.account_safe_unbind);
        intent = getIntent();
        if (null != intent) {
            // A missing extra yields null. applyBindList then shows the "unbound" text for every
            // item.
            bindList = (ArrayList<AccountBindModel>) intent.getSerializableExtra(TAG);
            applyBindList(bindList);

        }
        // Read after the list is applied, because only click handling needs it.
        loginType = SharePreferencesUtil.getInt(mContext, "loginType");
    }

    private void initServices() {
        loginManager = LoginManager.getInstance();
        // Registers this activity on the LoginManager instance so bind results arrive in this
        // class's callback methods.
        loginManager.setLoginCallback(this);
        thirdKeyConstant = ThirdKeyConstant.getInstance();
        authInfo = new AuthInfo(mContext, thirdKeyConstant.getSinaAppKey(),
                thirdKeyConstant.getDirectUrl(), WEIBO_SCOPE);
        // The SSO handler needs the activity. onActivityResult also forwards authorization results
        // to it.
        ssoHandler = new SsoHandler((Activity) mContext, authInfo);

        weixinLogin = WeiXinLogin.getInstance();
        sinaWeiboLogin = new SinaWeiboLogin(mContext, null);
    }

    /**
     * 顶部工具条设置
     */
    private void setupTopBar() {
        topBar.setTitle(R.string.account_safe_bind);
        topBar.setUpNavigateMode();

    }

    @Override
    public void onContentChanged() {
        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        mobileItem = (ItemLinearLayout) findViewById(R.id.account_bind_mobile);
        emailItem = (ItemLinearLayout) findViewById(R.id.account_bind_email);
        weixinItem = (ItemLinearLayout) findViewById(R.id.account_bind_weixin);
        weiboItem = (ItemLinearLayout) findViewById(R.id.account_bind_weibo);
        qqItem = (ItemLinearLayout) findViewById(R.id.account_bind_qq);
        emailDivider = findViewById(R.id.account_bind_diliver_email);
        qqDivider = findViewById(R.id.account_bind_diliver_qq);
        weiboDivider = findViewById(R.id.account_bind_diliver_weibo);
        weixinDivider = findViewById(R.id.account_bind_diliver_weixin);
        // The "thirdAccount" preference shows or hides all three third-party items and their
        // dividers together.
        boolean isShowThird = SharePreferencesUtil.getBoolean(mContext, "thirdAccount");
        if (isShowThird) {
            weixinItem.setVisibility(View.VISIBLE);
            qqItem.setVisibility(View.VISIBLE);
            weiboItem.setVisibility(View.VISIBLE);
            weiboDivider.setVisibility(View.VISIBLE);
            weixinDivider.setVisibility(View.VISIBLE);
            qqDivider.setVisibility(View.VISIBLE);
        } else {
            weixinItem.setVisibility(View.GONE);
            qqItem.setVisibility(View.GONE);
            weiboItem.setVisibility(View.GONE);
            weiboDivider.setVisibility(View.GONE);
            weixinDivider.setVisibility(View.GONE);
            qqDivider.setVisibility(View.GONE);
        }

        // The "useEmail" preference controls the email row and its divider.
        boolean canUseEmail = SharePreferencesUtil.getBoolean(mContext, "useEmail");
        if (canUseEmail) {
            emailItem.setVisibility(View.VISIBLE);
            emailDivider.setVisibility(View.VISIBLE);
        } else {
            emailItem.setVisibility(View.GONE);
            emailDivider.setVisibility(View.GONE);
        }

        // Each value text is found by position, as the child at index 3 of the first child
        // RelativeLayout of its item. Reordering those layouts changes which view is found.
        RelativeLayout mobileLayout = (RelativeLayout) mobileItem.getChildAt(0);
        RelativeLayout emailLayout = (RelativeLayout) emailItem.getChildAt(0);
        RelativeLayout weixinLayout = (RelativeLayout) weixinItem.getChildAt(0);
        RelativeLayout weiboLayout = (RelativeLayout) weiboItem.getChildAt(0);
        RelativeLayout qqLayout = (RelativeLayout) qqItem.getChildAt(0);

        mobileValueText = (TextView) mobileLayout.getChildAt(3);
        emailValueText = (TextView) emailLayout.getChildAt(3);
        weixinValueText = (TextView) weixinLayout.getChildAt(3);
        weiboValueText = (TextView) weiboLayout.getChildAt(3);
        qqValueText = (TextView) qqLayout.getChildAt(3);

        // The dialog and listeners are set up here, so they exist before any tap can reach
        // onClick.
        initUnbindDialog();
        bindClickListeners();

    }

    private void initUnbindDialog() {
        unbindDialogView = LayoutInflater.from(this).inflate(R.layout.widget_dialog_unbind, null);
        unbindButton = (Button) unbindDialogView.findViewById(R.id.unbind);
        unbindCancelButton = (Button) unbindDialogView.findViewById(R.id.unbind_cancel);
        unbindInfoText = (TextView) unbindDialogView.findViewById(R.id.unbindInfo);

        unbindButton.setOnClickListener(this);
        unbindCancelButton.setOnClickListener(this);
        unbindDialog =new CommonBottomDialog(mContext );
        unbindDialog.setViewContent(unbindDialogView);

    }

    private void bindClickListeners() {
        mobileItem.setOnClickListener(this);
        emailItem.setOnClickListener(this);
        weixinItem.setOnClickListener(this);
        weiboItem.setOnClickListener(this);
        qqItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.account_bind_mobile) {
            if (hasMobile) {
                ChangePhoneEmailActivity.startChangePhoneEmailActivity(mContext,
                        mobileValueText.getText().toString());
            } else {
                // Login types 3 and 4 go to the bind screen. Any other type goes through
                // openSetPassword, which acts only for types 1 and 2.
                if (loginType == LOGIN_TYPE_SET || loginType == 4) {
                    BindAccountActivity.startBindAccountActivity(mContext, InputVerycodeActivity.PHONE_CHANGE);
                } else {
                    openSetPassword(InputVerycodeActivity.PHONE_CHANGE);
                }
            }
        } else if (id == R.id.account_bind_email) {
            if (hasEmail) {
                ChangePhoneEmailActivity.startChangePhoneEmailActivity(mContext,
                        emailValueText.getText().toString());
            } else {
                if (loginType == LOGIN_TYPE_SET || loginType == 4) {
                    BindAccountActivity.startBindAccountActivity(mContext, InputVerycodeActivity.EMAIL_CHANGE);
                } else {
                    openSetPassword(InputVerycodeActivity.EMAIL_CHANGE);
                }
            }
        } else if (id == R.id.account_bind_weixin) {
            if (hasWeixin) {
                currentType = TYPE_WEIXIN;
                updateUnbindDialog(currentType);
            } else {
                // A progress dialog stays up until loginSuccess, onFailure2, queryError,
                // onFailure3 or a reload success hides it.
                showDialog(getString(R.string.account_bind_weixin));
                weixinLogin.startWeixinLogin(this,true);
                weixinLogin.setToBind(true);
            }

        } else if (id == R.id.account_bind_weibo) {
            if (hasWeibo) {
                currentType = TYPE_WEIBO;
                updateUnbindDialog(currentType);
            } else {
                showDialog(getString(R.string.account_bind_weibo));
                // The authorization result comes back through onActivityResult, which passes it to
                // ssoHandler.
                sinaWeiboLogin.startSinaWeiboLogin(this,ssoHandler,true);

            }
        } else if (id == R.id.account_bind_qq) {
            CommonToast.showShortToast(mContext, R.string.prompt_expecting);
        } else if (id == R.id.unbind_cancel) {
            dismissUnbindDialog();
        } else if (id == R.id.unbind) {
            unbindAccount();
        }
    }

    private void updateUnbindDialog(int type) {
        showUnbindDialog();
        // When exactly one binding remains, the unbind button is hidden and an info text is shown
        // instead, so the last identity cannot be removed from this dialog.
        if (bindList != null && bindList.size() == 1) {
            unbindButton.setVisibility(View.GONE);
            unbindInfoText.setVisibility(View.VISIBLE);
        } else {
            unbindInfoText.setVisibility(View.GONE);
            unbindButton.setVisibility(View.VISIBLE);
            String typeText =
                    (type == TYPE_WEIXIN ?
                            getResources().getString(R.string.account_safe_weixin):
                                    getResources().getString(R.string.account_safe_weibo));
            // The "#" placeholder in the unbind label is replaced with the account type name. Any
            // type other than TYPE_WEIXIN gets the weibo label.
            unbindButton.setText(getResources().getString(R.string.unbind_account).replace("#",
                    typeText));
        }

    }


    private void showUnbindDialog() {
        if (null != unbindDialog && !unbindDialog.isShowing()) {
            unbindDialog.show();
        }

    }
    private void dismissUnbindDialog() {
        if (null != unbindDialog && unbindDialog.isShowing()) {
            unbindDialog.dismiss();
        }

    }
    /**
     * 解绑第三方账号
     */
    private void unbindAccount() {
        // The request carries currentType as text, for example "2" for TYPE_WEIBO. Success or
        // failure always closes the dialog.
        ThirdPartyApi.unbindThirdAccount(new ICallback() {
            @Override
            public void onSuccess(Object obj, int requestCode) {
                CommonToast.showShortToast(mContext, getResources().getString(R.string.account_safe_unbind_success));
                if(currentType == TYPE_WEIXIN){
                    hasWeixin = false;
                }else if (currentType == TYPE_WEIBO){
                    hasWeibo = false;
                }
                reloadBindList();
                dismissUnbindDialog();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, int requestCode) {
                CommonToast.showShortToast(mContext, errorMsg);
                dismissUnbindDialog();

            }
        }, currentType + "");

    }

    private void openSetPassword(int type) {
        // Only login types 1 and 2 open the set-password screen, with null for the first two
        // arguments. Other types make the tap do nothing.
        if (loginType == 1 || loginType == 2) {
            SetPwdActivity.start(mContext, null, null, type);
        }
    }

    /**
     * 重新获取绑定列表并刷新界面
     */
    private void reloadBindList() {
        // 获取绑定的列表
        ThirdPartyApi.listThirdBindings(new ICallback() {

            @Override
            public void onSuccess(Object obj, int requestCode) {
                String str = (String) obj;
                // The loading dialog is hidden before parsing. An empty response leaves the
                // bindings and texts unchanged.
                hideDialog();
                if (!TextUtils.isEmpty(str)) {
                    Type type = new TypeToken<List<AccountBindModel>>() {}.getType();
                    List<AccountBindModel> list =
                            (List<AccountBindModel>) GsonUtil.getGsonInstance().fromJson(str,
                                    type);
                    // Copied into an ArrayList to keep bindList's type, then the parsed list is
                    // applied to the screen.
                    bindList = new ArrayList<>(list);
                    applyBindList(list);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, int requestCode) {
                // Load failures share onFailure3, which hides the dialog and shows the message.
                onFailure3(errorCode, errorMsg);
            }
        },-1);
    }

    private void applyBindList(List<AccountBindModel> list) {
        // All four shown texts are first reset to the "unbound" label, so any type missing from
        // the list displays as unbound. qqText is not touched.
        String value = getResources().getString(R.string.account_safe_unbind);
        mobileText = value;
        emailText = value;
        weixinText = value;
        weiboText = value;
        // A null or empty list skips parsing and leaves every text at the "unbound" label.
        if (list != null && list.size() > 0) {
            parseBindList(list);
        }
        updateBindTexts();
    }



    private void parseBindList(List<AccountBindModel> list) {
        // If several entries share a type, the last one sets the text. Entries with other type
        // codes are ignored.
        for (AccountBindModel model : list) {
            int type = model.getType();
            String name = model.getName();
            if (type == TYPE_MOBILE) {
                hasMobile = true;
                mobileText = getAccountName(name);
            } else if (type == TYPE_EMAIL) {
                hasEmail = true;
                emailText = getAccountName(name);
            } else if (type == TYPE_WEIXIN) {
                hasWeixin = true;
                weixinText = getAccountName(name);
            } else if (type == TYPE_WEIBO) {
                hasWeibo = true;
                weiboText = getAccountName(name);
            }
        }
    }

    private String getAccountName(String name) {
        // An empty name shows the "unbound" label, even though the matching flag has already been
        // set true.
        return (TextUtils.isEmpty(name) ? getResources()
                .getString(R.string.account_safe_unbind) : name);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

    }


    /**
     * Shows the texts prepared by applyBindList. The view fields must already be set by
     * onContentChanged.
     */
    private void updateBindTexts() {
        mobileValueText.setText(mobileText);
        emailValueText.setText(emailText);
        weixinValueText.setText(weixinText);
        weiboValueText.setText(weiboText);

    }

    @Override
    public void onSuccess2(Object obj) {
        // A SimpleCallback success shows a bind-success toast and refreshes the list.
        CommonToast.showShortToast(mContext,"绑定成功");
        reloadBindList();
    }
    @Override
    public void onFailure3(int errorCode, String errorMsg) {
        hideDialog();
        CommonToast.showShortToast(mContext,errorMsg);
    }

    @Override
    public void isFirstLogin(UserModel userModel) {

    }

    @Override
    public void notFirstLogin(UserModel userModel) {

    }

    @Override
    public void queryError(int errorCode, String errorMsg) {
        hideDialog();
        CommonToast.showShortToast(mContext,errorMsg);
    }

    /**
     * The two values returned by the third-party login are passed unchanged to
     * LoginManager.toBindThirdAccount.
     */
    @Override
    public void getThirdIdSuccess(String s, String s1) {
        loginManager.toBindThirdAccount(s,s1);
    }

    @Override
    public void loginSuccess(String s, String s1) {
        LogUtils.e("loginSuccess========");
        hideDialog();
        CommonToast.showShortToast(mContext,getString(R.string.bind_account_success));
        reloadBindList();
    }

    @Override
    public void onFailure2(int errorCode, String errorMsg) {
        hideDialog();
        // The error message is appended directly after the fixed prefix, with no separator.
        CommonToast.showShortToast(mContext,"Bind Failure" + errorMsg);
    }

}
