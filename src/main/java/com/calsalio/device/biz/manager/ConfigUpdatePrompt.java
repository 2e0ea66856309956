/*
 * Asks the server for the newest H5 package of a device, passing the installed version from
 * H5DownManager. Any successful reply shows a two-button dialog. Refusing only cancels the dialog;
 * accepting dismisses it and opens H5DownloadActivity with the stored context, callback, model and
 * sign. Failures from the version lookup produce no dialog and no callback.
 */
package com.calsalio.device.biz.manager;

import android.content.Context;
import android.content.DialogInterface;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.pop.CommPrompDialog;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.device.ui.download.H5DownloadActivity;

/**
 * 配置文件更新提示
 *
 */
public class ConfigUpdatePrompt {
    Context context;
    DeviceModel model;
    ICallback<String> callback;
    /**
     * Not read here; it is passed unchanged to H5DownloadActivity when the user accepts.
     */
    String sign;

    /**
     * 配置文件更新提示
     *
     * @param context
     * @param model     设备model
     * @param callback  配置更新后回调地址
     * @param sign
     */
    public ConfigUpdatePrompt(Context context, DeviceModel model, ICallback<String> callback, String sign) {
        this.context = context;
        this.model = model;
        this.callback = callback;
        this.sign = sign;
    }

    /**
     * 检测最新配置文件
     */
    public void checkForNewConfig() {
        // The version argument is "0" when no installed package is found, because
        // getPluginH5CurrentVer falls back to that value.
        H5DownManager.getLatestH5VersionServer(new ICallback<AppVersionModel2>() {
            @Override
            public void onSuccess(AppVersionModel2 version, int errorCode) {
                notifyNewConfig(version, errorCode);
            }

            // The dialog appears for every successful reply; the returned version and error code
            // are not examined before prompting.
            public void notifyNewConfig(final AppVersionModel2 version, int errorCode) {
                showUpdateDialog("亲，检测到本设备有新的配置文件");
            }

            @Override
            public void onFailure(int errCode, String errMsg, int requestId) {
            }
        }, model.getDeviceId(), H5DownManager.getPluginH5CurrentVer(model.getProductId()));
    }

    /**
     * 更新配置提示
     */
    private void showUpdateDialog(String msg) {
        CommPrompDialog.Builder builder = new CommPrompDialog.Builder(context);
        builder.setMessage(msg);
        builder.setNegativeButton("残忍拒绝", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        // Only this button leads anywhere. The activity gets the callback given to the
        // constructor, so the result reaches that caller, not this class.
        builder.setPositiveButton("去更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                H5DownloadActivity.startH5DownloadActivity(context, callback, model, sign);
            }
        });
        builder.create().show();
    }
}
