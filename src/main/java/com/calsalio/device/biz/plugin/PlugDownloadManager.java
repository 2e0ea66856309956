/*
 * Starts file downloads through FileDownManager and passes handler messages about progress and
 * completion to a PluginStartListener. downloadFile stores the listener and then starts the
 * download, so the handler has a target when messages arrive. A message with what 2 carries the
 * download id in obj and the current and maximum amounts in arg1 and arg2. A message with what 8
 * carries the id of a finished download.
 */
package com.calsalio.device.biz.plugin;

import android.os.Message;

import com.calsalio.common.business.network.file.FileDownManager;
import com.calsalio.common.utils.HandlerUtil;
import com.calsalio.device.model.DeviceModel;

public class PlugDownloadManager {
    private static PlugDownloadManager mPlugDownloadManager;

    private FileDownManager mFileDownloadManager;
    private PluginStartListener mPluginStartListener;


    private PlugDownloadManager() {
    }

    public static PlugDownloadManager getInstance() {
        // Each call creates a new manager, replaces the static field and attaches the shared
        // FileDownManager, so every caller gets its own listener slot.
        mPlugDownloadManager =  new PlugDownloadManager();
        mPlugDownloadManager.mFileDownloadManager =  FileDownManager.getInstance();
        return mPlugDownloadManager;
    }

    /**
     * Builds a row from the device's type and subtype and the plugin's versions and package, with
     * all three flags at 0, and saves it through PlugApkFactory.
     */
    private void savePluginApkModel(DeviceModel mDeviceInfModel, PlugInfoModel info) {
        final PlugApkModel model = new PlugApkModel();
        model.setDeviceTypeId(mDeviceInfModel.getDeviceTypeId());
        model.setDeviceSubtypeId(mDeviceInfModel.getDeviceSubtypeId());
        model.setAppExternalVersion(info.getAppExternalVersion());
        model.setAppMainVersion(info.getAppMainVersion());
        model.setPackageName(info.getPackageName());
        model.setHasNew(0);
        model.setIsForceUpdate(0);
        model.setIsIgnore(0);
        PlugApkFactory.getInstance().setPlugApkModel(model);
    }

    /**
     * 下载apk文件
     *
     * @return id
     */

    public long downloadFile(String url, String path, PluginStartListener mPluginStartListener) {
        // The listener must be stored before the download starts, or early progress messages would
        // be dropped.
        this.mPluginStartListener = mPluginStartListener;
        return downloadFile(url, path);
    }

    private long downloadFile(String url, String path) {
        return mFileDownloadManager.downloadFile(url, path, mStableHandler);
    }

    private HandlerUtil.MessageListener mMessageListener = new HandlerUtil.MessageListener() {
        @Override
        public void handleMessage(Message showMsgBean) {
            // With no listener set, every message is ignored.
            if (mPluginStartListener == null) {
                return;
            }
            switch (showMsgBean.what) {
                // downloading
                case 2:
                    // obj holds the boxed download id, which is unboxed to long here.
                    long idLoading = (long) showMsgBean.obj;
                    mPluginStartListener.downloading(idLoading, getCurPercent(showMsgBean.arg1, showMsgBean.arg2));
                    break;
                // download finished
                case 8:
                    long id = (long) showMsgBean.obj;
                    mPluginStartListener.downSuccess(id);
                    break;
                default:
                    break;
            }

        }
    };
    private int getCurPercent(int cur, int max) {
        // Integer percentage rounded down, e.g. 300 of 1000 gives 300*100/1000 = 30.
        return cur * 100 / max;
    }
    /**
     * Field initialisers run in declaration order, so mMessageListener already exists when this
     * handler wraps it; moving this line above it would pass null.
     */
    private HandlerUtil.StaticHandler mStableHandler = new HandlerUtil.StaticHandler(mMessageListener);


}
