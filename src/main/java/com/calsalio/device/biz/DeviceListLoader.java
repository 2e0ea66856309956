/*
 * Keeps an online-status listener and reaches the shared DeviceManager to initialise device info
 * or collect the MAC addresses of known devices. Its lifecycle and data callbacks have empty
 * bodies, so calling them has no effect.
 */
package com.calsalio.device.biz;

import com.calsalio.device.model.DeviceModel;

import java.util.HashSet;
import java.util.List;

public class DeviceListLoader {

    private DeviceOnlineListener listener;

    public void setListener(DeviceOnlineListener listener) {
        this.listener = listener;
    }


    @Deprecated
    public void start() throws Exception {
    }

    public void onDeviceUpdate(DeviceModel model) throws Exception {

    }

    public void onBytesReceived(byte[] bytes) {

    }

    public void stop() {

    }

    public void pause() {

    }


    /**
     * Static entry point that passes the device type byte straight to the DeviceManager singleton,
     * so no loader instance is needed.
     */
    public static void initDevice(byte type) throws Exception {
        DeviceManager.getInstance().initDeviceInfo(type);
    }


    /**
     * Duplicate MAC addresses in the device list collapse to one entry, and the set keeps no list
     * order.
     */
    private HashSet<String> getMacAddresses() {
        HashSet<String> macSet = new HashSet();
        List<DeviceModel> list = DeviceManager.getInstance().getDeviceModelList();
        for (DeviceModel model : list) {
            macSet.add(model.getMacAddress());
        }
        return macSet;
    }


}
