package com.calsalio.yd.tbapi;

import android.content.Context;

import com.calsalio.common.callback.ICallback;
import com.calsalio.yd.api.BaiduPushApi;

/**
 * 百度推送接口
 */
public class TbBaiduPushApi {
    /**
     * Set on the first getInstance call. The Context from that first call is the one kept, and
     * Context arguments on later calls have no effect.
     */
    public static TbBaiduPushApi instance = null;
    private Context context;


    public TbBaiduPushApi(Context context) {
        this.context = context;
    }

    public static TbBaiduPushApi getInstance(Context context) {
        if (instance == null) {
            instance = new TbBaiduPushApi(context);
        }
        return instance;
    }
    
    /**
     *
     * @methods 绑定推送的deviceId和channelId
     * @param deviceId Push设备标识
     * @param channelId Push通道标识
     * @param deviceType 设备类型
     */
    public void bindPush(ICallback<String> iCallback, String deviceId, String channelId, String deviceType) {
        BaiduPushApi.bindPush(iCallback, deviceId, channelId, deviceType);
    }
    /**
     * 
     * @methods 解绑推送的deviceId和channelId
     * @param deviceId Push设备标识
     * @param channelId Push通道标识
     */
    public static void unbindPush(ICallback<String> iCallback, String deviceId, String channelId) {
        // Static, unlike bindPush, so it works without getInstance. It takes no deviceType
        // argument.
        BaiduPushApi.unbindPush(iCallback, deviceId, channelId);
    }
}
