/*
 * Sends the three requests of an account-binding flow to the server: a password check, a
 * verification-code request for an account, and the binding itself. Each method fills its own
 * sorted parameter map, configures a fresh HetNetworkBuilder over a new HetBaseNetwork and commits
 * it, so calls share no state. Results arrive only through the caller's callback, tagged with the
 * request id the caller passed in.
 */
package com.calsalio.account.api;

import android.text.TextUtils;

import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.utils.SecurityUtils;

import java.util.TreeMap;

public class BindApi {

    //检测密码
    public static void checkBindPassword(ICallback callback, String password,int requestId) {
        TreeMap<String, String> params = new TreeMap<>();
        // The password goes through SecurityUtils.encrypt before it is put in the map, so the raw
        // value is not among the parameters.
        params.put("password", SecurityUtils.encrypt(password));
        new HetNetworkBuilder(new HetBaseNetwork())
                .setHttps()
                .setSign()
                .setId(requestId)
                .setParams(params)
                .setCallBack(callback)
                .setMethod(1)
                .setUrl(ComUrls.SERVER_HOST + "v1/account/bind/checkPassword")
                .commit();
    }

    //获取验证码
    public static void getBindVeriCode(ICallback callback, String account,int requestId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("account", account);
        // Unlike the other two requests here, this one has no setSign call.
        new HetNetworkBuilder(new HetBaseNetwork())
                .setHttps()
                .setId(requestId)
                .setParams(params)
                .setCallBack(callback)
                .setMethod(1)
                .setUrl(ComUrls.SERVER_HOST + "v1/account/bind/getVeriCode")
                .commit();
    }

    //绑定帐号（不设置密码）
    public static void setBindAccount(ICallback callback,String account,String code,int requestId) {
        // Delegates with a null password, so the TextUtils.isEmpty check in the five-argument
        // overload leaves the password key out and only account and code are sent.
        setBindAccount(callback,account,null,code,requestId);
    }

    //绑定帐号，密码为空时不提交
    public static void setBindAccount(ICallback callback, String account,String password,String random,int requestId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("account", account);
        if (!TextUtils.isEmpty(password)){
            params.put("password", SecurityUtils.encrypt(password));
        }
        // The fourth argument is sent under the key "code" whichever overload was used. From the
        // three-argument overload it is the code the caller passed.
        params.put("code", random);
        new HetNetworkBuilder(new HetBaseNetwork())
                .setHttps()
                .setId(requestId)
                .setSign()
                .setParams(params)
                .setCallBack(callback)
                .setMethod(1)
                .setUrl(ComUrls.SERVER_HOST + "v1/account/bind/setAccount")
                .commit();
    }
}
