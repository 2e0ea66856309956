/*
 * Caches a configuration string for one device and hands it to a DeviceUpdateHandler. When
 * DeviceManager reports UDP support, it takes the delayed local ("small loop") path; otherwise it
 * takes the direct server ("big loop") path. Devices missing from DeviceManager's map are only
 * logged, so nothing is cached or sent for them.
 */
package com.calsalio.device.biz.controlhandler;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.control.DeviceLocalCacheManager;
import com.calsalio.device.biz.control.IUdpModelParser;

/**
 * 配置数据提交，根据设备是否支持UDP选择小循环或大循环提交
 */
public class ConfSubmitter {

    private String deviceId;
    private IUdpModelParser udpParser;
    /**
     * Carries the data out: sendDelayedSubmit for the small loop, submitData for the big loop.
     */
    private DeviceUpdateHandler sender;

    public ConfSubmitter(String deviceId, IUdpModelParser udpParser, DeviceUpdateHandler sender) {
        this.deviceId = deviceId;
        this.udpParser = udpParser;
        this.sender = sender;
    }

    /**
     * Null input throws before any state changes. For a known device, the string is written to the
     * local cache first, then an offline status of "0" is set to "1", and only then is a send path
     * chosen.
     */
    public void submit(String conf) throws Exception {
        if (conf == null) {
            throw new Exception("submit conf model must not null!");
        }
        if (DeviceManager.getInstance().getDeviceMap() != null && DeviceManager.getInstance().getDeviceMap().get(deviceId) != null) {
            DeviceLocalCacheManager.getInstance(deviceId).putConf(conf);
            boolean isConnected = false;
            if (DeviceManager.getInstance().getDeviceOnlineStatus(deviceId).equals("0")) {
                DeviceManager.getInstance().setDeviceOnLineStatus(deviceId, "1");//离线时提交数据，先将设备在线状态置为1
            }
            LogUtils.e("DeviceSubmit", "提交数据当前设备小循环是否在线 " + isConnected);
            // The UDP flag alone picks the path; both paths log the payload before passing it on.
            if (DeviceManager.getInstance().isUdpSupport(deviceId)) {
                submitSmallLoop(conf);
            } else {
                submitBigLoop(conf);
            }
        } else {
            LogUtils.e("DeviceSubmit", "device not exist  you need init device　list first and make sure deviceId exist in deviceList");
        }
    }

    private void submitWithCallback(ICallback<String> callback, String conf) {
    }

    public void submitSmallLoop(String conf) {
        LogUtils.d("小循环提交数据: " + conf);
        sender.sendDelayedSubmit(conf);
    }

    public void submitBigLoop(String conf) {
        LogUtils.d("大循环提交数据: " + conf);
        sender.submitData(conf);
    }
}
