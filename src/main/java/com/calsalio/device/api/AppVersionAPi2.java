/*
 * Asks the server for the newest app version, sending the device id, the current version and the
 * app type, and hands the caller's callback to the network builder that receives the reply.
 */
package com.calsalio.device.api;

import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;

import java.util.TreeMap;

/**
 * 获取当前application的最新版本
 */

public class AppVersionAPi2 {

    public static void getLatestVersion(ICallback<String> callback, String deviceId, String curVersion, String appType) {
        // TreeMap iterates its keys in sorted order, so the order of the put calls below does not
        // change the order the builder sees.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("deviceId", deviceId);
        params.put("curVersion", curVersion);
        params.put("appType", appType);
        new HetNetworkBuilder(new HetBaseNetwork())
                .setId(-1)
                .setParams(params)
                .setMethod(0)
                .setCallBack(callback)
                .setUrl(ComUrls.SERVER_HOST + "v1/app/cms/app/upgrade/getLatestVersion")
                .commit();
    }

}
