/*
 * Reads and updates the current user's profile on the server, uploads an avatar, looks users up by
 * account or keyword, changes the password and resolves the user's location. Most calls build a
 * HetNetworkBuilder over HetBaseNetwork and call setHttps. The two avatar uploads use
 * HetMultipartNetwork with a part named avatar and set only the callback, id and URL.
 * getUserLocation is the one method that handles the response itself: it wraps the caller's
 * callback, parses the raw result into a UserLocationModel with Gson and forwards the model,
 * passing failures through unchanged.
 */
package com.calsalio.account.api;

import com.google.gson.reflect.TypeToken;
import com.calsalio.account.model.UserLocationModel;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetMultipartNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.utils.GsonUtil;

import java.io.File;
import java.io.InputStream;
import java.util.TreeMap;

public class UserApi {

    //查询用户信息
    public static void getUser(ICallback callback,int requestId) {
        // Sends no parameters and has no setSign call, with method code 0.
        new HetNetworkBuilder(new HetBaseNetwork())
                .setMethod(0)
                .setCallBack(callback)
                .setHttps()
                .setUrl(ComUrls.SERVER_HOST + "v1/user/get")
                .setId(requestId)
                .commit();
    }

    //更新用户信息
    public static void updateUser(ICallback callback, UserModel userModel, int requestId) {
        TreeMap<String, String> params = new TreeMap<>();
        // Sends the profile fields including address but not avatar, which has its own upload
        // calls below.
        params.put("userName", userModel.getUserName());
        params.put("sex", userModel.getSex());
        params.put("birthday", userModel.getBirthday());
        params.put("weight", userModel.getWeight());
        params.put("height", userModel.getHeight());
        params.put("city", userModel.getCity());
        params.put("address", userModel.getAddress());
        new HetNetworkBuilder(new HetBaseNetwork())
                .setSign()
                .setId(requestId)
                .setHttps()
                .setMethod(1)
                .setUrl(ComUrls.SERVER_HOST + "v1/user/update")
                .setCallBack(callback)
                .setParams(params)
                .commit();
    }

    //上传用户头像
    public static void uploadAvatar(ICallback callback, File file, int requestId) {
        // The file becomes a multipart part named avatar; no setMethod, setHttps or setSign is
        // called here.
        new HetNetworkBuilder(new HetMultipartNetwork("avatar", file))
                .setCallBack(callback)
                .setId(requestId)
                .setUrl(ComUrls.SERVER_HOST + "v1/user/uploadAvatar")
                .commit();
    }

    //用户头像上传
    public static void uploadAvatarStream(ICallback callback, InputStream inputStream, String fileName, int requestId) {
        // Stream variant of uploadAvatar: the stream and fileName take the file's place, under the
        // same part name and URL.
        new HetNetworkBuilder(new HetMultipartNetwork("avatar", inputStream, fileName))
                .setCallBack(callback)
                .setId(requestId)
                .setUrl(ComUrls.SERVER_HOST + "v1/user/uploadAvatar")
                .commit();
    }

    //根据帐号查找用户信息
    public static void getUserByAccount(ICallback<String> callback, String account, int requestId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("account", account);
        new HetNetworkBuilder(new HetBaseNetwork())
                .setCallBack(callback)
                .setHttps()
                .setParams(params)
                .setId(requestId)
                .setUrl(ComUrls.SERVER_HOST + "v1/user/getUserByAccount")
                .setMethod(0)
                .commit();
    }

    //根据关键字查找het帐号
    public static void searchUser(ICallback callback, String keyWord, int requestId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("keyword", keyWord);
        // Has no setMethod call, unlike getUserByAccount, and sends the keyword under the
        // lowercase key "keyword".
        new HetNetworkBuilder(new HetBaseNetwork())
                .setHttps()
                .setId(requestId)
                .setCallBack(callback)
                .setParams(params)
                .setUrl(ComUrls.SERVER_HOST + "v1/user/search")
                .commit();
    }

    //更新密码
    public static void updatePassword(ICallback callback, String oldPassword, String password, int requestId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("oldPassword", oldPassword);
        params.put("password", password);
        new HetNetworkBuilder(new HetBaseNetwork())
                .setId(requestId)
                .setParams(params)
                .setUrl(ComUrls.SERVER_HOST + "v1/account/password/update")
                .setCallBack(callback)
                .setSign()
                .setHttps()
                .commit();
    }

    /**
     * 根据IP获取用户所在位置
     */
    public static void getUserLocation(final ICallback<UserLocationModel> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        // Asks for the location with the single fixed parameter city=ip.
        params.put("city", "ip");
        new TypeToken<UserLocationModel>() {
        }.getType();
        new HetNetworkBuilder(new HetBaseNetwork())
                .setId(-1)
                .setParams(params)
                .setUrl(ComUrls.SERVER_HOST + "v1/web/env/location/get")
                .setCallBack(new ICallback() {
                    @Override
                    public void onSuccess(Object result, int requestId) {
                        // The raw result is cast to String, so the request must deliver its
                        // response as a String; any other type throws ClassCastException here.
                        parseLocation((String) result, requestId);
                    }

                    public void parseLocation(String result, int requestId) {
                        // Gson maps the JSON onto UserLocationModel. The caller's callback then
                        // gets the model with the original request id, which is -1 as set above.
                        UserLocationModel locationModel = GsonUtil.getGsonInstance().fromJson(result, UserLocationModel.class);
                        callback.onSuccess(locationModel, requestId);
                    }

                    @Override
                    public void onFailure(int code, String message, int requestId) {
                        // Failures are forwarded unchanged, with the same code, message and
                        // request id.
                        callback.onFailure(code, message, requestId);
                    }
                })
                .commit();
    }
}
