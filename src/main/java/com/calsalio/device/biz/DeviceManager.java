/*
 * Keeps the signed-in user's devices in an in-memory map keyed by device id, mirrors them in the
 * LitePal DeviceModel table, and posts greenrobot EventBus events whenever entries change. Server
 * calls through DeviceApi, DeviceBindApi and DeviceAuthManager fill, replace, rename, relocate or
 * remove entries in their success callbacks. A DeviceListLoader set up by initDeviceInfo reports
 * device reachability by MAC address back through onLine, which rewrites the online status. Online
 * status is one of three strings, and per-device init flags recorded by initDeviceInfo decide
 * whether isWifiSupport or isUdpSupport treats a device as reachable. getDeviceList,
 * getDeviceModelList and getDeviceMap return null while no user is logged in.
 */
package com.calsalio.device.biz;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.manager.UserManager;
import com.calsalio.common.AppContext;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.device.R;
import com.calsalio.device.api.DeviceApi;
import com.calsalio.device.api.DeviceBindApi;
import com.calsalio.device.biz.event.DeviceChangeEvent;
import com.calsalio.device.biz.event.DeviceListChangeEvent;
import com.calsalio.device.biz.event.UnBindEvent;
import com.calsalio.device.biz.event.UnSharedEvent;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.room.data.RoomManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.litepal.crud.DataSupport;

/**
 * 设备管理者
 */
public class DeviceManager implements DeviceOnlineListener {

    /**
     * Bit flags that are combined in the byte given to initDeviceInfo and tested with &. A value
     * of 3 enables both the smart-link loader and the Bluetooth rule in isWifiSupport.
     */
    public static final byte INIT_SMART_LINK = 1;  //含有局域网检测功能

    public static final byte INIT_BLUETOOTH = 2;   //含有蓝牙配网功能


    /**
     * The three online status values stored on DeviceModel. onLine sets DEVICE_UDP_ONLINE when the
     * loader reports a device, and moves it back to DEVICE_WIFI_ONLINE, not to offline, when the
     * loader loses it.
     */
    public static final String DEVICE_UDP_ONLINE = "0"; //设备连在同一个路由器下，有udp协议连接

    public static final String DEVICE_WIFI_ONLINE = "1"; //设备在线

    public static final String DEVICE_OFFLINE = "2";   //设备不在线

    /**
     * Compared with DeviceModel.getShare, not with the online status, even though it is the same
     * string as DEVICE_OFFLINE. unBind proceeds only when the two match, and unShared only when
     * they differ.
     */
    public static final String DEVICE_NOT_SHARE_FLAG = "2"; //表示解绑、、分享是本人  可进行分享，解绑操作

    public static final String DEVICE_BIND_WIFI = "1";  //绑定设备方式：wifi

    public static final String DEVICE_BIND_BLUETOOTH = "2";   //绑定设备方式：蓝牙

    private static volatile DeviceManager mInstance;

    /**
     * 设备连接管理对象实例
     */
    private DeviceListLoader mSmartLinkManager;

    /**
     * 设备map (线程同步)
     */
    private volatile Map<String, DeviceModel> mDeviceMap = Collections.synchronizedMap(new HashMap<String, DeviceModel>());

    /**
     * 设备初始化状态
     */
    private Map<String, Byte> mInitStatusMap = Collections.synchronizedMap(new HashMap<String, Byte>());

    /**
     * Private, so getInstance is the only way to obtain the manager.
     */
    private DeviceManager() {
    }

    public static DeviceManager getInstance() {

        if (mInstance == null) {
            // Double-checked locking on the class object; the volatile field makes the finished
            // instance visible to threads that skip the lock.
            synchronized (DeviceManager.class) {
                if (mInstance == null) {
                    mInstance = new DeviceManager();
                }
            }
        }
        return mInstance;
    }



    /**
     * 获取当前设备的在线状态
     *
     * @param deviceModel 设备model
     * @return 是否在线
     */
    public String getDeviceOnlineStatus(DeviceModel deviceModel) {
        // Falls back to DEVICE_OFFLINE both for a null model and for a device no longer in the
        // map, so a removed device reads as offline rather than keeping its last status.
        DeviceModel current = deviceModel != null ? mDeviceMap.get(deviceModel.getDeviceId()) : null;
        if (current != null) {
            return current.getOnlineStatus();
        } else {
            return DEVICE_OFFLINE;
        }
    }

    /**
     * 获取当前设备的在线状态
     *
     * @param deviceId
     * @return 是否在线
     */
    public String getDeviceOnlineStatus(String deviceId) {
        // Same lookup by id; a null id gives DEVICE_OFFLINE without touching the map.
        DeviceModel current = deviceId != null ? mDeviceMap.get(deviceId) : null;
        if (current != null) {
            return current.getOnlineStatus();
        } else {
            return DEVICE_OFFLINE;
        }
    }

    /**
     * 判断当前设备map中是否含有此设备(外网设备)
     *
     * @param deviceId 设备ID
     * @return 是否存在
     */
    public boolean isDeviceExistInMap(String deviceId) {
        // Checks only the in-memory map, so after a fresh start it returns false until
        // getDeviceMap, a server sync or addDevice has filled the map.
        return mDeviceMap.containsKey(deviceId);
    }

    /**
     * @param deviceId     设备ID
     * @param onlineStatus 在线状态
     */
    public synchronized void setDeviceOnLineStatus(String deviceId, String onlineStatus) {
        if (mDeviceMap == null || onlineStatus == null) {
            return;
        }
        DeviceModel deviceModel = mDeviceMap.get(deviceId);
        // Returning when the status is unchanged stops repeated identical reports from the loader
        // from saving the model and posting events each time.
        if (deviceModel == null || onlineStatus.equals(deviceModel.getOnlineStatus())) {
            return;
        }
        LogUtils.d("setDeviceOnLineStatus : oldStatus-> " + deviceModel.getOnlineStatus() + "   newStatus->" + onlineStatus);
        deviceModel.setOnlineStatus(onlineStatus);

        // Removing and then putting back reinserts the same object under the same key; the model
        // is then saved, so the table holds the new status.
        mDeviceMap.remove(deviceId);
        mDeviceMap.put(deviceId, deviceModel);
        deviceModel.save();

        // The device is in the map at this point, so the change event passes the presence check;
        // the list event follows it.
        notifyDeviceChangeByID(deviceId, true);

        //通知设备列表更新广播
        notifyDeviceListChange();
    }

    /**
     * 启动全局设备连接
     *
     * @throws Exception
     */
    void initDeviceInfo(byte val) throws Exception {
        //如果含有局域网功能
        if ((val & INIT_SMART_LINK) == INIT_SMART_LINK) {
            // Each call with the smart-link flag builds and starts a new loader and replaces the
            // field, whereas the per-device overload reuses an existing loader.
            mSmartLinkManager = new DeviceListLoader();
            mSmartLinkManager.setListener(this);
            mSmartLinkManager.start();
        }
    }


    /**
     * 启动设备连接
     *
     * @param val
     * @throws Exception
     */
    public void initDeviceInfo(byte val, DeviceModel deviceModel) throws Exception {
        if (deviceModel != null) {
            // Records the flags for this device before any loader work, so getInitStatus,
            // isWifiSupport and isUdpSupport reflect this call even without the smart-link flag.
            mInitStatusMap.put(deviceModel.getDeviceId(), val);
        }
        if ((val & INIT_SMART_LINK) == INIT_SMART_LINK) {
            // Creates the loader lazily but does not call start here; only the other
            // initDeviceInfo overload starts it.
            if (mSmartLinkManager == null) {
                mSmartLinkManager = new DeviceListLoader();
                mSmartLinkManager.setListener(this);
            }
            mSmartLinkManager.onDeviceUpdate(deviceModel);
        }
    }

    /**
     * @param deviceId
     * @return 设备初始化状态，未初始化时为0
     */
    public byte getInitStatus(String deviceId) {
        // Defaults to 0, meaning no flags, for unknown ids; the stored Byte is unboxed into val.
        byte val = 0;
        if (mInitStatusMap != null && mInitStatusMap.containsKey(deviceId)) {
            val = mInitStatusMap.get(deviceId);
        }
        return val;
    }

    public boolean isUdpEnable(String deviceId) {
        // Example: with flags 3, 3 & 1 == 1 gives true; with flags 2, 2 & 1 == 0 gives false.
        return (getInitStatus(deviceId) & INIT_SMART_LINK) == INIT_SMART_LINK;
    }

    /**
     * @param deviceId
     * @return true ：如果设备wifi在线，或在局域网且没有udp协议
     */
    public boolean isWifiSupport(String deviceId) {
        boolean isWifiEnable = false;
        DeviceModel current = mDeviceMap != null ? mDeviceMap.get(deviceId) : null;
        if (current != null) {
            //设备含有蓝牙配网功能
            if ((getInitStatus(deviceId) & INIT_BLUETOOTH) == INIT_BLUETOOTH) {
                isWifiEnable = false;
            } else if (DEVICE_WIFI_ONLINE.equals(current.getOnlineStatus())) {
                isWifiEnable = true;
            } else if (DEVICE_UDP_ONLINE.equals(current.getOnlineStatus()) && !isUdpEnable(deviceId)) {
                isWifiEnable = true;
            }
        }
        return isWifiEnable;
    }

    /**
     * @param deviceId
     * @return true ：udp协议可用
     */
    public boolean isUdpSupport(String deviceId) {
        boolean isUdpEnable = false;
        DeviceModel current = mDeviceMap != null ? mDeviceMap.get(deviceId) : null;
        if (current != null) {
            // True only when the status is UDP online and the device was initialised with the
            // smart-link flag, so for a UDP-online device isWifiSupport and isUdpSupport never
            // both return true.
            if (DEVICE_UDP_ONLINE.equals(current.getOnlineStatus())) {
                isUdpEnable = isUdpEnable(deviceId);
            }
        }
        return isUdpEnable;
    }
    /**
     * 关闭全局设备连接
     */
    public void disInitDeviceInfo() {
        if (mSmartLinkManager != null) {
            // Only pauses the loader and keeps the reference. The per-device initDeviceInfo later
            // reuses this paused loader, while the other overload replaces it.
            mSmartLinkManager.pause();
        }
    }

    /**
     * 删除设备
     *
     * @param deviceId
     */
    private void removeDevice(String deviceId) {
        // Does nothing for an id not in the map. The change event uses the flag overload because
        // the other overloads post only for ids still in the map, and this device has just been
        // removed.
        if (mDeviceMap.containsKey(deviceId)) {
            mDeviceMap.remove(deviceId);
            // Deletes every stored row whose deviceId column matches, so any duplicate rows go as
            // well.
            DataSupport.deleteAll(DeviceModel.class, "deviceId = ?", deviceId);
            notifyDeviceListChange();
            notifyDeviceChangeByID(deviceId,3);
        }
    }

    /**
     * 取消分享设备
     *
     * @param callback 请求回调
     * @param deviceId 设备ID
     */
    public void unShared(final ICallback<String> callback, final String deviceId) {
        // Runs only for devices whose share value differs from DEVICE_NOT_SHARE_FLAG; for the
        // others nothing is sent and the callback is never called. The device must be in the map,
        // because its share value is read from it directly.
        if (!DEVICE_NOT_SHARE_FLAG.equals(DeviceManager.getInstance().getDeviceMap().get(deviceId).getShare())) {
            // Removes the signed-in user's own access through DeviceAuthManager.deleteAuth.
            // callback must be non-null here, since it is called without a check.
            DeviceAuthManager.getInstance().deleteAuth(new ICallback<String>() {
                @Override
                public void onSuccess(String json, int code) {
                    // The caller's callback runs first, then UnSharedEvent is posted, then the
                    // local removal posts its own list and change events.
                    callback.onSuccess(json, code);
                    UnSharedEvent event = new UnSharedEvent();
                    EventBus.getDefault().post(event);
                    removeDevice(deviceId);
                }

                @Override
                public void onFailure(int code, String errorMsg, int errPos) {
                    callback.onFailure(code, errorMsg, errPos);
                }
            }, deviceId, UserManager.getInstance().getUserModel().getUserId());
        }
    }

    /**
     * 解绑设备
     *
     * @param callback 请求回调
     * @param deviceId 设备ID
     */
    public void unBind(final ICallback<String> callback, final String deviceId) {
        // The opposite test to unShared: only devices whose share value equals
        // DEVICE_NOT_SHARE_FLAG are unbound, and any other device gets no request and no callback.
        if (DEVICE_NOT_SHARE_FLAG.equals(DeviceManager.getInstance().getDeviceMap().get(deviceId).getShare())) {
            DeviceBindApi.unbind(new ICallback<String>() {
                @Override
                public void onSuccess(String json, int code) {
                    // Same order as unShared: the caller's callback, then UnBindEvent, then
                    // removeDevice.
                    callback.onSuccess(json, code);
                    UnBindEvent event = new UnBindEvent();
                    EventBus.getDefault().post(event);
                    removeDevice(deviceId);
                }

                @Override
                public void onFailure(int code, String errorMsg, int errPos) {
                    callback.onFailure(code, errorMsg, errPos);
                }
            }, deviceId);
        }
    }

    //--------------------------------事件分发--------------------------------

    /**
     * 发送设备更新Event
     */
    private void notifyDeviceListChange() {
        DeviceListChangeEvent event = new DeviceListChangeEvent();
        EventBus.getDefault().post(event);
    }

    /**
     * 发送设备状态更新的Event
     * @param deviceId
     */
    private void notifyDeviceChangeByID(String deviceId, boolean isNoticeList) {
        // Posts only while the device is still in the map, so it cannot report a removed device;
        // removeDevice uses the flag overload for that case.
        if (mDeviceMap != null && mDeviceMap.get(deviceId) != null) {
            DeviceChangeEvent event = new DeviceChangeEvent(deviceId, isNoticeList);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 发送设备状态更新的Event
     * @param deviceId
     */
    private void notifyDeviceChangeByID(String deviceId) {
        if (mDeviceMap != null && mDeviceMap.get(deviceId) != null) {
            DeviceChangeEvent event = new DeviceChangeEvent(deviceId);
            EventBus.getDefault().post(event);
        }
    }
    /**
     * 发送设备状态更新的Event 实现附带条件通知UI更新  flag: 2=添加 3=移除
     * @param deviceId
     */
    private void notifyDeviceChangeByID(String deviceId,int flag) {
        // Posts unconditionally, with flag 2 from addDevice and 3 from removeDevice, so
        // subscribers can tell additions and removals apart from other changes.
        DeviceChangeEvent event = new DeviceChangeEvent(deviceId);
        event.flag = flag;
        EventBus.getDefault().post(event);
    }


    //-------------------------------设备列表管理------------------------------------

    /**
     * 获取云端绑定设备列表
     *
     * @return 设备列表
     */
    @Nullable
    public Set<DeviceModel> getDeviceList() {
        // Returns null, not an empty set, when logged out. It copies the values so the caller can
        // iterate without holding the map's lock, and unlike getDeviceMap it does not load from
        // the database.
        if (!LoginManager.isLogin()) {
            return null;
        }
        return new HashSet<>(mDeviceMap.values());
    }

    /**
     * 获取云端绑定设备列表
     *
     * @return 设备列表
     */
    @Nullable
    public List<DeviceModel> getDeviceModelList() {
        // Same as getDeviceList but returns a list; getDeviceByMac calls it, so that lookup also
        // finds nothing while logged out.
        if (!LoginManager.isLogin()) {
            return null;
        }

        return new ArrayList<>(mDeviceMap.values());
    }

    /**
     * 获取云端绑定设备列表
     *
     * @return 设备列表
     */
    public @Nullable
    Map<String, DeviceModel> getDeviceMap() {
        if (!LoginManager.isLogin()) {
            return null;
        }

        if (mDeviceMap == null) {
            mDeviceMap = Collections.synchronizedMap(new HashMap<String, DeviceModel>());
        }

        // An empty map is treated as not yet loaded: all stored DeviceModel rows are read back
        // into it, keyed by device id, so the first read after a restart sees the last synced
        // list.
        if (mDeviceMap.size() == 0) {
            List<DeviceModel> devModelList = DataSupport.findAll(DeviceModel.class);
            if (devModelList != null && devModelList.size() > 0) {
                List<DeviceModel> modelList = DataSupport.findAll(DeviceModel.class);
                for (DeviceModel model : modelList) {
                    mDeviceMap.put(model.getDeviceId(), model);
                }
            }
        }

        return mDeviceMap;
    }

    /**
     * 从云端获取绑定设备列表,成功后刷新设备列表
     *
     * @param callback 请求回调
     */
    public void initDeviceList(final ICallback<List<DeviceModel>> callback) {
        // Both this method and the deprecated initDevice only start the server sync; the map
        // changes later, in the request's success callback.
        getServerDeviceList(callback);
    }

    @Deprecated
    public void initDevice(final ICallback<List<DeviceModel>> callback) {
        getServerDeviceList(callback);
    }

    /**
     * 销毁设备列表
     */
    public void disInitDeviceList() {
        if (mDeviceMap != null) {
            mDeviceMap.clear();
        }
        // Clears memory and deletes all stored rows, so a later getDeviceMap finds nothing to
        // reload until the next server sync.
        DataSupport.deleteAll(DeviceModel.class);

        //通知设备列表更新广播
        notifyDeviceListChange();
    }

    /**
     * 添加设备
     *
     * @param deviceModel
     */
    public void addDevice(DeviceModel deviceModel) {
        if (deviceModel != null) {
            // Overwrites any entry with the same id, saves the model, then posts the list event
            // and the flag-2 change event.
            mDeviceMap.put(deviceModel.getDeviceId(), deviceModel);
            deviceModel.save();
            //通知设备列表更新广播
            notifyDeviceListChange();
            notifyDeviceChangeByID(deviceModel.getDeviceId(),2);
        }
    }

    /**
     * 添加设备
     *
     * @param callback 请求回调
     * @param deviceId 设备ID
     */
    public void addDevice(final ICallback callback, final String deviceId) {
        // Fetches the device from the server and updates only the in-memory map; unlike
        // addDevice(DeviceModel), nothing is saved to the database. The callback receives the
        // parsed DeviceModel through its raw type and must be non-null.
        DeviceApi.getDeviceInfo(new ICallback<String>() {
            @Override
            public void onSuccess(String jsondata, int code) {
                if (jsondata != null) {
                    DeviceModel device = GsonUtil.getGsonInstance().fromJson(jsondata, DeviceModel.class);
                    // A device already in the map is replaced only on a change from offline to
                    // WiFi online; when the body is null or parses to null, the callback is not
                    // called.
                    if (device != null && mDeviceMap.get(deviceId) != null) {
                        if (DEVICE_WIFI_ONLINE.equals(device.getOnlineStatus()) && DEVICE_OFFLINE.equals(mDeviceMap.get(deviceId).getOnlineStatus())) {
                            mDeviceMap.remove(deviceId);
                            mDeviceMap.put(deviceId, device);
                            notifyDeviceChangeByID(deviceId);
                            notifyDeviceListChange();
                            callback.onSuccess(device, code);
                        } else {
                            callback.onSuccess(device, code);
                        }
                    } else {
                        if (device != null) {
                            // A device not yet in the map is added, and both events are posted
                            // before the caller's callback.
                            mDeviceMap.put(deviceId, device);
                            notifyDeviceChangeByID(deviceId);
                            notifyDeviceListChange();
                            callback.onSuccess(device, code);
                        }
                    }

                }
            }

            @Override
            public void onFailure(int code, String errorMsg, int errPos) {
                LogUtils.e(code + " getDeviceInfoFormServer Failure  " + errorMsg);
                callback.onFailure(code, errorMsg, errPos);
            }
        }, deviceId);
    }

    /**
     * 从服务器获取设备列表
     *
     * @param callback 请求回调
     */
    synchronized private void getServerDeviceList(final ICallback<List<DeviceModel>> callback) {
        DeviceBindApi.getBind(new ICallback<List<DeviceModel>>() {
            @Override
            public void onSuccess(List<DeviceModel> deviceModels, int code) {
                /**
                 * 清除绑定信息，重新同步云端设备的列表
                 */

                mDeviceMap.clear();
                // A successful response replaces both the map and the stored table as a whole.
                // Devices missing from the server list disappear locally with only the list event
                // and no flag-3 events.
                DataSupport.deleteAll(DeviceModel.class);

                //更新设备列表
                for (DeviceModel model : deviceModels) {
                    mDeviceMap.put(model.getDeviceId(), model);
                    // Each change event is posted after its put, so the presence check in
                    // notifyDeviceChangeByID passes for every device.
                    notifyDeviceChangeByID(model.getDeviceId());
                    model.save();
                }

                //通知设备列表更新广播
                notifyDeviceListChange();
                // The caller's callback runs last, after the list event.
                callback.onSuccess(deviceModels, code);
            }

            @Override
            public void onFailure(int code, String errorMsg, int errPos) {
                callback.onFailure(code, errorMsg, errPos);
            }
        }, null, null, null);
    }

    /**
     * 获取设备状态
     * @param deviceId 设备ID
     */
    public void getDeviceOnlineStatusFormServer(final String deviceId) {
        DeviceApi.getDeviceOnlineStatus(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int code) {
                // An empty response or an unknown id is ignored.
                if (!TextUtils.isEmpty(data) && mDeviceMap != null) {
                    DeviceModel model = mDeviceMap.get(deviceId);
                    if (model != null) {
                        // Only two transitions are applied: server "1" with local offline becomes
                        // WiFi online, and any other server value with local WiFi online becomes
                        // offline. Example: a local "0" stays "0" whatever the server says. The
                        // change is not saved to the database, and no list event is posted.
                        if (data.equals(DEVICE_WIFI_ONLINE) && DEVICE_OFFLINE.equals(model.getOnlineStatus())) {
                            model.setOnlineStatus(DEVICE_WIFI_ONLINE);
                            mDeviceMap.remove(deviceId);
                            mDeviceMap.put(deviceId, model);
                            notifyDeviceChangeByID(deviceId, true);
                        } else {
                            if (!data.equals(DEVICE_WIFI_ONLINE) && DEVICE_WIFI_ONLINE.equals(mDeviceMap.get(deviceId).getOnlineStatus())) {
                                model.setOnlineStatus(DEVICE_OFFLINE);
                                mDeviceMap.remove(deviceId);
                                mDeviceMap.put(deviceId, model);
                                notifyDeviceChangeByID(deviceId, true);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String errorMsg, int errPos) {
                LogUtils.e(code + " getDeviceOnlineStatusFormServer Failure  " + errorMsg);
            }
        }, deviceId);
    }


    /**
     * 获取设备详情
     * @param deviceId 设备ID
     */
    public void getDeviceInfoFormServer(final String deviceId) {
        DeviceApi.getDeviceInfo(new ICallback<String>() {
            @Override
            public void onSuccess(String jsondata, int code) {
                if (jsondata != null) {
                    // Unlike addDevice(callback, deviceId), an unknown id is ignored here. The
                    // fetched model replaces the entry and is saved only on an offline-to-WiFi or
                    // WiFi-to-offline change.
                    DeviceModel device = GsonUtil.getGsonInstance().fromJson(jsondata, DeviceModel.class);
                    if (device != null && mDeviceMap.get(deviceId) != null) {
                        if (DEVICE_WIFI_ONLINE.equals(device.getOnlineStatus()) && DEVICE_OFFLINE.equals(mDeviceMap.get(deviceId).getOnlineStatus())) {
                            mDeviceMap.remove(deviceId);
                            mDeviceMap.put(deviceId, device);
                            device.save();
                            notifyDeviceChangeByID(deviceId, true);
                            notifyDeviceListChange();
                        } else {
                            if (DEVICE_OFFLINE.equals(device.getOnlineStatus()) && DEVICE_WIFI_ONLINE.equals(mDeviceMap.get(deviceId).getOnlineStatus())) {
                                mDeviceMap.remove(deviceId);
                                mDeviceMap.put(deviceId, device);
                                device.save();
                                notifyDeviceChangeByID(deviceId, true);
                                notifyDeviceListChange();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String errorMsg, int errPos) {
                LogUtils.e(code + " getDeviceInfoFormServer Failure  " + errorMsg);
            }
        }, deviceId);
    }

    /**
     * 更新设备名称
     *
     * @param callback 请求回调
     * @param device   设备信息
     * @param name     名称
     */
    public void updateDeviceName(final ICallback<String> callback, final DeviceModel device, final String name) {
        // An empty name fails at once with code -14 and a localized message, without sending a
        // request.
        if (!TextUtils.isEmpty(name)) {
            DeviceBindApi.update(new ICallback<String>() {
                @Override
                public void onSuccess(String deviceId, int code) {
                    // The caller's callback runs before the local model, map entry and stored row
                    // are updated, so code inside it still sees the old name.
                    callback.onSuccess(deviceId, code);
                    if (name != null) {
                        device.setDeviceName(name);
                    }
                    // put adds the model even if it was not in the map before.
                    mDeviceMap.put(device.getDeviceId(), device);
                    // updateAll writes the model's fields to every row with this deviceId.
                    device.updateAll("deviceId = ?", device.getDeviceId());

                    notifyDeviceListChange();
                    notifyDeviceChangeByID(device.getDeviceId());
                }

                @Override
                public void onFailure(int code, String errorMsg, int errPos) {
                    callback.onFailure(code, errorMsg, errPos);
                }
            }, device.getDeviceId(), name, null);
        } else {
            callback.onFailure(-14, AppContext.getInstance().getAppContext().getString(R.string.device_name_emptry_error), -1);
        }
    }

    /**
     * 更新设备房间
     *
     * @param callback
     * @param device
     * @param roomId
     */
    public void updateDeviceLocation(final ICallback<String> callback, final DeviceModel device, final String roomId) {
        // An empty roomId fails with code -14 without a request; on success the callback again
        // runs before the local update.
        if (!TextUtils.isEmpty(roomId)) {
            DeviceBindApi.update(new ICallback<String>() {
                @Override
                public void onSuccess(String deviceId, int code) {
                    callback.onSuccess(deviceId, code);
                    if (roomId != null) {
                        device.setRoomId(roomId);
                        // The room name is copied from RoomManager's record for roomId, so that
                        // room must be known there.
                        device.setRoomName(RoomManager.getInstance().findRoom(roomId).getRoomName());
                    }
                    mDeviceMap.put(device.getDeviceId(), device);
                    device.updateAll("deviceId = ?", device.getDeviceId());

                    notifyDeviceListChange();
                    notifyDeviceChangeByID(device.getDeviceId());
                }

                @Override
                public void onFailure(int code, String errorMsg, int errPos) {
                    callback.onFailure(code, errorMsg, errPos);
                }
            }, device.getDeviceId(), null, roomId);
        } else {
            callback.onFailure(-14, AppContext.getInstance().getAppContext().getString(R.string.roomid_empty_error), -1);
        }
    }

    /**
     * 从设备列表中获取指定mac的设备
     *
     * @param mac
     * @return DeviceModel
     */
    private DeviceModel getDeviceByMac(String mac) {
        // Each call to getDeviceModelList builds a fresh copy. The match ignores case, and null is
        // returned while logged out or for an unknown mac.
        if (mac == null || getDeviceModelList() == null || getDeviceModelList().size() <= 0) {
            return null;
        }
        for (DeviceModel deviceModel : getDeviceModelList()) {
            if (deviceModel != null && mac.equalsIgnoreCase(deviceModel.getMacAddress())) {
                return deviceModel;
            }
        }
        return null;
    }


    /**
     * Listener entry for the DeviceListLoader that this manager registers itself with.
     */
    @Override
    public void onLine(boolean isOnline, String mac) {
        DeviceModel device = getDeviceByMac(mac);
        // Unknown macs and devices without a status are skipped.
        if (device == null || device.getOnlineStatus() == null) {
            return;
        }
        LogUtils.d("device " + device.getDeviceId() + "online: " + isOnline);
        // Reachable moves any other status to UDP online, and no longer reachable moves UDP online
        // back to WiFi online, not to offline. Example: "2" with isOnline true becomes "0"; "0"
        // with isOnline false becomes "1"; "2" with isOnline false is left as it is.
        if (isOnline && !device.getOnlineStatus().equals(DEVICE_UDP_ONLINE)) {
            setDeviceOnLineStatus(device.getDeviceId(), DEVICE_UDP_ONLINE);
        } else if (!isOnline && device.getOnlineStatus().equals(DEVICE_UDP_ONLINE)) {
            setDeviceOnLineStatus(device.getDeviceId(), DEVICE_WIFI_ONLINE);
        }
    }
}
