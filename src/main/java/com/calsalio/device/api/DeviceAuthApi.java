/*
 * Sends device sharing requests: inviting an account to control one or several devices, confirming
 * and removing a friend's access, and listing which users or devices are or are not authorized.
 * Each method builds its fields in a TreeMap and commits one HetNetworkBuilder with setHttps and
 * setId(-1), passing the caller's callback straight through. The invite, auth, multiInvite, del
 * and agree calls also chain setSign, while the five lookup methods do not. Nothing is cached or
 * shared between calls.
 */
package com.calsalio.device.api;

import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;

import java.util.TreeMap;

/**
 * 设备授权相关接口
 */
public class DeviceAuthApi {
    /**
     * 邀请好友控制设备
     * 请求数据: deviceId = XXX, account = XXX
     */
    public static void invite(ICallback<String> callback, String deviceId, String account) {
        // The invitee is named by account, not by an id; the other methods here refer to users by
        // friendId or userId.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("deviceId", deviceId);
        params.put("account", account);
        new HetNetworkBuilder<String>(new HetBaseNetwork())
                .setHttps()
                .setId(-1)
                .setParams(params)
                .setSign()
                .setCallBack(callback)
                .setUrl(ComUrls.SERVER_HOST + Urls.Device.Auth.INVITE)
                .commit();
    }

    /**
     * 确认好友已授权
     * 请求数据: deviceId = XXX, friendId = XXX
     */
    public static void auth(final ICallback<String> callback, String deviceId, String friendId) {
        TreeMap<String, Object> params = new TreeMap<String, Object>();
        params.put("deviceId", deviceId);
        params.put("friendId", friendId);
        // setSign is chained after setUrl here and in multiInvite, while the other signed methods
        // chain it before setCallBack; each chain still ends with commit.
        new HetNetworkBuilder<String>(new HetBaseNetwork())
                .setHttps()
                .setId(-1)
                .setParams(params)
                .setCallBack(callback)
                .setUrl(ComUrls.SERVER_HOST + Urls.Device.Auth.AUTH)
                .setSign()
                .commit();
    }

    /**
     * 邀请好友控制多个设备
     * 请求数据: deviceIds = XXX, account = XXX
     */
    public static void multiInvite(final ICallback<String> callback, String deviceIds, String account) {
        TreeMap<String, Object> params = new TreeMap<String, Object>();
        // deviceIds is one string covering several devices, so the caller must join the ids into
        // the format the endpoint expects before calling.
        params.put("deviceIds", deviceIds);
        params.put("account", account);
        new HetNetworkBuilder<String>(new HetBaseNetwork())
                .setHttps()
                .setId(-1)
                .setParams(params)
                .setCallBack(callback)
                .setUrl(ComUrls.SERVER_HOST + Urls.Device.Auth.MULT_INVITE)
                .setSign()
                .commit();
    }

    /**
     * 拥有者删除好友
     * 请求数据: deviceId = XXX
     */
    public static void del(ICallback<String> callback, String deviceId, String delId) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("deviceId", deviceId);
        // The parameter delId is sent under the key userId, so the server sees userId even though
        // callers pass it as delId.
        params.put("userId", delId);
        new HetNetworkBuilder<String>(new HetBaseNetwork())
                .setHttps()
                .setId(-1)
                .setParams(params)
                .setSign()
                .setCallBack(callback)
                .setUrl(ComUrls.SERVER_HOST + Urls.Device.Auth.DEL)
                .commit();
    }

    /**
     * 好友确认授权
     * 请求数据: deviceId = XXX
     */
    public static void agree(ICallback<String> callback, String deviceId) {
        // Only deviceId is sent; no user or friend field is included.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("deviceId", deviceId);
        new HetNetworkBuilder<String>(new HetBaseNetwork())
                .setHttps()
                .setId(-1)
                .setParams(params)
                .setSign()
                .setCallBack(callback)
                .setUrl(ComUrls.SERVER_HOST + Urls.Device.Auth.AGREE)
                .commit();
    }

    /**
     * 获取设备已授权用户
     *
     * @param callback
     */
    public static void getDeviceAuthUser(ICallback<String> callback, String deviceId) {
        // Lists the users for one device; getDeviceNotAuthUser sends the same single field to a
        // different path.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("deviceId", deviceId);
        new HetNetworkBuilder<String>(new HetBaseNetwork())
                .setHttps()
                .setId(-1)
                .setParams(params)
                .setCallBack(callback)
                .setUrl(ComUrls.SERVER_HOST + Urls.Device.Auth.GET_DEVICE_AUTH_USER)
                .commit();
    }

    /**
     * 获取设备未授权用户
     *
     * @param callback
     */
    public static void getDeviceNotAuthUser(ICallback<String> callback, String deviceId) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("deviceId", deviceId);
        new HetNetworkBuilder<String>(new HetBaseNetwork())
                .setHttps()
                .setId(-1)
                .setParams(params)
                .setCallBack(callback)
                .setUrl(ComUrls.SERVER_HOST + Urls.Device.Auth.GET_DEVICE_NOT_AUTH_USER)
                .commit();
    }

    /**
     * 获取好友授权设备
     *
     * @param callback
     */
    public static void getAuthFriendDevice(ICallback<String> callback, String friendId) {
        // Keyed by friendId rather than deviceId; getNotAuthFriendDevice mirrors it for the
        // unauthorized set.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("friendId", friendId);
        new HetNetworkBuilder<String>(new HetBaseNetwork())
                .setHttps()
                .setId(-1)
                .setParams(params)
                .setCallBack(callback)
                .setUrl(ComUrls.SERVER_HOST + Urls.Device.Auth.GET_AUTH_FRIEND_DEVICE)
                .commit();
    }

    /**
     * 获取好友未授权设备
     *
     * @param callback
     */
    public static void getNotAuthFriendDevice(ICallback<String> callback, String friendId) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("friendId", friendId);
        new HetNetworkBuilder<String>(new HetBaseNetwork())
                .setHttps()
                .setId(-1)
                .setParams(params)
                .setCallBack(callback)
                .setUrl(ComUrls.SERVER_HOST + Urls.Device.Auth.GET_NOT_AUTH_FRIEND_DEVICE)
                .commit();
    }

    /**
     * 获取授权设备
     *
     * @param callback
     */
    public static void getAuthDevice(ICallback<String> callback) {
        // setParams is never called here, so the request has no fields of its own.
        new HetNetworkBuilder<String>(new HetBaseNetwork())
                .setHttps()
                .setId(-1)
                .setCallBack(callback)
                .setUrl(ComUrls.SERVER_HOST + Urls.Device.Auth.GET_AUTH_DEVICE)
                .commit();
    }
}
