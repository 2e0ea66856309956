/*
 * A lazily created singleton that keeps one DeviceUpdateHandler per device id, bound to the main
 * looper. It also keeps a ConfSubmitter and a HandlerDeviceUpdate per device. getWrapper and
 * getDeviceUpdate first make sure the device's handler exists, then return the cached front object
 * or build one around that shared handler, so both objects for a device drive the same message
 * queue. The remove methods drop entries from one map only.
 */
package com.calsalio.device.biz.controlhandler;

import android.os.Looper;

import com.calsalio.device.biz.control.IUdpModelParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceHandlerRegistry {

    private static volatile DeviceHandlerRegistry instance;

    private DeviceHandlerRegistry() {
        // ConcurrentHashMap keeps single reads and writes consistent when devices are looked up
        // from different threads.
        wrappers = new ConcurrentHashMap<>();
        deviceUpdates = new ConcurrentHashMap<>();
        handlers = new ConcurrentHashMap<>();
    }


    public static DeviceHandlerRegistry getInstance() {
        if (instance == null) {
            synchronized (DeviceHandlerRegistry.class) {
                if (instance == null) {
                    instance = new DeviceHandlerRegistry();
                }
            }
        }
        return instance;
    }

    private Map<String, ConfSubmitter> wrappers;

    private Map<String, HandlerDeviceUpdate> deviceUpdates;

    private Map<String, DeviceUpdateHandler> handlers;

    /**
     * Removing a wrapper leaves the device's handler in place, so a later getWrapper builds a new
     * wrapper around that existing handler.
     */
    public void removeWrapper(String deviceId) {
        if (wrappers.containsKey(deviceId)) {
            wrappers.remove(deviceId);
        }
    }

    public void removeDeviceUpdate(String deviceId) {
        if (deviceUpdates.containsKey(deviceId)) {
            deviceUpdates.remove(deviceId);
        }

    }

    public void removeHandler(String deviceId) {
        if (handlers.containsKey(deviceId)) {
            handlers.remove(deviceId);
        }
    }

    /**
     * Synchronized so two callers cannot each build a handler for one device. The parser given on
     * the first call is the one the handler keeps, and later parsers are ignored here.
     */
    private synchronized void ensureHandler(String deviceId, IUdpModelParser udpModelCallback) {
        if (!handlers.containsKey(deviceId)) {
            // Bound to the main looper, so the handler's message processing and timers run on the
            // UI thread.
            DeviceUpdateHandler handler = new DeviceUpdateHandler(deviceId, Looper.getMainLooper(), udpModelCallback);
            handlers.put(deviceId, handler);
        }
    }


    public ConfSubmitter getWrapper(String deviceId, IUdpModelParser udpModelCallback) {
        ensureHandler(deviceId, udpModelCallback);
        ConfSubmitter wrapper;
        if (!wrappers.containsKey(deviceId)) {
            // Gets the handler made by ensureHandler, the same one getDeviceUpdate uses for this
            // device.
            wrapper = new ConfSubmitter(deviceId, udpModelCallback, handlers.get(deviceId));
            wrappers.put(deviceId, wrapper);
        } else {
            wrapper = wrappers.get(deviceId);
        }
        return wrapper;
    }


    public HandlerDeviceUpdate getDeviceUpdate(String deviceId, IUdpModelParser udpModelCallback) {
        ensureHandler(deviceId, udpModelCallback);
        HandlerDeviceUpdate deviceUpdate;
        if (!deviceUpdates.containsKey(deviceId)) {
            // Shares the device's single handler, so settings such as loop seconds made through
            // this object also affect the ConfSubmitter path.
            deviceUpdate = new HandlerDeviceUpdate(deviceId, udpModelCallback, handlers.get(deviceId));
            deviceUpdates.put(deviceId, deviceUpdate);
        } else {
            deviceUpdate = deviceUpdates.get(deviceId);
        }
        return deviceUpdate;
    }


}
