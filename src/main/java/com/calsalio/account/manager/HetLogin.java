/*
 * Password login entry. It sends the account and password to LoginApi and routes the result into
 * LoginManager, with the caller's callback set on it. On success the login type is derived from
 * the form of the account: "3" for a phone number, "4" for an email, otherwise null.
 */
package com.calsalio.account.manager;

import android.text.TextUtils;

import com.calsalio.account.callback.LoginStateCallback;
import com.calsalio.account.api.LoginApi;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.StringUtils;

public class HetLogin {

    // 对外提供的接口
    public static void login(final LoginStateCallback callback,
                                final String account, final String passwd) {
        LoginApi.login(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int code) {
                // Empty success data ends here, and the callback is never called.
                if (!TextUtils.isEmpty(data)) {
                    String type = null;
                    if (StringUtils.isPhoneNum(account)) {
                        type = "3";
                    } else if (StringUtils.isEmail(account)) {
                        type = "4";
                    }
                    // The callback is set just before use because LoginManager is a singleton
                    // whose callback any other flow may have replaced.
                    LoginManager.getInstance()
                            .setLoginCallback(callback)
                            .loginSuccess(data, null, type);
                }
            }

            @Override
            public void onFailure(int code, String message, int extra) {
                LoginManager.getInstance()
                        .setLoginCallback(callback)
                        .loginFailure(code, message);
            }
        }, account, passwd, -1);
    }

}
