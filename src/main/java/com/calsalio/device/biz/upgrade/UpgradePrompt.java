/*
 * Shows a firmware upgrade prompt in a CommPrompDialog. With no upgrade model it only says the
 * current version is the newest; otherwise it shows the new version number and, on confirm, opens
 * FirmwareUpgradeActivity for the device, while declining just closes the dialog.
 */
package com.calsalio.device.biz.upgrade;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.calsalio.common.resource.widget.pop.CommPrompDialog;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.device.model.DeviceVersionUpgradeModel;
import com.calsalio.device.ui.detail.FirmwareUpgradeActivity;

public class UpgradePrompt {

    public static void showUpgradePrompt(final Activity activity, final DeviceVersionUpgradeModel model, final DeviceModel deviceModel) {
        // A null model means no newer firmware, and the device model is not read in this branch.
        if (model == null) {
            CommPrompDialog.Builder builder = new CommPrompDialog.Builder(activity);
            builder.setTitle("提示");
            builder.setMessage("当前已经是最新版本");
            builder.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            CommPrompDialog dialog = builder.create();
            dialog.show();
        } else {
            final CommPrompDialog.Builder builder = new CommPrompDialog.Builder(activity);
            builder.setTitle("提示");
            builder.setMessage("有新版本 " + model.getNewDeviceVersion() + " 是否更新");
            builder.setPositiveButton("是",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog is closed before the upgrade screen starts, so it does
                            // not stay over the activity.
                            dialog.dismiss();
                            Intent intent = new Intent(activity, FirmwareUpgradeActivity.class);
                            // deviceModel is read only here, so it must be non-null whenever an
                            // upgrade model is passed.
                            intent.putExtra("deviceId", deviceModel.getDeviceId());
                            // The whole upgrade model travels as an Intent extra under
                            // "deviceVersion", so it must be Serializable or Parcelable.
                            intent.putExtra("deviceVersion", model);
                            // Request code 0 comes back to this activity's onActivityResult when
                            // the upgrade screen finishes.
                            activity.startActivityForResult(intent, 0);
                        }
                    });
            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            CommPrompDialog dialog = builder.create();
            dialog.show();
        }
    }
}
