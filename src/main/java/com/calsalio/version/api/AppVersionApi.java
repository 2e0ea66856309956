/*
 * Asks the upgrade endpoint for the newest version of the app named by appSign and appType. The
 * reply string goes to callback, and which is sent along as the request id.
 */
package com.calsalio.version.api;

import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;

import java.util.TreeMap;

public class AppVersionApi {
    public static void getAppLastVersionInfo(ICallback<String> callback, String appSign,String appType,int which) {
        // TreeMap keeps the parameters sorted by key, so appSign always comes before appType.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("appSign",appSign);
        params.put("appType",appType);
        new HetNetworkBuilder(new HetBaseNetwork()).setCallBack(callback).setParams(params)
                .setUrl(AppVersionUrls.GET_APP_LAST_VERSION_INFO).setId(which).commit();
    }
}
