/*
 * Message-center requests: paged and full message lists, deleting and updating messages, and
 * accepting friend and device-authorization requests. Only getMessageList goes through AppBaseApi;
 * all other methods drive HetNetworkBuilder directly. The direct ones skip AppBaseApi's
 * connectivity check, toast and caching, and each sends the caller's id to setId. Every request is
 * signed over https, and only getMessageList parses its reply, into MsgListModel.
 */
package com.calsalio.yd.api;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.yd.model.MsgListModel;

import java.lang.reflect.Type;
import java.util.TreeMap;

public class MsgCenterApi {

    public static final String messageListByPageUrl = ComUrls.SERVER_HOST + "v1/app/cms/message/getListByPage";
    public static final String messageListUrl = ComUrls.SERVER_HOST + "v1/app/customization/common/message/list";
    public static final String deleteCommonMessageUrl = ComUrls.SERVER_HOST + "v1/app/customization/common/message/delete";
    public static final String deleteMessageUrl = ComUrls.SERVER_HOST + "v1/app/cms/message/delete";
    public static final String agreeFriendUrl = ComUrls.SERVER_HOST + "v1/friend/agree";
    public static final String updateMessageUrl = ComUrls.SERVER_HOST + "v1/app/cms/message/update";
    public static final String agreeDeviceAuthUrl = ComUrls.SERVER_HOST + "v1/device/auth/agree";

    /**
     * Cursor-style paging: the caller passes the last message id it holds instead of a page index.
     */
    public static void getMessageListByPage(ICallback<String> callback, int pageRows, String lastMsgId,int id) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("appId", "YOUR_APP_ID");
        map.put("pageRows", String.valueOf(pageRows));
        // lastMsgId is sent as messageId and only when non-empty. An empty or null value leaves the
        // key out.
        if(!TextUtils.isEmpty(lastMsgId)){
            map.put("messageId", lastMsgId);
        }
        // The id goes into the signed params as well as to setId below.
        map.put("id", String.valueOf(id));


        // Uses method 0, unlike the AppBaseApi-based list, which uses 1.
        new HetNetworkBuilder(new HetBaseNetwork())
                .setHttps()
                .setId(id)
                .setParams(map)
                .setMethod(0)
                .setSign()
                .setCallBack(callback)
                .setUrl(messageListByPageUrl)
                .commit();
    }
    /**
     * 全部消息
     * @param callback
     */
    public static void getMessageList(ICallback<MsgListModel> callback, int pageIndex, int pageRows, int id) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("pageRows" , String.valueOf(pageRows));
        map.put("pageIndex" , String.valueOf(pageIndex));

        Type type = new TypeToken<MsgListModel>(){}.getType();
        AppBaseApi baseApi = new AppBaseApi();
        // useCache is false, so CACHE_AND_NETWORK is ignored, and the callback fires once with the
        // network result or the offline failure.
        baseApi.request(callback, type, messageListUrl, map, true, true, false, 1, AppBaseApi.CACHE_MODE_CACHE_AND_NETWORK);
    }
    /**
     * 删除消息接口
     */
    public static void deleteMessage(ICallback<String> callback, String msgId, int id) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("appId", "YOUR_APP_ID");
        map.put("messageId", msgId);
        map.put("id", String.valueOf(id));

        // deleteMessage sends its id both in params and via setId, and uses method 0 like
        // getMessageListByPage.
        new HetNetworkBuilder(new HetBaseNetwork())
                .setHttps()
                .setId(id)
                .setParams(map)
                .setMethod(0)
                .setSign()
                .setCallBack(callback)
                .setUrl(deleteMessageUrl)
                .commit();
    }

    /**
     * 我的--- 消息列表删除接口
     */
    public static void deleteCommonMessage(ICallback<String> callback, String msgId, int id) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("appId", "YOUR_APP_ID");
        // Unlike deleteMessage, no id param is added here; the id only reaches setId, and the
        // method is 1.
        map.put("messageId", msgId);

        new HetNetworkBuilder(new HetBaseNetwork())
                .setHttps()
                .setId(id)
                .setParams(map)
                .setMethod(1)
                .setSign()
                .setCallBack(callback)
                .setUrl(deleteCommonMessageUrl)
                .commit();
    }

    /**
     * 同意好友请求
     */
    public static void agreeFriend(ICallback<String> callback, String friendId, int id) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("appId", "YOUR_APP_ID");
        map.put("friendId", friendId);
        // agreeFriend puts id into params as well, and uses method 1.
        map.put("id", String.valueOf(id));

        new HetNetworkBuilder(new HetBaseNetwork())
                .setHttps()
                .setId(id)
                .setParams(map)
                .setMethod(1)
                .setSign()
                .setCallBack(callback)
                .setUrl(agreeFriendUrl)
                .commit();
    }



    /**
     * 更新消息
     */
    public static void updateMessage(ICallback<String> callback, String msgId, int id) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("appId", "YOUR_APP_ID");
        map.put("messageId", msgId);
        map.put("id", String.valueOf(id));

        // updateMessage has the same params and method as deleteMessage and differs only in the
        // URL.
        new HetNetworkBuilder(new HetBaseNetwork())
                .setHttps()
                .setId(id)
                .setParams(map)
                .setMethod(0)
                .setSign()
                .setCallBack(callback)
                .setUrl(updateMessageUrl)
                .commit();
    }

        /**
         * 同意设备授权
         */
        public static void agreeDeviceAuth(ICallback<String> callback, String deviceId, int id) {
            TreeMap<String, String> map = new TreeMap<>();
            map.put("appId", "YOUR_APP_ID");
            map.put("deviceId", deviceId);

            // The params hold only appId and deviceId; the id goes to setId alone.
            new HetNetworkBuilder(new HetBaseNetwork())
                    .setHttps()
                    .setId(id)
                    .setParams(map)
                    .setMethod(1)
                    .setSign()
                    .setCallBack(callback)
                    .setUrl(agreeDeviceAuthUrl)
                    .commit();
        }
}
