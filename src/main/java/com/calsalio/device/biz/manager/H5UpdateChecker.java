/*
 * Asks the backend for the H5 version of a device subtype and, when the answer's id is 0, opens
 * the H5 download screen: at once for a forced update, or only after the user accepts a two-button
 * prompt. The constructor stores every value once, and both paths hand the same context, callback,
 * subtype, URL and file name to the download activity.
 */
package com.calsalio.device.biz.manager;

import android.content.Context;
import android.content.DialogInterface;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.pop.CommPrompDialog;
import com.calsalio.device.ui.download.H5DownloadVirtualActivity;

/**
 * 检查后台H5版本号,进行弹窗提示
 */
public class H5UpdateChecker {
    Context context;
    String deviceSubtypeId;
    ICallback<String> callback;
    String downloadUrl;
    String fileName;
    //是否为强制更新
    boolean forceUpdate = false;


    public H5UpdateChecker(Context context, ICallback<String> callback, String deviceSubtypeId, String downloadUrl, String fileName, boolean isForceUpdate) {
        this.context = context;
        this.deviceSubtypeId = deviceSubtypeId;
        this.callback = callback;
        this.downloadUrl = downloadUrl;
        this.fileName = fileName;
        this.forceUpdate = isForceUpdate;
    }

    /**
     * 调用版本接口
     */
    public void checkUpdate() {
        // The anonymous callback gets the reply together with its id; the subtype id is the query
        // key.
        H5DownManager.checkVirtualH5Version(new ICallback() {
            @Override
            public void onSuccess(Object data, int id) {
                checkVersion((String)data,id);
            }


            // A failed check does nothing: no prompt, no download, and the stored callback is not
            // called.
            @Override
            public void onFailure(int errorCode, String errorMsg, int id) {
            }

            public void checkVersion(String data,int id) {
                // Only id 0 leads to an update; any other id ends the check with no effect.
                if (id == 0) {
                    if (forceUpdate) {
                        H5DownloadVirtualActivity.startH5DownloadVirtualActivity(context, callback, deviceSubtypeId, downloadUrl, fileName);
                    } else {
                        showUpdateDialog("亲，检测到本设备有新的配置文件");
                    }
                }
            }
        }, deviceSubtypeId);
    }

    private void showUpdateDialog(String text) {
        CommPrompDialog.Builder builder = new CommPrompDialog.Builder(context);
        builder.setMessage(text);
        builder.setNegativeButton("残忍拒绝", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining only closes the prompt, so the download screen is never opened on this
                // path.
                dialog.cancel();
            }
        });
        builder.setPositiveButton("去更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The prompt is closed before the download activity starts, so it does not stay on
                // screen behind it.
                dialog.dismiss();
                H5DownloadVirtualActivity.startH5DownloadVirtualActivity(context, callback, deviceSubtypeId, downloadUrl, fileName);
            }
        });
        builder.create().show();
    }
}
