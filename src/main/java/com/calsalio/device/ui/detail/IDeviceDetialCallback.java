/*
 * Actions behind the rows of the device detail screen. Each action is given the hosting Activity,
 * so the implementation can open screens or dialogs from it.
 */
package com.calsalio.device.ui.detail;

import android.app.Activity;

import com.calsalio.device.model.DeviceVersionUpgradeModel;

/**
 * 设备详情界面各行的操作
 */
public interface IDeviceDetialCallback {

    void modifyName(Activity activity, String deviceName, String deviceId, String likeDeviceId);

    void modifyRoom(Activity activity, String roomId);

    void operationRecord(Activity activity, String deviceId);

    void devicePermission(Activity activity, String deviceId);

    void deviceDisConn(Activity activity, String deviceId);

    void deviceService(Activity activity, String deviceId);

    /**
     * data is the firmware check result; a null newDeviceVersion in it marks that no update is
     * offered.
     */
    void deviceVersion(Activity activity, String deviceId, DeviceVersionUpgradeModel data);
}
