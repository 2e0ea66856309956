/*
 * Handles binding devices and browsing what can be bound. It reads the bind config and state,
 * binds, unbinds and renames a device, lists bound devices for a family, house or room, and lists
 * device types, subtypes and supported devices. Each method fills a TreeMap and commits one
 * HetNetworkBuilder. getBind and listDeivce wrap the caller's callback so that Gson turns the
 * String reply into typed lists before handing it on. listType and listSubType wrap it only to
 * skip a null callback, and the rest pass the callback directly.
 */
package com.calsalio.device.api;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.device.model.DeviceInfo;
import com.calsalio.device.model.DeviceModel;

import java.lang.reflect.Type;
import java.util.List;
import java.util.TreeMap;

/**
 * 绑定相关接口
 */
public class DeviceBindApi {
    /**
     * 获取设备绑定配置
     */
    public static void getBindConfig(ICallback<String> callback) {
        // The map stays empty but is still handed to setParams, along with setSign.
        TreeMap<String, Object> params = new TreeMap<>();
        new HetNetworkBuilder<String>(new HetBaseNetwork())
                .setId(-1)
                .setParams(params)
                .setSign()
                .setCallBack(callback)
                .setMethod(0)
                .setUrl(ComUrls.SERVER_HOST + Urls.Device.GET_BIND_CONFIG)
                .commit();
    }

    /**
     * 获取设备绑定状态
     * 请求数据: deviceId = XXX
     */
    public static void getBindState(ICallback<String> callback, String deviceId) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("deviceId", deviceId);
        // Fixed version field: bind and this call send "1.1", while getBind sends "1.2".
        params.put("version", "1.1");
        new HetNetworkBuilder<String>(new HetBaseNetwork())
                .setId(-1)
                .setParams(params)
                .setSign()
                .setCallBack(callback)
                .setUrl(ComUrls.SERVER_HOST + Urls.Device.GET_BIND_STATE)
                .commit();
    }

    /**
     * 绑定设备
     * 请求数据: timeZone, mac, productId, deviceId
     */
    public static void bind(ICallback<String> callback, String timeZone, String mac, String productId, String deviceId) {
        TreeMap<String, Object> params = new TreeMap<>();
        // All five fields are put unconditionally, so a null argument becomes a null map value,
        // which TreeMap accepts.
        params.put("timeZone", timeZone);
        params.put("mac", mac);
        params.put("productId", productId);
        params.put("deviceId", deviceId);
        params.put("version", "1.1");
        new HetNetworkBuilder<String>(new HetBaseNetwork())
                .setHttps()
                .setId(-1)
                .setParams(params)
                .setSign()
                .setCallBack(callback)
                .setUrl(ComUrls.SERVER_HOST + Urls.Device.DEVICE_BIND)
                .commit();
    }

    /**
     * 解绑设备
     * 请求数据: deviceId = XXX
     */
    public static void unbind(ICallback<String> callback, String deviceId) {
        // unbind needs only deviceId, unlike bind, which also sends timeZone, mac and productId.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("deviceId", deviceId);
        new HetNetworkBuilder<String>(new HetBaseNetwork())
                .setHttps()
                .setId(-1)
                .setParams(params)
                .setSign()
                .setCallBack(callback)
                .setUrl(ComUrls.SERVER_HOST + Urls.Device.DEVICE_UNBIND)
                .commit();
    }

    /**
     * 获取绑定信息
     * 请求数据: familyId / houseId / roomId 中第一个非空的
     */
    public static void getBind(final ICallback<List<DeviceModel>> callback, String familyId, String houseId, String roomId) {
        TreeMap<String, Object> params = new TreeMap<>();
        // Only the first non-null of familyId, houseId and roomId is sent; for example,
        // familyId=null, houseId="h1", roomId="r1" sends only houseId=h1. If all three are null,
        // no scope field is sent. The test is for null, so an empty string still wins over the
        // later ids.
        if (familyId != null) {
            params.put("familyId", familyId);
        } else if (houseId != null) {
            params.put("houseId", houseId);
        } else if (roomId != null) {
            params.put("roomId", roomId);
        }
        // appType and version are added whichever scope was chosen.
        params.put("appType", "1");
        params.put("version", "1.2");
        new HetNetworkBuilder<String>(new HetBaseNetwork())
                .setHttps()
                .setId(-1)
                .setParams(params)
                .setSign()
                .setCallBack(new ICallback<String>() {

                    @Override
                    public void onSuccess(String data, int id) {
                        // TypeToken captures the generic List<DeviceModel> type, which a plain
                        // class literal cannot express, so Gson builds a list of DeviceModel
                        // objects.
                        Type type = new TypeToken<List<DeviceModel>>() {
                        }.getType();
                        // The reply is parsed before the null check on callback, so parsing runs
                        // even when no callback was given.
                        List<DeviceModel> list = GsonUtil.getGsonInstance().fromJson(data, type);
                        if (callback != null) {
                            callback.onSuccess(list, id);
                        }
                    }

                    @Override
                    public void onFailure(int error, String msg, int id) {
                        // Failures are forwarded with the original error code, message and id
                        // unchanged.
                        if (callback != null) {
                            callback.onFailure(error, msg, id);
                        }

                    }
                })
                .setMethod(0)
                .setUrl(ComUrls.SERVER_HOST + Urls.Device.GET_BIND)
                .commit();
    }


    /**
     * 更新绑定设备的信息,名字和位置
     * 请求数据: deviceId=XX , deviceName = XXX,roomId=XXX
     */
    public static void update(ICallback<String> callback, String deviceId, String deviceName, String roomId) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("deviceId", deviceId);
        // TextUtils.isEmpty treats null and "" alike, so a missing name or room id is left out of
        // the request rather than sent empty; deviceId is always sent.
        if (!TextUtils.isEmpty(deviceName)) {
            params.put("deviceName", deviceName);
        }
        if (!TextUtils.isEmpty(roomId)) {
            params.put("roomId", roomId);
        }
        // This request chains setSign but not setHttps, matching getBindConfig, getBindState,
        // listType and listSubType rather than bind and unbind.
        new HetNetworkBuilder<String>(new HetBaseNetwork())
                .setId(-1)
                .setParams(params)
                .setSign()
                .setCallBack(callback)
                .setUrl(ComUrls.SERVER_HOST + Urls.Device.UPDATE)
                .commit();
    }

    /**
     * 获取设备类型（各大菜单）
     */
    public static void listType(ICallback<String> callback) {
        TreeMap<String, Object> params = new TreeMap<>();
        // This wrapper passes the data on unchanged; it only guards against a null callback, which
        // would otherwise be handed to the builder as it is.
        new HetNetworkBuilder<String>(new HetBaseNetwork())
                .setId(-1)
                .setParams(params)
                .setSign()
                .setCallBack(new ICallback<String>() {
                    @Override
                    public void onSuccess(String object, int id) {
                        if (callback != null) {
                            callback.onSuccess(object, id);
                        }
                    }

                    @Override
                    public void onFailure(int error, String msg, int id) {
                        if (callback != null) {
                            callback.onFailure(error, msg, id);
                        }

                    }
                })
                .setUrl(ComUrls.SERVER_HOST + Urls.Device.LIST_TYPE)
                .commit();
    }

    /**
     * 获取智能设备子类型（例：智能养生壶，智能血压计等）
     *
     * @param callback
     * @param deviceTypeId
     */
    public static void listSubType(ICallback<String> callback, String deviceTypeId) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("deviceTypeId", deviceTypeId);
        // Only the subtypes of the given deviceTypeId are requested, with appType fixed at "1";
        // listType sends no fields at all.
        params.put("appType", "1");
        new HetNetworkBuilder<String>(new HetBaseNetwork())
                .setId(-1)
                .setParams(params)
                .setSign()
                .setCallBack(new ICallback<String>() {
                    @Override
                    public void onSuccess(String object, int id) {
                        if (callback != null) {
                            callback.onSuccess(object, id);
                        }
                    }

                    @Override
                    public void onFailure(int error, String msg, int id) {
                        if (callback != null) {
                            callback.onFailure(error, msg, id);
                        }
                    }
                })
                .setUrl(ComUrls.SERVER_HOST + Urls.Device.LIST_SUBTYPE)
                .commit();
    }


    /**
     * 同步蓝牙图片与版本资源
     *
     * @param callback
     * @param deviceId      设备Id
     * @param extVersion    设备uuid+版本号 ex：1_0.0.1  eg：新增或删除了某个功能的开关
     * @param mainVersion   主图标版本号
     * @param deviceBrandId 设备品牌id
     */
    public static void setBluVersion(ICallback<String> callback, String deviceId, String extVersion, String mainVersion, String deviceBrandId) {
        TreeMap<String, Object> params = new TreeMap<>();
        // The four fields are stored as given, with no format check on extVersion or mainVersion.
        params.put("deviceId", deviceId);
        params.put("extVersion", extVersion);
        params.put("mainVersion", mainVersion);
        params.put("deviceBrandId", deviceBrandId);
        new HetNetworkBuilder<String>(new HetBaseNetwork())
                .setHttps()
                .setId(-1)
                .setParams(params)
                .setSign()
                .setCallBack(callback)
                .setUrl(ComUrls.SERVER_HOST + Urls.Device.SET_BLU_VERSION)
                .commit();
    }


    /**
     * 获取支持的设备列表
     */
    public static void listDeivce(ICallback<List<DeviceInfo>> callback) {
        TreeMap<String, Object> params = new TreeMap<>();
        // Sends only appType; the TypeToken below turns the reply into a List<DeviceInfo>, the
        // same way getBind builds its DeviceModel list.
        params.put("appType", "1");
        new HetNetworkBuilder<String>(new HetBaseNetwork())
                .setHttps()
                .setId(-1)
                .setParams(params)
                .setSign()
                .setCallBack(new ICallback<String>() {
                    @Override
                    public void onSuccess(String data, int id) {
                        Type listType = new TypeToken<List<DeviceInfo>>() {
                        }.getType();
                        // As in getBind, parsing happens before the callback null check.
                        List<DeviceInfo> categories = GsonUtil.getGsonInstance().fromJson(data, listType);
                        if (callback != null) {
                            callback.onSuccess(categories, id);
                        }
                    }

                    @Override
                    public void onFailure(int error, String msg, int id) {
                        if (callback != null) {
                            callback.onFailure(error, msg, id);
                        }
                    }
                })
                .setUrl(ComUrls.SERVER_HOST + Urls.Device.LIST_SUPPORT_DEVICE)
                .commit();
    }

}
