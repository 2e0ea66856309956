/*
 * Drives a device firmware upgrade through four signed HTTPS requests: checking for an update,
 * confirming one, polling its progress and confirming that it finished. The class keeps no state
 * and enforces no order, so the caller sequences the calls. The caller also supplies the
 * deviceVersionId shared by the last three, plus the deviceVersionType for the confirmation.
 */
package com.calsalio.device.api;

import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;

import java.util.TreeMap;

/**
 * 设备升级
 */
public class DeviceRomUpgradeApi {
    /**
     * 检查设备是否有升级
     * 请求数据: deviceId = XXX
     */
    public static void check(ICallback<String> callback, String deviceId) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("deviceId", deviceId);
        // check is the only upgrade request that adds a fixed version field and chains
        // setMethod(0).
        params.put("version", "1.1");
        new HetNetworkBuilder<String>(new HetBaseNetwork())
                .setHttps()
                .setId(-1)
                .setMethod(0)
                .setParams(params)
                .setSign()
                .setCallBack(callback)
                .setUrl(ComUrls.SERVER_HOST + Urls.Device.CHECK)
                .commit();
    }

    /**
     * 确认升级
     * @param callback
     * @param deviceId
     * @param deviceVersionType
     * @param deviceVersionId
     */
    public static void confirmUpgrade(ICallback<String> callback, String deviceId, String deviceVersionType, String deviceVersionId) {
        TreeMap<String, Object> params = new TreeMap<>();
        // deviceVersionType is sent only here; the progress and success calls identify the upgrade
        // by deviceVersionId alone.
        params.put("deviceId", deviceId);
        params.put("deviceVersionType", deviceVersionType);
        params.put("deviceVersionId", deviceVersionId);
        new HetNetworkBuilder<String>(new HetBaseNetwork())
                .setHttps()
                .setId(-1)
                .setParams(params)
                .setSign()
                .setCallBack(callback)
                .setUrl(ComUrls.SERVER_HOST + Urls.Device.CONFIRM_UPGRADE)
                .commit();
    }


    /**
     * 确认成功升级
     *
     * @param callback
     * @param deviceId
     * @param deviceVersionId
     */
    public static void confirmSucUpgrade(ICallback<String> callback, String deviceId, String deviceVersionId) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("deviceId", deviceId);
        params.put("deviceVersionId", deviceVersionId);
        new HetNetworkBuilder<String>(new HetBaseNetwork())
                .setHttps()
                .setId(-1)
                .setParams(params)
                .setSign()
                .setCallBack(callback)
                .setUrl(ComUrls.SERVER_HOST + Urls.Device.CONFIRM_SUC_UPGRADE)
                .commit();
    }

    /**
     * 获取升级进度状态
     *
     * @param callback
     * @param deviceId
     * @param deviceVersionId
     */
    public static void getUpgradeProgress(ICallback<String> callback, String deviceId, String deviceVersionId) {
        // Same fields as confirmSucUpgrade, so repeated polling sends an identical request each
        // time; only the endpoint differs.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("deviceId", deviceId);
        params.put("deviceVersionId", deviceVersionId);
        new HetNetworkBuilder<String>(new HetBaseNetwork())
                .setHttps()
                .setId(-1)
                .setParams(params)
                .setSign()
                .setCallBack(callback)
                .setUrl(ComUrls.SERVER_HOST + Urls.Device.GET__UPGRADE_PROGRESS)
                .commit();
    }

}
