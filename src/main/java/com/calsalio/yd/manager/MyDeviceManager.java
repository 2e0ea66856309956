/*
 * Shared across the process through getInstance, which ignores its context. It holds the selected
 * device and at most one HandlerDeviceUpdate for it, fetched from DeviceHandlerRegistry. Every
 * change of device, timer flag or pause flag goes through applyTimer, which starts or stops that
 * handler. refreshDevice and submitData do nothing while no device is selected.
 */
package com.calsalio.yd.manager;

import android.content.Context;

import com.calsalio.device.biz.controlhandler.DeviceHandlerRegistry;
import com.calsalio.device.biz.controlhandler.HandlerDeviceUpdate;
import com.calsalio.device.model.DeviceModel;

/**
 * 首页的当前设备：选中哪台、轮询它的运行数据（DeviceUpdateEvent）、向它提交配置（DeviceSubmitEvent）。
 * 轮询与提交交给设备模块里这台设备的 DeviceUpdateHandler；轮询在 startTimer 之后、未暂停且选了设备时进行。
 */
public class MyDeviceManager {
    private static MyDeviceManager instance;

    private DeviceModel selectedDevice;
    private HandlerDeviceUpdate deviceUpdate;
    private boolean timerStarted;
    private boolean paused;

    private MyDeviceManager() {
    }

    public static synchronized MyDeviceManager getInstance(Context context) {
        if (instance == null) {
            instance = new MyDeviceManager();
        }
        return instance;
    }

    public DeviceModel getSelectedDevice() {
        return selectedDevice;
    }

    /**
     * 换了设备时停止旧设备的轮询
     */
    public void setSelectedDevice(DeviceModel device) {
        // Devices are compared by id, so reselecting the same id keeps the running handler.
        // Example: with A selected, choosing A again keeps A's handler; choosing B stops A's
        // handler and fetches B's; choosing null stops and clears it.
        boolean same = device != null && selectedDevice != null && device.getDeviceId().equals(selectedDevice.getDeviceId());
        if (!same && deviceUpdate != null) {
            deviceUpdate.stopUpdate();
            deviceUpdate = null;
        }
        selectedDevice = device;
        if (device != null && deviceUpdate == null) {
            // A handler is fetched only when none is kept, which after the check above means a new
            // id or a first selection.
            deviceUpdate = DeviceHandlerRegistry.getInstance().getDeviceUpdate(device.getDeviceId(), null);
        }
        // Brings the new handler to the current timer and pause state.
        applyTimer();
    }

    /** 设备列表页正在查看的设备：没有谁读它，不存 */
    public void setCurrentDevice(DeviceModel device) {
    }

    public void startTimer() {
        timerStarted = true;
        applyTimer();
    }

    public void stopTimer() {
        timerStarted = false;
        applyTimer();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        applyTimer();
    }

    /**
     * 立即取一次当前设备的数据
     */
    public void refreshDevice() {
        if (deviceUpdate != null) {
            deviceUpdate.execServerUpdate();
        }
    }

    /**
     * 向当前设备提交配置，结果为 DeviceSubmitEvent
     */
    public void submitData(int type, String json) {
        if (deviceUpdate != null) {
            deviceUpdate.getUpdateHandler().submitData(json);
        }
    }

    private void applyTimer() {
        // With no device, the flags are only remembered and take effect on the next selection.
        if (deviceUpdate == null) {
            return;
        }
        if (timerStarted && !paused) {
            deviceUpdate.startUpdate();
        } else {
            deviceUpdate.stopUpdate();
        }
    }
}
