/*
 * Wraps the password endpoints: requesting and checking a verification code for an account,
 * setting a new password, and changing the password of the current session. The first three call
 * setNoAccessToken, so they go out without the stored token. updatePassword omits that call and
 * sends both the old and new passwords, encrypted. Only the two requests that carry a password
 * also call setSign.
 */
package com.calsalio.account.api;

import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.utils.SecurityUtils;

import java.util.TreeMap;

public class PasswordApi {

    //获取验证码
    public static void getPasswordVeriCode(ICallback callback, String account,int requestId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("account", account);
        // Uses method code 0, as does the check below, while the two password-setting calls use 1.
        new HetNetworkBuilder(new HetBaseNetwork())
                .setCallBack(callback)
                .setParams(params)
                .setUrl(ComUrls.SERVER_HOST + "v1/account/password/getVeriCode")
                .setMethod(0)
                .setId(requestId)
                .setNoAccessToken()
                .setHttps()
                .commit();
    }

    //验证验证码
    public static void checkPasswordVeriCode(ICallback callback, String account,String code,int requestId) {
        // A fresh map is built on every call, so overlapping requests do not share parameters.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("account", account);
        params.put("code", code);
        new HetNetworkBuilder(new HetBaseNetwork())
                .setCallBack(callback)
                .setParams(params)
                .setUrl(ComUrls.SERVER_HOST + "v1/account/password/checkVeriCode")
                .setMethod(0)
                .setId(requestId)
                .setNoAccessToken()
                .setHttps()
                .commit();
    }

    //设置密码
    public static void setPassword(ICallback callback, String account,String password,String random,int requestId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("account", account);
        // No old password is sent here, and the request carries no access token.
        params.put("password", SecurityUtils.encrypt(password));
        params.put("random", random);
        new HetNetworkBuilder(new HetBaseNetwork())
                .setCallBack(callback)
                .setParams(params)
                .setUrl(ComUrls.SERVER_HOST + "v1/account/password/setPassword")
                .setMethod(1)
                .setId(requestId)
                .setNoAccessToken()
                .setSign()
                .setHttps()
                .commit();
    }

    //更新密码
    public static void updatePassword(ICallback callback, String oldPassword,String password,int requestId) {
        TreeMap<String, String> params = new TreeMap<>();
        // Both the old and the new password go through SecurityUtils.encrypt before being sent.
        params.put("oldPassword", SecurityUtils.encrypt(oldPassword));
        params.put("password", SecurityUtils.encrypt(password));
        new HetNetworkBuilder(new HetBaseNetwork())
                .setCallBack(callback)
                .setParams(params)
                .setUrl(ComUrls.SERVER_HOST + "v1/account/password/update")
                .setMethod(1)
                .setId(requestId)
                .setSign()
                .setHttps()
                .commit();
    }
}
