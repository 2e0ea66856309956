/*
 * Logs in with account and password, and reads or clears the local login state held in the shared
 * TokenManager. Setting its auth model to null logs out. A stored auth model with a non-empty
 * access token counts as logged in.
 */
package com.calsalio.account.api;

import com.calsalio.common.AppContext;
import com.calsalio.common.business.manager.TokenManager;
import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.utils.SecurityUtils;

import java.util.TreeMap;

public class LoginApi {

    //正常登录
    public static void login(ICallback callback, String userName, String password,int requestId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("account", userName);
        // The password is encrypted with encrypt4login and the app secret from AppContext, not
        // with the plain encrypt used by the other account calls.
        params.put("password", SecurityUtils.encrypt4login(password, AppContext.getAppSecret()));
        new HetNetworkBuilder(new HetBaseNetwork())
                .setCallBack(callback)
                .setParams(params)
                .setUrl(ComUrls.SERVER_HOST + "v1/account/login")
                .setMethod(1)
                .setId(requestId)
                .setNoAccessToken()
                .setSign()
                .setHttps()
                .commit();
    }

    public static void loginOut(){
        TokenManager.getInstance().setAuthModel(null);
    }

    public static boolean isLogin(){
        // Returns false when no auth model is stored or its access token is the empty string.
        if (TokenManager.getInstance().getAuthModel()!=null&&!TokenManager.getInstance().getAuthModel().getAccessToken().isEmpty()){
            return true;
        }else {
            return false;
        }
    }
}
