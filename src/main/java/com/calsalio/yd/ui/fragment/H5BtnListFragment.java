/*
 * Shows a device's button-list page in the WebView set up by BaseH5Fragment. newInstance puts the
 * device in a static field that init reads, because the fragment is created without arguments.
 * switchDevice pauses the current page and takes on the new device. It then either loads the
 * resolved URL into the existing proxy or rebuilds the proxy and loads the page, depending on an
 * icon prefix. For one product type it also schedules four config reloads. getH5Url builds the URL
 * directly or from the directory reported by H5DownManager.
 */
package com.calsalio.yd.ui.fragment;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.common.callback.ICallback;
import com.calsalio.device.biz.manager.H5DownManager;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.yd.manager.ProductManager;
import com.calsalio.yd.manager.UrlManager;

import java.io.File;

public class H5BtnListFragment extends BaseH5Fragment {

    /**
     * Static, so it is shared by all instances. newInstance must come before the fragment's
     * onCreate, and a later call replaces the device for any instance not yet created.
     */
    private  static DeviceModel  pendingDevice;
    private  static String h5Url = "";

    public static H5BtnListFragment newInstance(DeviceModel deviceModel) {
        pendingDevice = deviceModel;
        return new H5BtnListFragment();
    }

    @Override
    protected void init() {
        super.init();
        // deviceId is set here, during onCreate, before createContentView builds the proxy with
        // it.
        deviceModel=pendingDevice;
        if (deviceModel != null) {
            deviceId = deviceModel.getDeviceId();
        }
    }

    public void switchDevice(DeviceModel deviceModel) {
        if (deviceModel != null) {
            if (this.deviceModel != null) {
                // The outgoing page is paused only when its icon lacks the prefix.
                if (this.deviceModel.getProductIcon() == null
                        || !this.deviceModel.getProductIcon().startsWith("*%@drawble")) {
                    pauseH5();
                }
            }
            this.deviceModel = deviceModel;
            deviceId = deviceModel.getDeviceId();
            // May return "" while the download check is still pending. In that case the callback
            // inside getH5Url loads the page once the directory is known.
            h5Url = getH5Url();
            if(this.deviceModel != null){
                if (this.deviceModel.getProductIcon() != null
                        && this.deviceModel.getProductIcon().startsWith("*%@drawble")) {
                    if (deviceProxy!=null&&!TextUtils.isEmpty(h5Url)){
                        deviceProxy.loadWebView(h5Url);
                    }
                }else {
                    // A new proxy is built for the new deviceId before the page is loaded into it.
                    initDeviceProxy();
                    loadH5Page();
                }
            }
            if (LoginManager.isLogin()&& !ProductManager.isDrawableProduct(this.deviceModel)) {
                if (ProductManager.isType17Subtype2(deviceModel)) {// 获取最新的私有配置数据
                    // Code 5 runs loadConfig, so the config is fetched four times: at 8, 16, 20
                    // and 25 seconds after the switch.
                    handler.sendEmptyMessageDelayed(5,8000);
                    handler.sendEmptyMessageDelayed(5,16000);
                    handler.sendEmptyMessageDelayed(5,20000);
                    handler.sendEmptyMessageDelayed(5,25000);
                }
            }
        }
    }

    private void loadH5Page(){
        if (deviceProxy!=null&&!TextUtils.isEmpty(h5Url)){
            deviceProxy.loadWebView(h5Url);
        }
        // Calls BaseH5Fragment.onResume, which resumes and starts the proxy and schedules a status
        // push only when its conditions hold.
        super.onResume();
    }

    public void pauseH5() {
        pauseWebView();
    }

    @Override
    protected String getH5Url() {
        if(deviceModel != null) {
            if (deviceModel.getProductIcon() != null
                    && deviceModel.getProductIcon().startsWith("*%@drawble")) {
                h5Url = UrlManager.getAppBtnListUrl(deviceModel);
            } else {
                final DeviceModel requestedDevice = deviceModel;
                // The flag tells a synchronous callback, which only stores the URL for this method
                // to return, apart from a later callback, which loads the page itself.
                final boolean[] returned = {false};
                h5Url = "";
                H5DownManager.checkH5Downloaded(new ICallback() {
                    @Override
                    public void onSuccess(Object data, int requestId) {
                        String dir=(String)data;
                        onDownloaded(dir,requestId);
                    }
                    public void onDownloaded(String dirPath,int requestId) {
                        // Drops the result when the current device has changed since the request,
                        // for example a switch from A to B before A's check returned.
                        if (!TextUtils.equals(requestedDevice.getDeviceId(), deviceId)) {
                            return;
                        }
                        h5Url = Uri.fromFile(new File(dirPath + "/appBtnList.html")).toString();
                        if (returned[0] && deviceProxy != null) {
                            deviceProxy.loadWebView(h5Url);
                        }
                    }
                    @Override
                    public void onFailure(int code, String msg, int requestId) {
                        Log.w("H5BtnListFragment", "H5 download check failed: " + code + " " + msg);
                    }
                }, getActivity(), deviceModel,"设备H5下载");
                returned[0] = true;
            }
        }
        return h5Url;
    }
}
