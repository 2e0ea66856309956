/*
 * Links accounts on outside login providers to platform accounts and fetches profile data from
 * those providers. The first six methods call the app's own server through HetNetworkBuilder, each
 * with setSign and setHttps. Of these, query, bind and relate go out without an access token. The
 * last three use the plain NetworkBuilder over BaseNetwork against URLs the caller supplies, each
 * with a provider-specific JSON parser: WeixinJsonParse or SinaJsonParse. No state is kept between
 * calls.
 */
package com.calsalio.account.api;

import com.calsalio.account.model.UserModel;
import com.calsalio.account.parse.SinaJsonParse;
import com.calsalio.account.parse.WeixinJsonParse;
import com.calsalio.common.business.network.BaseNetwork;
import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.business.network.NetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.utils.SecurityUtils;

import java.util.TreeMap;

public class ThirdPartyApi {

    /**
     * 根据第三方帐户获取het平台用户信息
     */
    public static void queryThirdAccount(ICallback callback, String thirdId, String type, int requestId) {
        TreeMap<String, String> params = new TreeMap<>();
        // The pair of thirdId and type is the whole lookup key; nothing else is sent.
        params.put("thirdId", thirdId);
        params.put("type", type);
        new HetNetworkBuilder(new HetBaseNetwork())
                .setHttps()
                .setSign()
                .setNoAccessToken()
                .setUrl(ComUrls.SERVER_HOST + "v1/user/third/query")
                .setMethod(1)
                .setParams(params)
                .setCallBack(callback)
                .setId(requestId)
                .commit();
    }

    /**
     * 绑定的第三方帐户
     */
    public static void bindThirdAccount(ICallback callback, String type, String sync, UserModel userModel, int requestId) {
        TreeMap<String, String> params = new TreeMap<>();
        // thirdId is read from the model rather than taken as a separate argument, unlike
        // queryThirdAccount and relateThirdAccount. A null userModel makes this line throw
        // NullPointerException.
        params.put("thirdId", userModel.getThirdId());
        params.put("type", type);
        params.put("sync", sync);

        // Profile fields are copied from the model one by one. A getter that returns null puts a
        // null value into the TreeMap, which TreeMap accepts for values.
        params.put("userName", userModel.getUserName());
        params.put("avatar", userModel.getAvatar());
        params.put("sex", userModel.getSex());
        params.put("birthday", userModel.getBirthday());
        params.put("weight", userModel.getWeight());
        params.put("height", userModel.getHeight());
        params.put("city", userModel.getCity());

        new HetNetworkBuilder(new HetBaseNetwork())
                .setHttps()
                .setNoAccessToken()
                .setUrl(ComUrls.SERVER_HOST + "v1/user/third/bind")
                .setMethod(1)
                .setParams(params)
                .setCallBack(callback)
                .setId(requestId)
                .setSign()
                .commit();
    }

    /**
     * 将第三方帐户关联到已有的平台账号
     */
    public static void relateThirdAccount(ICallback callback, String thirdId, String type, String account, String password, int requestId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("thirdId", thirdId);
        params.put("type", type);
        params.put("account", account);
        // Only the password is encrypted; account, thirdId and type are sent as given.
        params.put("password", SecurityUtils.encrypt(password));

        new HetNetworkBuilder(new HetBaseNetwork())
                .setHttps()
                .setSign()
                .setNoAccessToken()
                .setUrl(ComUrls.SERVER_HOST + "v1/user/third/relate")
                .setMethod(1)
                .setParams(params)
                .setCallBack(callback)
                .setId(requestId)
                .commit();
    }

    /**
     * 解绑
     */
    public static void unbindThirdAccount(ICallback callback, String type) {
        // Only the provider type is sent, with no thirdId. Unlike the calls above there is no
        // setNoAccessToken, so the access token is kept. The request id is fixed at -1 rather than
        // taken from the caller.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("type", type);
        new HetNetworkBuilder(new HetBaseNetwork())
                .setHttps()
                .setSign()
                .setUrl(ComUrls.SERVER_HOST + "v1/user/third/unbind")
                .setMethod(1)
                .setParams(params)
                .setCallBack(callback)
                .setId(-1)
                .commit();
    }

    /**
     * 查询已绑定的第三方帐户信息
     */
    public static void listThirdBindings(ICallback callback, int requestId) {
        // Sends no parameters at all, because setParams is never called.
        new HetNetworkBuilder(new HetBaseNetwork())
                .setHttps()
                .setSign()
                .setUrl(ComUrls.SERVER_HOST + "v1/user/third/listBind")
                .setMethod(1)
                .setCallBack(callback)
                .setId(requestId)
                .commit();
    }

    //关联第三方帐号信息
    public static void relateThirdAccountInfo(ICallback callback,String thirdId, String type, UserModel userModel) {
        // Sends the same profile fields as bindThirdAccount, but thirdId comes from the argument
        // and no sync flag is sent. The request id is fixed at -1.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("thirdId", thirdId);
        params.put("type", type);
        params.put("userName", userModel.getUserName());
        params.put("avatar", userModel.getAvatar());
        params.put("sex", userModel.getSex());
        params.put("birthday", userModel.getBirthday());
        params.put("weight", userModel.getWeight());
        params.put("height", userModel.getHeight());
        params.put("city", userModel.getCity());
        new HetNetworkBuilder(new HetBaseNetwork())
                .setSign()
                .setId(-1)
                .setParams(params)
                .setCallBack(callback)
                .setUrl(ComUrls.SERVER_HOST + "v1/user/third/account/relate")
                .setMethod(1)
                .setHttps()
                .commit();
    }

    /**
     * 获取微信用户资料
     */
    public static void getWeixinUserInfo(ICallback callback, String userInfoUrl, String access_token, String openid, int requestId) {
        // The keys access_token and openid are sent to the caller-supplied userInfoUrl. This
        // request has no setSign or setHttps call.
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("access_token", access_token);
        treeMap.put("openid", openid);

        // WeixinJsonParse is set as the JSON code parser for the response.
        new NetworkBuilder(new BaseNetwork())
                .setIJsonCodeParse(new WeixinJsonParse())
                .setCallBack(callback)
                .setParams(treeMap)
                .setUrl(userInfoUrl)
                .setMethod(0)
                .setId(requestId)
                .commit();
    }

    /**
     * 用授权码获取微信token
     */
    public static void getWeixinAccessToken(ICallback<String> callback, String tokenUrl, String appID, String appSecret, String code, String grantType, int requestId) {
        // Sends appID, appSecret, code and grantType under the keys appid, secret, code and
        // grant_type, so the app secret is carried in this request's parameters.
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("appid", appID);
        treeMap.put("secret", appSecret);
        treeMap.put("code", code);
        treeMap.put("grant_type", grantType);

        new NetworkBuilder(new BaseNetwork())
                .setIJsonCodeParse(new WeixinJsonParse())
                .setCallBack(callback)
                .setParams(treeMap)
                .setUrl(tokenUrl)
                .setMethod(0)
                .setId(requestId)
                .commit();
    }

    /**
     * Unlike the two Weixin calls, this takes no request id and never calls setId, and it parses
     * with SinaJsonParse.
     */
    public static void getSinaUserInfo(ICallback callback, String url, String accessToken, String uid) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("access_token", accessToken);
        treeMap.put("uid", uid);

        new NetworkBuilder(new BaseNetwork())
                .setIJsonCodeParse(new SinaJsonParse())
                .setCallBack(callback)
                .setParams(treeMap)
                .setUrl(url)
                .setMethod(0)
                .commit();
    }
}
