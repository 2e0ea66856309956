/*
 * Connects one device's submissions to an optional ISubmitUpdateView. A ConfSubmitter is fetched
 * from DeviceHandlerRegistry for mDeviceId and the parser, and submit hands data to it. The
 * outcome comes back as a DeviceSubmitEvent, which EventBus delivers to onEventMainThread while
 * this object is registered. mDeviceId must be set by init before start, resume or submit. The
 * lifecycle runs start or resume, then stop to unregister, then destory to drop the submitter and
 * its registry entry.
 */
package com.calsalio.device.ui.base;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.device.biz.control.DeviceLocalCacheManager;
import com.calsalio.device.biz.control.ISubmitUpdateView;
import com.calsalio.device.biz.control.IUdpModelParser;
import com.calsalio.device.biz.controlhandler.ConfSubmitter;
import com.calsalio.device.biz.controlhandler.DeviceHandlerRegistry;
import com.calsalio.device.biz.event.DeviceSubmitEvent;

import de.greenrobot.event.EventBus;

public class DeviceSubmitProxy {
    public String mDeviceId;
    private IUdpModelParser mParse;
    public ConfSubmitter mDeviceSubmit;
    public static final String INTENT_DEVICE_ID = "device_id";
    private ISubmitUpdateView mSubmitUpdateView;

    /**
     * Neither constructor without a device id sets mDeviceId, so init must follow before any
     * registry lookup.
     */
    public DeviceSubmitProxy(IUdpModelParser mParse) {
        this.mParse = mParse;
    }

    public DeviceSubmitProxy(IUdpModelParser mParse, ISubmitUpdateView mSubmitUpdateView) {
        this.mParse = mParse;
        this.mSubmitUpdateView = mSubmitUpdateView;
    }

    public DeviceSubmitProxy(String deviceId, IUdpModelParser mParse) {
        this.mParse = mParse;
        init(deviceId);
    }


    public DeviceSubmitProxy(String deviceId, IUdpModelParser mParse, ISubmitUpdateView mSubmitUpdateView) {
        this.mParse = mParse;
        this.mSubmitUpdateView = mSubmitUpdateView;
        init(deviceId);
    }

    public void setSubmitUpdateView(ISubmitUpdateView mSubmitUpdateView) {
        this.mSubmitUpdateView = mSubmitUpdateView;
    }

    /**
     * The parser is checked first, so a missing parser is reported even when the id is also null;
     * mDeviceId is assigned before its own check, so a failed call leaves it null.
     */
    public void init(String mDeviceId) {
        if (mParse == null) {
            throw new IllegalArgumentException("IUdpModelParser(mParse) must not be null");
        }
        this.mDeviceId = mDeviceId;
        if (this.mDeviceId == null) {
            throw new IllegalArgumentException("mDeviceId must not be null");
        }
    }

    /**
     * 获取本地配置数据
     */
    public String getLocalConf() {
        return DeviceLocalCacheManager.getInstance(mDeviceId).getConf();
    }

    /**
     * 获取本地运行数据
     */
    public String getLocalData() {
        return DeviceLocalCacheManager.getInstance(mDeviceId).getData();
    }

    /**
     * Fetches a submitter only if none is held, then registers for DeviceSubmitEvent; the
     * isRegistered test keeps repeated calls harmless, since EventBus throws when an object
     * registers twice.
     */
    public void start() {
        if (mDeviceSubmit == null) {
            mDeviceSubmit = DeviceHandlerRegistry.getInstance().getWrapper(mDeviceId, mParse);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 获取恢复方法
     */
    public void resume() {
        // Unlike start, this always re-fetches, so a submitter dropped by destory is replaced.
        mDeviceSubmit = DeviceHandlerRegistry.getInstance().getWrapper(mDeviceId, mParse);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 获取暂停方法
     */
    public void pause() {

    }

    /**
     * 获取关闭方法
     */
    public void stop() {
        // Only unregisters and keeps the submitter, so a later submit does not run start again,
        // and its result event is not delivered until start or resume registers this object again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 获取销毁方法
     */
    public void destory() {
        // Leaves the EventBus registration as it is; only stop ends event delivery.
        mDeviceSubmit = null;
        DeviceHandlerRegistry.getInstance().removeWrapper(mDeviceId);
    }

    /**
     * 提交
     */
    public void submit(String data) throws Exception {
        // A first submit runs start lazily, which also registers this object so the result event
        // can reach the view; the second check skips the submit if the registry returned nothing.
        if (mDeviceSubmit == null)
            start();
        if (mDeviceSubmit != null)
            mDeviceSubmit.submit(data);
    }

    /**
     * Results of this device reach the view only while logged in and only when a view is set. Code 0 means
     * success; any other code goes to submitFailure with its message and data.
     */
    public void onEventMainThread(DeviceSubmitEvent event) {
        LogUtils.e("DeviceSubmitEvent: " + event.code);
        if (LoginManager.isLogin() && mDeviceId != null && mDeviceId.equals(event.deviceId)) {
            if (mSubmitUpdateView != null)
                if (event.code == 0) {
                    mSubmitUpdateView.submitSuccess(event.data);
                } else {
                    mSubmitUpdateView.submitFailure(event.code, event.message, event.data);
                }
        }
    }


}
