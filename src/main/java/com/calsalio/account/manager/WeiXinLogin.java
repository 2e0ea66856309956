/*
 * Runs a WeChat OAuth login through the WeChat SDK and reports each outcome to a
 * LoginStateCallback. startWeixinLogin registers the app and sends an authorization request.
 * onResp then exchanges the returned code for a token, fetches the profile, builds a UserModel,
 * and asks the server whether the account is new. Steps share singleton state: mListener, the api
 * handle, and the openId, access_token and unionid fields that the token step fills.
 * startWeixinLogin must therefore run before onResp. In bind mode the flow stops after the profile
 * step.
 */
package com.calsalio.account.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.calsalio.account.api.ThirdPartyApi;
import com.calsalio.account.callback.LoginStateCallback;
import com.calsalio.account.constant.ThirdKeyConstant;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.AppContext;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.device.R;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiXinLogin {


    /**
     * Static and overwritten by any constructor given a non-empty state, so the last such
     * constructor sets the state sent with every later request.
     */
    public static String mState = "clife_wx_login";

    public static final String SCOPE_USERINFO = "snsapi_userinfo";

    /**
     * The host can be overridden through the yd.weixin.host system property, as in
     * WEIXIN_USER_INFO; otherwise the public WeChat API host is used.
     */
    public static final String WEIXIN_LOGIN_AUTH = System.getProperty("yd.weixin.host", "https://api.weixin.qq.com/") + "sns/oauth2/access_token";//获取token；

    public static final String WEIXIN_USER_INFO = System.getProperty("yd.weixin.host", "https://api.weixin.qq.com/") + "sns/userinfo";//获取用户信息

    private static WeiXinLogin mInstance;
    /**
     * Set by each startWeixinLogin call and read by every later callback; null until the first
     * login starts.
     */
    private LoginStateCallback mListener;// 通知登录状态回调接口


    protected String openId;//second identifier
    protected String unionid;//weixin identifier
    protected String access_token;

    private String nickName;
    private String avatarUrl;
    private int sex = 1;
    private String mWeixinAppId;
    private String mWeixnAppSecret;
    /**
     * Lives on the singleton, so once true it routes later logins into bind mode until
     * setToBind(false) or the boolean startWeixinLogin overload resets it.
     */
    private boolean isToBind = false;

    private IWXAPI api;
    private ThirdKeyConstant mThirdKeyConstant;
    private UserManager mUserManager;
    private Context mContext;

    /**
     * getInstance passes mState itself, so the singleton keeps the current static state.
     */
    public WeiXinLogin(String state) {
        if (!TextUtils.isEmpty(state)) {
            mState = state;
        }
        mThirdKeyConstant = ThirdKeyConstant.getInstance();
        mUserManager = UserManager.getInstance();
        mContext = AppContext.getInstance().getAppContext();
    }

    public void setToBind(boolean isBind) {
        isToBind = isBind;
    }

    public boolean isToBind() {
        return isToBind;
    }

    public static WeiXinLogin getInstance() {
        if (mInstance == null) {
            synchronized (WeiXinLogin.class) {
                if (mInstance == null) {
                    mInstance = new WeiXinLogin(mState);
                }
            }
        }
        return mInstance;
    }

    public IWXAPI getWXApi() {
        return api;
    }

    public void startWeixinLogin(LoginStateCallback loginStateCallback) {
        // Reads the app id and secret from ThirdKeyConstant on each call.
        startWeixinLogin(loginStateCallback, mThirdKeyConstant.getWeixinAppId(), mThirdKeyConstant.getWeixinAppSecret());
    }

    /**
     * 第三方登录方式三
     * @param loginStateCallback
     * @param isToBind
     */
    public void startWeixinLogin(LoginStateCallback loginStateCallback, boolean isToBind) {
        // Setting the flag first makes the callback receive getThirdIdSuccess instead of the
        // registration query.
        this.isToBind = isToBind;
        startWeixinLogin(loginStateCallback);
    }

    /**
     * 第三方应用登入方式一
     *
     * @param loginStateCallback
     * @param weiXinAppId get by application on wx_open
     * @param weiXinAppSecret get by application on wx_open
     */
    private void startWeixinLogin(LoginStateCallback loginStateCallback, String weiXinAppId, String weiXinAppSecret) {
        // A null app id fails at once with UnsupportedOperationException; the secret is not
        // checked.
        if (weiXinAppId == null) {
            throw new UnsupportedOperationException("the WeixinAppId cannot be null");
        }
        mWeixinAppId = weiXinAppId;
        mWeixnAppSecret = weiXinAppSecret;
        // A new IWXAPI is created and registered on every login start, replacing the one getWXApi
        // returns.
        api = WXAPIFactory.createWXAPI(mContext, weiXinAppId, true);
        api.registerApp(weiXinAppId);
        mListener = loginStateCallback;

        // Without WeChat installed, no request is sent and the listener gets error code 0.
        // Otherwise the SendAuth request carries the userinfo scope and mState, and the answer
        // arrives later through onResp.
        if (!api.isWXAppInstalled()) {
            mListener.queryError(0, "系统检测到您未安装微信");
        } else {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = WeiXinLogin.SCOPE_USERINFO;
            req.state = mState;
            api.sendReq(req);
        }
    }


    /**
     * 微信第三方应用回调处理
     * @param aty
     * @param authResp
     */
    public void onResp(Activity aty, SendAuth.Resp authResp) {
        LogUtils.e("Weixin====onResp");
        // Denied and cancelled authorizations report code 0 with different messages, and success
        // starts the token exchange. Any other code produces no callback, and in every case the
        // activity is then finished.
        switch (authResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // 拒绝授权
                if (mListener != null) {
                    mListener.queryError(0, mContext.getResources().getString(R.string.three_login_auth_failure));
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                requestWeiXinToken(mContext, authResp);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // 取消登陆
                if (mListener != null) {
                    mListener.queryError(0, mContext.getResources().getString(R.string.three_login_cancel));
                }
                break;
            default:
        }
        finishAuthActivity(aty);
    }
    private void finishAuthActivity(Activity aty) {
        // Null or already finishing activities are left alone.
        if (aty != null && !aty.isFinishing()) {
            aty.finish();
        }
    }

    /**
     * 获取微信授权的返回的code,再根据code获取token；
     *
     * @param authResp
     */
    private void requestWeiXinToken(Context aty, SendAuth.Resp authResp) {
        String code = authResp.code;
        weixin(aty, code);
    }

    /**
     * 第三方微信登录方式
     * @param aty
     * @param code
     */

    private void weixin(final Context aty, String code) {
        // An empty body or invalid JSON is reported to mListener as an error.
        ThirdPartyApi.getWeixinAccessToken(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int id) {
                if (!TextUtils.isEmpty(data)) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonObject == null) {
                        if (mListener != null) {
                            mListener.queryError(0, mContext.getResources().getString(R.string.three_login_failure));
                        }
                        return;
                    }
                    // The token reply fills the shared openId, access_token and unionid fields
                    // that parseWeixinData reads later; optString turns missing keys into empty
                    // strings.
                    openId = jsonObject.optString("openid");
                    access_token = jsonObject.optString("access_token");
                    unionid = jsonObject.optString("unionid");
                    getWeixinInfo(access_token, unionid, openId);
                } else if (mListener != null) {
                    mListener.queryError(0, mContext.getResources().getString(R.string.three_login_failure));
                }
            }

            @Override
            public void onFailure(int code, String errorMsg, int id) {
                // A request failure both shows a toast on aty and forwards the code and message to
                // the listener.
                CommonToast.showShortToast(aty,mContext.getResources().getString(R.string.three_login_failure));
                if (mListener != null) {
                    mListener.queryError(code, errorMsg);
                }
            }
        }, WEIXIN_LOGIN_AUTH, mThirdKeyConstant.getWeixinAppId(), mThirdKeyConstant.getWeixinAppSecret(), code, "authorization_code", -1);

    }

    private void getWeixinInfo(final String token, final String unionid, String openId) {
        ThirdPartyApi.getWeixinUserInfo(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int id) {
                if (data != null) {
                    try {
                        UserModel thirdUserModel = parseWeixinData(data);
                        // In bind mode only the union id and type "1" go back, and no account
                        // query is made.
                        if (isToBind()) {//绑定第三方账号
                            mListener.getThirdIdSuccess(unionid, "1");
                        } else {
                            // Otherwise the server is asked whether this WeChat account already
                            // exists.
                            if (mListener != null && thirdUserModel != null) {
                                query(unionid, thirdUserModel);
                            }
                        }

                    } catch (Exception e) {
                        // Any exception thrown while parsing or dispatching is reported to the
                        // listener as a generic failure.
                        e.printStackTrace();
                        if (mListener != null) {
                            mListener.queryError(0, mContext.getResources().getString(R.string.three_login_failure));
                        }
                    }
                } else if (mListener != null) {
                    mListener.queryError(0, mContext.getResources().getString(R.string.three_login_failure));
                }
            }

            @Override
            public void onFailure(int code, String errorMsg, int id) {
                if (mListener != null) {
                    mListener.queryError(code, errorMsg);
                }
            }
        }, WEIXIN_USER_INFO, token, openId, -1);
    }

    private void query(final String unionId, final UserModel thirdUserModel) {
         // Queries with the union id and type "1"; every result goes to mListener, which
         // startWeixinLogin set.
         ThirdPartyApi.queryThirdAccount(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int id) {
                if (data != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // "first" is required. Without it, getInt throws, the exception is caught,
                        // and it is reported to mListener as an error. 0 means not yet registered.
                        int i = jsonObject.getInt("first");
                       if (i == 0) {//0 未注册
                            // Both branches hand over the UserModel built from the WeChat profile.
                            mListener.isFirstLogin(thirdUserModel);
                        } else {
                            mListener.notFirstLogin(thirdUserModel);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mListener.queryError(0, mContext.getResources().getString(R.string.three_login_failure));
                    }
                } else {
                    mListener.queryError(0, mContext.getResources().getString(R.string.three_login_failure));
                }
            }

            @Override
            public void onFailure(int code, String errorMsg, int id) {
                mListener.queryError(code, errorMsg);
            }
        }, unionId, "1", -1);
    }

    private UserModel parseWeixinData(String data) {
        JSONObject jsonObject = null;
        try {
            // Encoding as ISO8859-1 and decoding as UTF-8 turns each character back into its byte.
            // For example, UTF-8 bytes C3 A9 misread as the two characters Ã© become %C3%A9, then
            // é again.
            String value = URLDecoder.decode(URLEncoder.encode(data, "ISO8859-1"), "UTF-8");
            jsonObject = new JSONObject(value);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Profile values are also stored in the nickName, avatarUrl and sex fields. optString and
        // optInt yield empty strings and 0 for missing keys.
        avatarUrl = jsonObject.optString("headimgurl");
        nickName = jsonObject.optString("nickname");
        String city = jsonObject.optString("city");
        sex = jsonObject.optInt("sex");
        UserModel userModel = new UserModel();
        // The third id comes from the unionid field set by the token step, not from a parameter,
        // so that step must run first.
        userModel.setThirdId(unionid);
        // Type "1" matches the type used by the account query and the bind callback.
        userModel.setType("1");
        userModel.setUserName(nickName);
        userModel.setAvatar(avatarUrl);
        userModel.setCity(city);
        userModel.setSex(sex + "");
        // Values the WeChat profile does not supply are filled with fixed defaults.
        userModel.setBirthday("1990-01-01");
        userModel.setEmail("");
        userModel.setHeight("163");
        userModel.setWeight("48000");
        return userModel;
    }

    /**
     * 将第三方账号绑定到当前登录用户
     * @param listener
     */

    public void toBindThirdAccount(final ICallback<String> listener, String thirdId, String type) {
         // Relates the third-party id to whatever getUserModel returns, which is null when
         // LoginManager reports no login. The caller's listener receives the result directly.
         ThirdPartyApi.relateThirdAccountInfo(listener, thirdId, type, mUserManager.getUserModel());

    }


}
