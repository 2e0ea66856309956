/*
 * Gives each device id one cache manager, created on first request and kept in a static map under
 * the class lock. The constructor opens three ACache stores named by a prefix plus the device id.
 * Its synchronized put and get methods store configuration, run data and error text as strings,
 * all in the data store, with the store-name strings as keys.
 */
package com.calsalio.device.biz.control;

import com.calsalio.common.AppContext;
import com.calsalio.common.utils.ACache;

import java.util.HashMap;
import java.util.Map;

public class DeviceLocalCacheManager {

    /**
     * Guarded by the synchronized getInstance; entries are only ever added, so each manager lives
     * as long as the class.
     */
    private static Map<String, DeviceLocalCacheManager> instances = new HashMap<>();

    /**
     * One instance per device; its deviceId names its caches.
     */
    public static synchronized DeviceLocalCacheManager getInstance(String deviceId) {
        DeviceLocalCacheManager instance = instances.get(deviceId);
        if (instance == null) {
            instance = new DeviceLocalCacheManager(deviceId);
            instances.put(deviceId, instance);
        }

        return instance;
    }

    private ACache mDeviceConfCache;
    private ACache mDeviceDataCache;
    private ACache mDeviceErrorCache;

    public final String DEVICE_CONF_CACHE;
    public final String DEVICE_DATA_CACHE;
    public final String DEVICE_ERROR_CACHE;

    private DeviceLocalCacheManager(String deviceId) {

        // For example, device id "abc" gives "CONFabc", "DATAabc" and "ERRORabc".
        DEVICE_CONF_CACHE = "CONF" + deviceId;

        DEVICE_DATA_CACHE = "DATA" + deviceId;
        DEVICE_ERROR_CACHE = "ERROR" + deviceId;
        mDeviceConfCache = ACache.get(AppContext.getInstance().getAppContext(), DEVICE_CONF_CACHE);
        mDeviceDataCache = ACache.get(AppContext.getInstance().getAppContext(), DEVICE_DATA_CACHE);
        mDeviceErrorCache = ACache.get(AppContext.getInstance().getAppContext(), DEVICE_ERROR_CACHE);
    }


    /**
     * Writes to the data store under DEVICE_CONF_CACHE, the same store and key that getConf reads.
     */
    public synchronized void putConf(String conf) {

        mDeviceDataCache.put(DEVICE_CONF_CACHE, conf);
    }

    public synchronized void putError(String error) {
        // Stored in the data store under the DEVICE_ERROR_CACHE key, where getError looks for it.
        mDeviceDataCache.put(DEVICE_ERROR_CACHE, error);
    }


    public synchronized String getError() {

        return mDeviceDataCache.getAsString(DEVICE_ERROR_CACHE);

    }

    public synchronized void putData(String data) {
        mDeviceDataCache.put(DEVICE_DATA_CACHE, data);

    }


    public synchronized String getConf() {

        return mDeviceDataCache.getAsString(DEVICE_CONF_CACHE);

    }


    public synchronized String getData() {

        return mDeviceDataCache.getAsString(DEVICE_DATA_CACHE);

    }


}
