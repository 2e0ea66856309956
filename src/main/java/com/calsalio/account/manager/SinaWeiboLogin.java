/*
 * Runs Sina Weibo login in three steps. startSinaWeiboLogin hands this object to the SSO handler's
 * authorize, and the SDK answers through onComplete, onWeiboException or onCancel. After a valid
 * session, the user profile is fetched from users/show.json and parsed into a UserModel, and the
 * server is then asked whether this Weibo account is logging in for the first time. Every failure
 * and cancel reaches the listener as queryError, so startSinaWeiboLogin must have set the listener
 * before the SDK calls back.
 */
package com.calsalio.account.manager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.calsalio.account.callback.LoginStateCallback;
import com.calsalio.account.api.ThirdPartyApi;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.LogUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录第一步：微博授权。<br>
 * 登录第二步：验证微博账号是否第一次登录。
 *
 */
public class SinaWeiboLogin implements WeiboAuthListener {
    private static SinaWeiboLogin mInstance;
    private SsoHandler mSinaSsoHandler;
    private LoginStateCallback mListener;
    private Oauth2AccessToken mAccessToken;
    private Context mContext;

    /**
     * Default state, replaced by any non-empty state passed to the constructor.
     */
    public String mState = "demo_wx_login";

    /** 新浪API接口：获取授权用户个人信息 */
    public static final String SINA_WEBO_INFO = System.getProperty("yd.weibo.host", "https://api.weibo.com/") + "2/users/show.json";

    /**
     * Set by parseSinaWeiboData and then read when the account query is sent.
     */
    private String unionId;
    private String avatar_hd;
    /**
     * Default only; parseSinaWeiboData always overwrites it with 1 or 2.
     */
    private int sex = 1;

    /** 标识：是否为绑定操作 */
    private boolean isBind = false;

    /**
     * Instantiates a new sina weibo login.
     */
    public SinaWeiboLogin(Context context, String state) {
        if (!TextUtils.isEmpty(state)) {
            mState = state;
        }
        mContext = context;
    }

    /**
     * Start sina weibo login.
     *
     * @param mListener
     * @param mSinaSsoHandler

     */
    public void startSinaWeiboLogin(LoginStateCallback mListener,
                                    SsoHandler mSinaSsoHandler) {
        this.mListener = mListener;
        this.mSinaSsoHandler = mSinaSsoHandler;
        // Passes this object as the auth listener, so the SDK's result comes back to onComplete,
        // onWeiboException or onCancel.
        mSinaSsoHandler.authorize(this);
    }

    /**
     * Start sina weibo login.
     *
     * @param mListener
     * @param mSinaSsoHandler
     * @param isBind          the is bind
     */
    public void startSinaWeiboLogin(LoginStateCallback mListener,
                                    SsoHandler mSinaSsoHandler, boolean isBind) {
        // Set before authorization starts so the flag is already in place when parseSinaWeiboData
        // runs.
        this.isBind = isBind;
        startSinaWeiboLogin(mListener, mSinaSsoHandler);
    }

    @Override
    public void onComplete(Bundle bundle) {
        // 从 Bundle 中解析 Token
        mAccessToken = Oauth2AccessToken.parseAccessToken(bundle);
        // The raw uid and access token from the bundle are what the profile request sends.
        String uid = bundle.getString("uid");
        String accessToken = bundle.getString("access_token");
        // For an invalid session, a numeric code in the bundle becomes the error code, otherwise 0
        // is used. A non-numeric code also becomes 0.
        if (mAccessToken.isSessionValid()) {
            CommonToast.showShortToast(mContext, "微博授权成功");
            getSinaWeiboUserInfo(accessToken, uid);
        } else {
            String code = bundle.getString("code");
            String message = "微博授权失败";
            if (!TextUtils.isEmpty(code)) {
                message = message + "Obtained the code: " + code;

            }
            int errorCode = 0;
            try {
                // For example, code "21327" gives 21327 and "abc" gives 0.
                errorCode = TextUtils.isEmpty(code) ? 0 : Integer.valueOf(code);
            } catch (NumberFormatException e) {
                errorCode = 0;
            }
            mListener.queryError(errorCode, message);
        }
    }

    private void getSinaWeiboUserInfo(String accessToken, String uid) {
        ThirdPartyApi.getSinaUserInfo(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int code) {
                // Null data or a parse exception is reported to mListener as an error.
                if (data != null) {
                    try {
                        UserModel mUserModel = parseSinaWeiboData(data);
                        if (mUserModel != null) {
                            // Uses the unionId field that parseSinaWeiboData has just set from the
                            // response.
                            query(unionId, mUserModel);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mListener.queryError(0, "新浪微博：获取用户信息失败");
                    }
                } else {
                    mListener.queryError(0, "新浪微博：获取用户信息失败");
                }
            }

            @Override
            public void onFailure(int code, String message, int extra) {
                mListener.queryError(code, message);
                LogUtils.i("新浪微博：获取用户信息失败");
            }

        }, SINA_WEBO_INFO, accessToken, uid);

    }

    private void query(final String unionId, final UserModel userModel) {
        ThirdPartyApi.queryThirdAccount(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int code) {
                if (null != data) {
                    try {
                        // "first" is read as an int and compared as text: 0 means first login, and
                        // any other value means not first. A missing key throws JSONException,
                        // which is reported to the listener as an error.
                        String first = new JSONObject(data).getInt("first") + "";
                        if ("0".equals(first)) {
                            // 首次登录
                            mListener.isFirstLogin(userModel);
                        } else {
                            // 非首次登录
                            mListener.notFirstLogin(userModel);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mListener.queryError(0, "新浪微博：查询账号失败");
                    }
                } else {
                    mListener.queryError(0, "新浪微博：查询账号失败");
                }
            }

            @Override
            public void onFailure(int code, String message, int extra) {
                mListener.queryError(code, message);
            }

        }, unionId, "2", -1);

    }

    /**
     * 解析微博json数据
     *
     * @param response the response
     * @return the user model
     */
    private UserModel parseSinaWeiboData(String response) {
        JSONObject responseObj = null;
        try {
            // On a parse failure responseObj stays null and the next line throws a
            // NullPointerException. The catch in getSinaWeiboUserInfo reports that to the
            // listener.
            responseObj = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // optString gives an empty string for a missing key, so absent fields become "" rather
        // than null.
        unionId = responseObj.optString("idstr");

        String nickname = responseObj.optString("name");
        avatar_hd = responseObj.optString("avatar_hd");
        // For example, an avatar URL ending in "/0/1" is stored as "".
        if (avatar_hd.endsWith("0/0") || avatar_hd.endsWith("0/1")) { // 无效的头像地址置为空值
            avatar_hd = "";
        }
        String sex_temp = responseObj.optString("gender");
        String location = responseObj.optString("location");
        // Only "m" gives 1; any other value, a missing gender included, gives 2.
        if ("m".equals(sex_temp)) {
            sex = 1;// 男
        } else {
            sex = 2;// 女
        }
        LogUtils.i("新浪微博：" + "response:" + response.toString());

        UserModel userModel = new UserModel();
        userModel.setThirdId(unionId);
        userModel.setType("2");
        userModel.setUserName(nickname);
        userModel.setAvatar(avatar_hd);
        userModel.setCity(location);
        userModel.setSex(sex+"");
        // The fields below are fixed values, not taken from the Weibo response.
        userModel.setBirthday("1990-01-01");
        userModel.setEmail("");
        userModel.setHeight("163");
        userModel.setWeight("48000");

        // getThirdIdSuccess fires during parsing, before the account query starts.
        if (isBind) { // 绑定时回传第三方ID
            mListener.getThirdIdSuccess(unionId, "2");

        }
        return userModel;
    }

    /**
     * onWeiboException
     */
    @Override
    public void onWeiboException(WeiboException e) {
        // The toast shows the prefixed message, while the listener gets code 0 and the bare
        // exception message.
        String message = "Auth exception : " + e.getMessage();
        CommonToast.showShortToast(mContext, message);
        mListener.queryError(0, e.getMessage());
    }

    /**
     * 新浪取消授权
     */
    @Override
    public void onCancel() {
        // A cancel is reported as an error with code 0.
        mListener.queryError(0, "取消授权");
    }

}
