/*
 * Each static method wraps one device data endpoint: it fills a TreeMap with the request fields,
 * configures a HetNetworkBuilder, and commits it with the caller's String callback. File and
 * stream uploads use a HetMultipartNetwork; every other call uses a HetBaseNetwork. No state is
 * shared between calls, and the only field is a constant. Most requests chain setHttps, setId(-1)
 * and setSign, but the three upload overloads and the online status, device info and protocol list
 * calls skip some or all of these. Only getConfig, getRun and getErrorData tag their request with
 * the device id.
 */
package com.calsalio.device.api;

import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetMultipartNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;

import java.io.File;
import java.io.InputStream;
import java.util.TreeMap;

/**
 * 提供云端与本地配置数据的交互
 */
public class DeviceApi {
    /**
     * Fixed value sent as the source field; only set sends it, so no other request here carries a
     * source.
     */
    private static final String SOURCE_ANDROID = "4";

    /**
     * 配置设备的配置文件
     * 请求数据: source = XXX, deviceId = XXX, json={}
     */
    public static void set(ICallback<String> callback, String deviceId, String json) {
        // The whole configuration travels as one string under the json key; this method does not
        // parse or check it, so the caller must pass it already serialized.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("source", SOURCE_ANDROID);
        params.put("deviceId", deviceId);
        params.put("json", json);
        // No device-id tag: stopping a device's polling cancels its tagged requests, not a submit.
        new HetNetworkBuilder<String>(new HetBaseNetwork())
                .setHttps()
                .setId(-1)
                .setParams(params)
                .setSign()
                .setCallBack(callback)
                .setUrl(ComUrls.SERVER_HOST + Urls.Device.SET)
                .commit();
    }


    /**
     * 获取智能设备发送的配置文件
     * 请求数据: deviceId = XXX
     */
    public static void getConfig(ICallback<String> callback, String deviceId) {
        // getConfig, getRun and getErrorData build the same one-field request and differ only in
        // the endpoint path.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("deviceId", deviceId);
        // Unlike set, this read is tagged with the device id and chains setMethod(0), the same
        // pair that getRun and getErrorData use.
        new HetNetworkBuilder<String>(new HetBaseNetwork())
                .setHttps()
                .setId(-1)
                .setParams(params)
                .setSign()
                .setCallBack(callback)
                .setMethod(0)
                .setUrl(ComUrls.SERVER_HOST + Urls.Device.GET_CONFIG)
                .setTag(deviceId)
                .commit();
    }

    /**
     * 获取智能设备发送实时的状态数据
     * 请求数据: deviceId
     */
    public static void getRun(ICallback<String> callback, String deviceId) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("deviceId", deviceId);
        new HetNetworkBuilder<>(new HetBaseNetwork())
                .setHttps()
                .setId(-1)
                .setParams(params)
                .setSign()
                .setCallBack(callback)
                .setMethod(0)
                .setUrl(ComUrls.SERVER_HOST + Urls.Device.GET_RUN)
                .setTag(deviceId)
                .commit();
    }


    public static void getErrorData(ICallback<String> callback, String deviceId) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("deviceId", deviceId);
        new HetNetworkBuilder<>(new HetBaseNetwork())
                .setHttps()
                .setId(-1)
                .setParams(params)
                .setSign()
                .setCallBack(callback)
                .setMethod(0)
                .setUrl(ComUrls.SERVER_HOST + Urls.Device.GET_ERROR_DATA)
                .setTag(deviceId)
                .commit();
    }

    /**
     * 上传设备的状态文件
     * 请求数据: deviceId = XXX, data = 文件
     */
    public static void updateRun(ICallback<String> callback, String deviceId, File file) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("deviceId", deviceId);
        // The file goes in a multipart part named data, while deviceId stays an ordinary
        // parameter; this overload and the two below skip setHttps, setId and setSign, so they are
        // configured differently from the other requests in this class.
        new HetNetworkBuilder<String>(new HetMultipartNetwork("data", file))
                .setParams(params)
                .setCallBack(callback)
                .setUrl(ComUrls.SERVER_HOST + Urls.Device.UPLOAD_RUN)
                .commit();
    }

    /**
     * Stream variant: the content comes from is, and the String file is passed to the multipart
     * network with it, under the same part name, deviceId parameter and endpoint as the File
     * overload.
     */
    public static void updateRun(ICallback<String> callback, String deviceId, InputStream is, String file) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("deviceId", deviceId);
        new HetNetworkBuilder<String>(new HetMultipartNetwork("data", is,file))
                .setParams(params)
                .setCallBack(callback)
                .setUrl(ComUrls.SERVER_HOST + Urls.Device.UPLOAD_RUN)
                .commit();
    }


    public static void updateRun(ICallback<String> callback, String deviceId,InputStream is, String file,String protocolVersion) {
        TreeMap<String, Object> params = new TreeMap<>();
        // protocolVersion is the only extra field over the previous overload; the endpoint and
        // part name are unchanged.
        params.put("protocolVersion", protocolVersion);
        params.put("deviceId", deviceId);
        new HetNetworkBuilder<String>(new HetMultipartNetwork("data", is,file))
                .setParams(params)
                .setCallBack(callback)
                .setUrl(ComUrls.SERVER_HOST + Urls.Device.UPLOAD_RUN)
                .commit();
    }


    /**
     * 获取设备日概要数据
     * 请求数据: deviceId = XXX, startTime=20120215, endTime=20150230
     */
    public static void listByDay(ICallback<String> callback, String deviceId, String startTime, String endTime) {
        // startTime and endTime are forwarded as strings without any check, so the range is passed
        // through unvalidated.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("deviceId", deviceId);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        new HetNetworkBuilder<String>(new HetBaseNetwork())
                .setHttps()
                .setId(-1)
                .setParams(params)
                .setSign()
                .setCallBack(callback)
                .setMethod(0)
                .setUrl(ComUrls.SERVER_HOST + Urls.Device.LIST_DAY)
                .commit();
    }

    /**
     * 获取设备日详情数据
     * 请求数据: deviceId = XXX, count=10,date = "20160601"
     */
    public static void listDetailByDay(ICallback<String> callback, String deviceId, String count, String date) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("deviceId", deviceId);
        // count is a String parameter, so any number must be formatted by the caller before the
        // call.
        params.put("count", count);
        params.put("date", date);
        new HetNetworkBuilder<String>(new HetBaseNetwork())
                .setHttps()
                .setId(-1)
                .setParams(params)
                .setSign()
                .setCallBack(callback)
                .setMethod(0)
                .setUrl(ComUrls.SERVER_HOST + Urls.Device.LIST_DETIAL_DAY)
                .commit();
    }

    /**
     * Sends the raw data as a plain string field rather than a multipart part, unlike updateRun,
     * and uses the setHttps and setSign chain.
     */
    public static void uploadRAW(ICallback<String> callback, String deviceId, String data) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("deviceId", deviceId);
        params.put("data", data);
        new HetNetworkBuilder<String>(new HetBaseNetwork())
                .setHttps()
                .setId(-1)
                .setParams(params)
                .setSign()
                .setCallBack(callback)
                .setUrl(ComUrls.SERVER_HOST + Urls.Device.UPLOAD_RAW)
                .commit();
    }


    /**
     * protocolVersion comes third and data last here, while updateRun takes protocolVersion last;
     * all of these are Strings, so swapped arguments compile without error.
     */
    public static void uploadRAW(ICallback<String> callback, String deviceId, String protocolVersion, String data) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("deviceId", deviceId);
        params.put("data", data);
        params.put("protocolVersion", protocolVersion);
        new HetNetworkBuilder<String>(new HetBaseNetwork())
                .setHttps()
                .setId(-1)
                .setParams(params)
                .setSign()
                .setCallBack(callback)
                .setUrl(ComUrls.SERVER_HOST + Urls.Device.UPLOAD_RAW)
                .commit();
    }

    /**
     * 获取设备的在线状态
     * @param callback
     * @param devId
     */
    public static void getDeviceOnlineStatus(ICallback<String> callback, String devId) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("deviceId", devId);
        // The online status, device info and protocol list requests chain neither setHttps nor
        // setSign, only setId, the params, the callback and the URL.
        new HetNetworkBuilder<String>(new HetBaseNetwork())
                .setId(-1)
                .setParams(params)
                .setCallBack(callback)
                .setUrl(ComUrls.SERVER_HOST + Urls.Device.GET_ONLINE_STATUS)
                .commit();
    }

    /**
     * 获取设备详情
     * @param callback
     * @param devId
     */
    public static void getDeviceInfo(ICallback<String> callback, String devId) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("deviceId", devId);
        // appType and version are fixed at "1" and "1.1" for every caller;
        // getProtocolListByProductId sends the same pair, keyed by productId instead of deviceId.
        params.put("appType", "1");
        params.put("version", "1.1");
        new HetNetworkBuilder<String>(new HetBaseNetwork())
                .setId(-1)
                .setParams(params)
                .setCallBack(callback)
                .setUrl(ComUrls.SERVER_HOST + Urls.Device.GET_DEVICE_INFO)
                .commit();
    }

    /**
     * 获取设备的协议列表
     * @param callback
     * @param productId
     */
    public static void getProtocolListByProductId(ICallback<String> callback, String productId) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("productId", productId);
        params.put("appType", "1");
        params.put("version", "1.1");
        new HetNetworkBuilder<String>(new HetBaseNetwork())
                .setId(-1)
                .setParams(params)
                .setCallBack(callback)
                .setUrl(ComUrls.SERVER_HOST + Urls.Device.GET_DEVICE_PROTOCOL)
                .commit();
    }


}
