/*
 * Static helpers that each send one friend-related request through HetNetworkBuilder and report
 * the raw string response to the caller's ICallback. Every method puts its arguments into a
 * TreeMap, so the parameters iterate in key order. It then builds a fresh HetBaseNetwork request
 * with the callback, the parameters, the server host joined to an endpoint path and a request id,
 * and commits it. The methods differ only in the extra options they set: setSign, setHttps or an
 * explicit setMethod.
 */
package com.calsalio.friend.api;

import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;

import java.util.TreeMap;

public class FriendApi {

    /**
     * The requestId is handed to the builder and comes back in the callback, so one callback can
     * tell apart several requests.
     */
    public static void add(ICallback<String> callback, String friendId, int requestId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("friendId", friendId);
        new HetNetworkBuilder(new HetBaseNetwork()).setCallBack(callback)
                .setParams(params).setUrl(ComUrls.SERVER_HOST + FriendUrls.ADD).setId(requestId).
                setSign().commit();
    }

    public static void agree(ICallback<String> callback, String friendId, int requestId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("friendId", friendId);
        new HetNetworkBuilder(new HetBaseNetwork()).setCallBack(callback)
                .setParams(params).setUrl(ComUrls.SERVER_HOST + FriendUrls.AGREE).setId(requestId).
                setSign().commit();
    }
    /**
     * Adds setHttps on top of setSign.
     */
    public static void invite(ICallback<String> callback, String account, int requestId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("account", account);
        new HetNetworkBuilder(new HetBaseNetwork()).setCallBack(callback)
                .setParams(params).setUrl(ComUrls.SERVER_HOST + FriendUrls.INVITE).setId(requestId).
                setHttps().setSign().commit();
    }
    public static void delete(ICallback<String> callback, String friendId, int requestId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("friendId", friendId);
        new HetNetworkBuilder(new HetBaseNetwork()).setCallBack(callback)
                .setParams(params).setUrl(ComUrls.SERVER_HOST + FriendUrls.DELETE).setId(requestId).
                setSign().commit();
    }

    /**
     * Sends two parameters; after the TreeMap sorts them, friendId comes before friendName.
     */
    public static void updateName(ICallback<String> callback, String friendId, String friendName, int requestId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("friendId", friendId);
        params.put("friendName", friendName);

        new HetNetworkBuilder(new HetBaseNetwork()).setCallBack(callback)
                .setParams(params).setUrl(ComUrls.SERVER_HOST + FriendUrls.UPDATE_NAME).setId(requestId).
                setSign().commit();
    }

    /**
     * Unlike the write calls above, this sets method 0 explicitly and does not call setSign.
     */
    public static void list(ICallback<String> callback, String listType, int requestId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("listType", listType);

        new HetNetworkBuilder(new HetBaseNetwork()).setCallBack(callback)
                .setParams(params).setUrl(ComUrls.SERVER_HOST + FriendUrls.LIST)
                .setMethod(0).setId(requestId).commit();
    }

    /**
     * Uses the same builder options as list: method 0 and no signing.
     */
    public static void getFriendById(ICallback<String> callback, String friendId, int requestId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("friendId", friendId);

        new HetNetworkBuilder(new HetBaseNetwork()).setCallBack(callback).setParams(params)
                .setUrl(ComUrls.SERVER_HOST + FriendUrls.GET_FRIEND_BY_ID)
                .setMethod(0).setId(requestId).commit();
    }
    /**
     * Takes no requestId and always sends -1, so a caller cannot tell this response apart from
     * others by its id; it sets method 1 with setHttps and setSign.
     */
    public static void deviceAuthInvite(ICallback<String> callback, String deviceId, String account) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("deviceId", deviceId);
        params.put("account", account);

        new HetNetworkBuilder(new HetBaseNetwork()).setCallBack(callback).setParams(params)
                .setUrl(ComUrls.SERVER_HOST + FriendUrls.DEVICE_AUTH_INVITE)
                .setMethod(1).setId(-1)
                .setHttps().setSign().commit();
    }
}
