/*
 * Answers online-status queries by looking devices up in DeviceManager's device map and returns
 * "2" (unknown) when the id is null or not in the map. A lazily created singleton also holds a
 * synchronized per-device flag map, whose low bit combines with an offline status to decide
 * isOffline.
 */
package com.calsalio.device.biz;

import com.calsalio.device.model.DeviceModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DeviceOnlineStatus {
    public static final String STATUS_OFFLINE = "0";
    public static final String STATUS_ONLINE = "1";
    public static final String STATUS_UNKNOWN = "2";
    /**
     * Wrapped with Collections.synchronizedMap, so single get, put and containsKey calls are
     * serialised across threads.
     */
    private Map<String, Byte> flagMap;
    private static volatile DeviceOnlineStatus instance;


    private DeviceOnlineStatus() {
        flagMap = Collections.synchronizedMap(new HashMap<String, Byte>());
    }

    public static DeviceOnlineStatus getInstance() {
        // Double-checked locking: the volatile instance field lets other threads see a fully built
        // object, and the second null check stops two threads that both passed the first check
        // from creating two instances.
        if (instance == null) {
            synchronized (DeviceOnlineStatus.class) {
                if (instance == null) {
                    instance = new DeviceOnlineStatus();
                }
            }
        }
        return instance;
    }

    public String getOnlineStatus(String deviceId) {
        if (deviceId == null) {
            return STATUS_UNKNOWN;
        }
        // The existence check comes before the map lookup, so an unknown id yields "2" instead of
        // reaching getOnlineStatus on a null model.
        if (!DeviceManager.getInstance().isDeviceExistInMap(deviceId)) {
            return STATUS_UNKNOWN;
        }
        DeviceModel deviceModel = DeviceManager.getInstance().getDeviceMap()
                .get(deviceId);
        return deviceModel.getOnlineStatus();
    }

    public String getModelOnlineStatus(DeviceModel model) {
        if (model == null || model.getDeviceId() == null) {
            return STATUS_UNKNOWN;
        }
        if (!DeviceManager.getInstance().isDeviceExistInMap(model.getDeviceId())) {
            return STATUS_UNKNOWN;
        }
        DeviceModel deviceModel = DeviceManager.getInstance().getDeviceMap()
                .get(model.getDeviceId());
        return deviceModel.getOnlineStatus();
    }


    /**
     * The map holds Byte objects, so unboxing an absent entry throws NullPointerException; callers
     * should check containsKey first, as isOffline does.
     */
    public byte getFlag(String deviceId) {
        return flagMap.get(deviceId);
    }

    public boolean isFlagSet(String deviceId) {
        // Tests only the lowest bit: a flag of 3 gives 3 & 1 = 1 and returns true, while 2 gives 0
        // and returns false.
        return (getFlag(deviceId) & 1) == 1;
    }

    public boolean isOffline(String deviceId) {
        Map<String, DeviceModel> map = DeviceManager.getInstance().getDeviceMap();
        if (map == null) {
            return false;
        }
        // A missing map or an unknown id counts as not offline, never as offline.
        if (!map.containsKey(deviceId)) {
            return false;
        }
        DeviceModel model = map.get(deviceId);
        // Offline needs both a stored status of "0" and a flag entry with its low bit set; status
        // "0" without a flag returns false.
        if (model.getOnlineStatus().equals(STATUS_OFFLINE)) {
            if (flagMap.containsKey(deviceId) && isFlagSet(deviceId)) {
                return true;
            }
        }
        return false;
    }

}
