/*
 * A per-device front that chooses how a device's status is kept current and forwards settings to
 * the shared DeviceUpdateHandler. startUpdate needs a logged-in user and the device in
 * DeviceManager's map. A stored "0" status becomes "1". A wifi device that is not already updating
 * starts polling and stops the offline loop; otherwise a UDP device stops both loops, and any
 * other device with status "2" stops polling and starts offline refresh. stopUpdate cancels queued
 * network requests tagged with the device id and stops both loops.
 */
package com.calsalio.device.biz.controlhandler;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.common.business.manager.NetworkQueueManager;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.control.IUdpModelParser;

/**
 * 主要用于设备状态更新
 *
 */
public class HandlerDeviceUpdate {


    //消息类型：配置
    public static final int TYPE_CONF_DATA = 1;
    //消息类型：流数据
    public static final int TYPE_RUN_DATA = 2;
    //消息类型：错误数据
    public static final int TYPE_ERROR_DATA = 3;
    public static final int TYPE_WARM_DATA = 4;

    /**
     * Set when the wifi branch starts polling, and cleared by the other branches and by
     * stopUpdate.
     */
    private volatile boolean mUpdatingFlag = false;

    private IUdpModelParser mUdpModelCallback;

    private DeviceUpdateHandler mUpdateHandler;

    private String mDeviceId;

    public HandlerDeviceUpdate(String deviceId, IUdpModelParser udpModelCallback, DeviceUpdateHandler updateHandler) {
        mDeviceId = deviceId;
        mUdpModelCallback = udpModelCallback;
        mUpdateHandler = updateHandler;
    }

    /**
     * Writes through to DeviceManager, the status source read by DeviceOnlineStatus.
     */
    public void setOnLineState(String state) {
        DeviceManager.getInstance().setDeviceOnLineStatus(mDeviceId, state);
    }


    public DeviceUpdateHandler getUpdateHandler() {
        return mUpdateHandler;
    }

    /**
     * Triggers one immediate fetch without touching the polling schedule.
     */
    public void execServerUpdate() {
        mUpdateHandler.executeUpdate();
    }

    /**
     * Forwarded to the handler, so it takes effect when the next tick is queued.
     */
    public void setLooperSeconds(int looperSeconds) {
        mUpdateHandler.setLoopSeconds(looperSeconds);
    }

    public void setUpdateErrorDataFlag(boolean enableUpdateErrorData) {
        mUpdateHandler.setErrorDataEnabled(enableUpdateErrorData);
    }

    public void startUpdate() {

        if (LoginManager.isLogin()) {

            // The device list must already be loaded and contain this id; otherwise the call logs
            // and returns without changing any loop.
            if (DeviceManager.getInstance().getDeviceMap() == null || DeviceManager.getInstance().getDeviceMap().get(mDeviceId) == null) {
                LogUtils.e("DataUpdate", "device not exist  you need init device\u3000list first and make sure deviceId exist in deviceList");
                return;
            }

            // A device stored as offline "0" is marked online "1" before a branch is chosen, so
            // the offline-refresh branch, which needs "2", is never reached from "0".
            if (DeviceManager.getInstance().getDeviceOnlineStatus(mDeviceId).equals("0")) {
                DeviceManager.getInstance().setDeviceOnLineStatus(mDeviceId, "1");

            }

            boolean isUdpOnlineMode = false;
            LogUtils.e("DataUpdate", "更新数据当前设备小循环是否在线 " + isUdpOnlineMode);
            if (DeviceManager.getInstance().isWifiSupport(mDeviceId) && !mUpdatingFlag) {
                mUpdatingFlag = true;
                mUpdateHandler.onUpdateStopped();
                if (mUpdateHandler != null) {
                    mUpdateHandler.startUpdate();
                    mUpdateHandler.stopOfflineRefresh();
                }
                LogUtils.e("DataUpdate", "进入大循环更新数据");
            } else if (DeviceManager.getInstance().isUdpSupport(mDeviceId)) {
                mUpdatingFlag = false;
                if (mUpdateHandler != null) {
                    mUpdateHandler.stopUpdate();
                    mUpdateHandler.stopOfflineRefresh();
                }
                mUpdateHandler.onUpdateStarted();
                LogUtils.e("DataUpdate", "进入小循环更新数据");

            } else {
                // Only the unknown status "2" starts offline refresh; a device with status "1" and
                // neither wifi nor UDP support keeps its loops as they were.
                String onlineStatus = DeviceManager.getInstance().getDeviceMap().get(mDeviceId).getOnlineStatus();
                if (onlineStatus.equals("2")) {
                    mUpdatingFlag = false;
                    mUpdateHandler.onUpdateStopped();
                    if (mUpdateHandler != null) {
                        mUpdateHandler.stopUpdate();
                        mUpdateHandler.startOfflineRefresh();
                    }
                    LogUtils.e("DataUpdate", "进入离线刷新");
                }
            }
        }
    }

    public void stopUpdate() {
        mUpdatingFlag = false;
        // Drops pending network requests queued with this device id as their tag, then stops
        // polling and offline refresh.
        NetworkQueueManager.getInstance().cancelAndRemoveByTag(mDeviceId);
        mUpdateHandler.onUpdateStopped();
        if (mUpdateHandler != null) {
            mUpdateHandler.stopUpdate();
            mUpdateHandler.stopOfflineRefresh();
        }
    }

    public void pauseUpdate() {

    }

    public void resumeUpdate() {

    }

}
