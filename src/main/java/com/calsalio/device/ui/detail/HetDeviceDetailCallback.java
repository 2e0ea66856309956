/*
 * Carries out the device detail actions for IDeviceDetialCallback. Each method either opens
 * another screen (rename, room list, access control), shows the upgrade prompt, shows a
 * placeholder toast, or asks DeviceManager to unshare or unbind. Devices are resolved by id
 * through DeviceManager's device map.
 */
package com.calsalio.device.ui.detail;

import android.app.Activity;
import android.content.Intent;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.device.R;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.upgrade.UpgradePrompt;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.device.model.DeviceVersionUpgradeModel;
import com.calsalio.room.ui.RoomListActivity;

/**
 * 实现设备详情相关回调
 */
public class HetDeviceDetailCallback implements IDeviceDetialCallback {

    @Override
    public void modifyName(Activity activity, String deviceName, String deviceId, String likeDeviceId) {
        // Opens the rename screen for a result; on a save it returns the new name under
        // "DeviceName". likeDeviceId is not passed on.
        ModifyDeviceNameActivity.startModifyDeviceNameActivityForResult(activity, deviceName, deviceId);
    }

    @Override
    public void modifyRoom(Activity activity, String roomId) {
        RoomListActivity.launchForResult(activity, roomId);
    }

    @Override
    public void operationRecord( Activity activity, String deviceId) {
        // Shows only the R.string.expected toast, the same as deviceService.
        CommonToast.showShortToast(activity, activity.getResources().getString(R.string.expected));
    }

    @Override
    public void devicePermission(Activity activity, String deviceId) {
        // The access control screen receives the id under the "DeviceId" extra.
        Intent intent = new Intent(activity, AccessControlActivity.class);
        intent.putExtra("DeviceId", deviceId);
        activity.startActivity(intent);
    }

    @Override
    public void deviceDisConn( Activity activity, String deviceId) {
        // The share flag is read from the cached device model, so the device must already be in
        // DeviceManager's map.
        String share = DeviceManager.getInstance().getDeviceMap().get(deviceId).getShare();
        // 共享值不为2时取消共享，否则解绑设备
        if (!"2".equals(share)) {
            DeviceManager.getInstance().unShared(new ICallback<String>() {

                @Override
                public void onSuccess(String result, int subCode) {
                    // The outcome is reported only as a toast; failure toasts append errCode and
                    // errMsg to the text.
                    CommonToast.showShortToast(activity, activity.getResources().getString(R.string.unshared_success));
                }

                @Override
                public void onFailure(int errCode, String errMsg, int subCode) {
                    CommonToast.showShortToast(activity, activity.getResources().getString(R.string.unshared_failure) + errCode + errMsg);
                }
            }, deviceId);

        } else {

            DeviceManager.getInstance().unBind(new ICallback<String>() {

                @Override
                public void onSuccess(String result, int subCode) {
                    CommonToast.showShortToast(activity, activity.getResources().getString(R.string.unbind_success));
                }

                @Override
                public void onFailure(int errCode, String errMsg, int subCode) {
                    CommonToast.showShortToast(activity, activity.getResources().getString(R.string.unbind_failure) + errCode + errMsg);
                }
            }, deviceId);

        }

    }

    @Override
    public void deviceService(Activity activity, String deviceId) {
        CommonToast.showShortToast(activity, activity.getResources().getString(R.string.expected));
    }

    @Override
    public void deviceVersion(Activity activity, String deviceId, DeviceVersionUpgradeModel data) {
        // The prompt gets the version data from the caller together with the cached model for this
        // device id.
        UpgradePrompt.showUpgradePrompt(activity, data, DeviceManager.getInstance().getDeviceMap().get(deviceId));
    }
}
