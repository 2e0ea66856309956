/*
 * Central login state for the account module. The entry points check their arguments and start
 * password, Weibo or Weixin login. On success, loginSuccess stores the auth token through
 * TokenManager and records the login type in preferences and AccountConstant.IS_THIRD_LOGIN. It
 * then requests the user info, reports to the callback, and posts a LoginEvent on EventBus. logout
 * clears the token and user model and posts a LogoutEvent. The singleton's one callback must be
 * set through setLoginCallback before loginSuccess or loginFailure runs, or they throw.
 */
package com.calsalio.account.manager;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.account.callback.LoginStateCallback;
import com.calsalio.account.api.ThirdPartyApi;
import com.calsalio.account.constant.AccountConstant;
import com.calsalio.account.event.LoginEvent;
import com.calsalio.account.event.LogoutEvent;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.AppContext;
import com.calsalio.common.business.manager.TokenManager;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.model.AuthModel;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import de.greenrobot.event.EventBus;

public class LoginManager {

    /**
     * Shared by every flow on the singleton; each setLoginCallback replaces it, so a later flow
     * overwrites the callback of an earlier one.
     */
    private LoginStateCallback mLoginCallback;
    private static volatile LoginManager mInstance;

    /**
     * Refreshed from the application context on every getInstance call; the static hadleLoginType
     * writes preferences with it, so getInstance must have run first.
     */
    private static Context mContext;
    /**
     * Integer codes saved under the "loginType" preference.
     */
    private static final int MOBILE = 1;
    private static final int EMAIL = 2;
    private static final int WEIXIN = 3;
    private static final int WEIBO = 4;


    /**
     * Type strings from callers, mapped in hadleLoginType: "1" to WEIXIN (3), "2" to WEIBO (4),
     * "3" to MOBILE (1), "4" to EMAIL (2).
     */
    private static final String LOGIN_TYPE_WEIXIN = "1";
    private static final String LOGIN_TYPE_WEIBO = "2";
    private static final String LOGIN_TYPE_MOBLE = "3";
    private static final String LOGIN_TYPE_EMAIL = "4";


    /**
     * Passed as the sync flag when binding a third account.
     */
    private static final String IS_SYNC = "1";


    /**
     * Sets the login callback.
     *
     * @param mCallback the m callback
     */
    public LoginManager setLoginCallback(LoginStateCallback mCallback) {
        // Returns this so a call can chain into loginSuccess or loginFailure, as HetLogin does.
        this.mLoginCallback = mCallback;
        return this;
    }

    public static LoginManager getInstance() {
        mContext = AppContext.getInstance().getAppContext();
        if (null == mInstance) {
            synchronized (LoginManager.class) {
                if (null == mInstance) {
                    mInstance = new LoginManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Throws if no callback was set. The token in data is stored, and the login type recorded, before
     * the user info request is made. Null or empty data, as after binding a third account, keeps the
     * token and the login type already stored.
     */
    protected void loginSuccess(String data, final String thirdId, final String type) {
        judgeCallbackNull();
        if(!TextUtils.isEmpty(data)){
            dealWithAuth(data);
            hadleLoginType(type);
        }

        // The user info request runs even when data was empty. Success calls loginSuccess on the
        // callback and posts LoginEvent(true); failure calls queryError and posts
        // LoginEvent(false).
        UserManager.getInstance().getUserInfo(new ICallback<String>() {

            @Override
            public void onSuccess(String data, int code) {
                mLoginCallback.loginSuccess(thirdId, type);
                notifyLogin(true);
            }

            @Override
            public void onFailure(int code, String message, int extra) {
                mLoginCallback.queryError(code, message);
                notifyLogin(false);
            }
        }, thirdId, type);

    }

    private void judgeCallbackNull() {
        if (null == mLoginCallback) {
            throw new IllegalArgumentException(
                    "please invoke setLoginCallback(IQueryFirstLoginCallback mLoginCallback)");
        }
    }

    public static void hadleLoginType(String type) {
        // Weixin or Weibo marks a third-party login; any other type, null included, marks a normal
        // one. "loginType" is written only for the four known strings, so for example type "3"
        // stores false and 1, while null leaves the old loginType in place.
        if (LOGIN_TYPE_WEIXIN.equals(type) || LOGIN_TYPE_WEIBO.equals(type)) {// 三方登录
            AccountConstant.IS_THIRD_LOGIN = true;
            SharePreferencesUtil.putBoolean(mContext, "isThirdLogin",
                    true);
            if (LOGIN_TYPE_WEIXIN.equals(type)) {
                SharePreferencesUtil.putInt(mContext, "loginType",
                        LoginManager.WEIXIN);
            } else if (LOGIN_TYPE_WEIBO.equals(type)) {
                SharePreferencesUtil.putInt(mContext, "loginType",
                        LoginManager.WEIBO);
            }
        } else {// 非三方登录
            AccountConstant.IS_THIRD_LOGIN = false;
            SharePreferencesUtil.putBoolean(mContext, "isThirdLogin",
                    false);
            if (LOGIN_TYPE_MOBLE.equals(type)) {
                SharePreferencesUtil.putInt(mContext, "loginType",
                        LoginManager.MOBILE);
            } else if (LOGIN_TYPE_EMAIL.equals(type)) {
                SharePreferencesUtil.putInt(mContext, "loginType",
                        LoginManager.EMAIL);
            }
        }
    }

    protected void loginFailure(int code, String message) {
        // Unlike loginSuccess, a failure posts no LoginEvent.
        judgeCallbackNull();
        mLoginCallback.queryError(code, message);
    }

    /**
     * Notify login.
     *
     * @param isSuccess the is success
     */
    public void notifyLogin(boolean isSuccess) {
        LoginEvent event = new LoginEvent();
        event.setLoginSuccess(isSuccess);
        EventBus.getDefault().post(event);
    }


    private static void notifyLogout(){
        LogoutEvent event = new LogoutEvent();
        EventBus.getDefault().post(event);
    }

    /**
     * Logout.
     */
    public static void logout() {
        // The token and user model are cleared before LogoutEvent is posted, so the event follows
        // the clearing.
        TokenManager.getInstance().clearAuth();
        UserManager.getInstance().setUserModel((UserModel) null);
        notifyLogout();
    }


    /**
     * Checks if is login.
     *
     * @return true, if is login
     */
    public static boolean isLogin() {
        AuthModel authModel = TokenManager.getInstance().getAuthModel();
        // Logged in means an auth model with a non-empty access token; nothing else about the
        // token is checked here.
        if (null != authModel && !TextUtils.isEmpty(authModel.getAccessToken())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Deal with auth.
     *
     * @param data
     */
    private void dealWithAuth(String data) {
        // Empty data throws; loginSuccess calls this only after its own empty check. The JSON is
        // parsed by Gson into an AuthModel.
        if (TextUtils.isEmpty(data)) {
            throw new RuntimeException("the authModel is null");
        } else {
            AuthModel authModel = GsonUtil.getGsonInstance().fromJson(data,
                    AuthModel.class);
            TokenManager.getInstance().setAuthModel(authModel);
        }
    }


    /**
     * 关联第三方账户
     *
     * @param thirdId
     * @param bindType
     */
    public void toBindThirdAccount(final String thirdId, final String bindType) {
        // On success, loginSuccess runs with null data, so the stored token is kept and only the
        // user info is fetched again with the third id and bind type.
        ThirdPartyApi.relateThirdAccountInfo(new ICallback() {
            @Override
            public void onSuccess(Object data, int code) {
                loginSuccess(null, thirdId, bindType);
            }

            @Override
            public void onFailure(int code, String message, int extra) {
                judgeCallbackNull();
                mLoginCallback.queryError(code, message);
            }
        }, thirdId, bindType, UserManager.getInstance().getUserModel());
    }

    /**
     * 第三方绑定至账户
     *
     * @param thirdLoginUserModel
     */
    public void bind(final String type,UserModel thirdLoginUserModel) {
        ThirdPartyApi.bindThirdAccount(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int code) {
                // Empty data ends silently, and a failure only shows a toast; in neither case does
                // the callback hear of it.
                if (!TextUtils.isEmpty(data)) {
                    loginSuccess(data, thirdLoginUserModel.getThirdId(), type);
                }
            }

            @Override
            public void onFailure(int code, String message, int extra) {
                CommonToast.showShortToast(AppContext.getInstance().getAppContext(), message);
            }

        }, type, IS_SYNC, thirdLoginUserModel, -1);
    }

    // 对外提供的接口

    /**
     * @param mCallback
     * @param username
     * @param passwd
     */
    public void hetLogin(LoginStateCallback mCallback, String username, String passwd) {
        // A null callback throws here, before any request is sent.
        if (null != mCallback) {
            HetLogin.login(mCallback, username, passwd);
        } else {
            throw new NullPointerException("the IQueryFirstLoginCallback cannot be null");
        }
    }

    /**
     * 新浪微博登录
     *
     * @param mCallback
     * @param mSsoHandler
     */
    public void sinaWeiboLogin(LoginStateCallback mCallback, SsoHandler mSsoHandler) {
            // The handler is checked first, then the callback. The login object gets a null state,
            // so it keeps its default.
            if (null != mSsoHandler) {
                if (null != mCallback) {
                    SinaWeiboLogin mSinaWeiboLogin = new SinaWeiboLogin(mContext, null);
                    mSinaWeiboLogin.startSinaWeiboLogin(mCallback, mSsoHandler);
                } else {
                    throw new NullPointerException("the IQueryFirstLoginCallback cannot be null");
                }
            } else {
                throw new NullPointerException("the SsoHandler cannot be null !!!");
            }
    }

    /**
     * 微信登录
     *
     * @param mCallback
     */
    public void weixinLogin(LoginStateCallback mCallback) {
            if (null != mCallback) {
                // The callback goes straight to WeiXinLogin and is not stored in mLoginCallback.
                WeiXinLogin mWeiXinLogin = new WeiXinLogin(null);
                mWeiXinLogin.startWeixinLogin(mCallback);
            } else {
                throw new NullPointerException("the IQueryFirstLoginCallback cannot be null");
            }
    }
}
