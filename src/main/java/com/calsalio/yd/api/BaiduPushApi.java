package com.calsalio.yd.api;

import com.google.gson.reflect.TypeToken;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;

import java.lang.reflect.Type;
import java.util.TreeMap;

public class BaiduPushApi {
    /**
     * 百度推送-绑定
     * @param callback
     * @param deviceId
     * @param channelId
     * @param deviceType
     */
    public static void bindPush(ICallback<String> callback, String deviceId,  final String channelId, final String deviceType) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("deviceId", deviceId);
        params.put("channelId", channelId);
        params.put("deviceType", deviceType);

        Type type = new TypeToken<String>() {}.getType();
        String url = ComUrls.SERVER_HOST + "v1/push/bind";
        // This is a signed request without https. useCache is false, so the response is not cached
        // and a failed bind is never answered from an earlier response.
        new AppBaseApi().request(callback, type, url, params, false, true, false, 1, AppBaseApi.CACHE_MODE_NETWORK);
    }

    /**
     *百度推送 解绑事件
     * @param callback
     * @param deviceId
     * @param channelId
     */
    public static void unbindPush(ICallback<String> callback, String deviceId, String channelId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("deviceId", deviceId);
        params.put("channelId", channelId);

        Type type = new TypeToken<String>() {}.getType();
        String url = ComUrls.SERVER_HOST + "v1/push/unbind";
        new AppBaseApi().request(callback, type, url, params, false, true, false, 1, AppBaseApi.CACHE_MODE_NETWORK);
    }
}
