/*
 * Wraps the three registration steps against the server: request a verification code for an
 * account, check that code, then create the account with an encrypted password and the random
 * value. Every call here uses setNoAccessToken, so none of them carries a stored token. Only the
 * last call, which carries a password, is signed.
 */
package com.calsalio.account.api;

import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.utils.SecurityUtils;

import java.util.TreeMap;

public class RegisterApi {

    //获取验证码
    public static void getRegisterVeriCode(ICallback callback, String account,int requestId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("account", account);
        // Method code 0 is used for the two code requests and 1 for account creation, the same
        // pattern as the password-reset calls.
        new HetNetworkBuilder(new HetBaseNetwork())
                .setCallBack(callback)
                .setParams(params)
                .setUrl(ComUrls.SERVER_HOST + "v1/account/register/getVeriCode")
                .setMethod(0)
                .setId(requestId)
                .setNoAccessToken()
                .setHttps()
                .commit();
    }

    //验证验证码
    public static void checkRegisterVeriCode(ICallback callback, String account,String code,int requestId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("account", account);
        params.put("code", code);
        new HetNetworkBuilder(new HetBaseNetwork())
                .setCallBack(callback)
                .setParams(params)
                .setUrl(ComUrls.SERVER_HOST + "v1/account/register/checkVeriCode")
                .setMethod(0)
                .setId(requestId)
                .setNoAccessToken()
                .setHttps()
                .commit();
    }

    //设置密码
    public static void setRegisterAccount(ICallback callback, String account,String password,String random,int requestId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("account", account);
        // The password is encrypted with SecurityUtils.encrypt, while random is sent unchanged
        // under the key "random".
        params.put("password", SecurityUtils.encrypt(password));
        params.put("random", random);
        new HetNetworkBuilder(new HetBaseNetwork())
                .setCallBack(callback)
                .setParams(params)
                .setUrl(ComUrls.SERVER_HOST + "v1/account/register/setAccount")
                .setMethod(1)
                .setId(requestId)
                .setNoAccessToken()
                .setSign()
                .setHttps()
                .commit();
    }
}
