/*
 * Keeps one device's periodic data updates flowing to an IDeviceUpdateView. The constructor runs
 * init, which checks the parser, view and id and fetches a HandlerDeviceUpdate from
 * DeviceHandlerRegistry. start, resume, pause and stop then drive that handler, while EventBus
 * delivers DeviceUpdateEvent results to onEventMainThread. A DeviceChangeEvent for the same device
 * restarts updating, and a LogoutEvent clears the device list and tears this proxy down.
 */
package com.calsalio.device.ui.base;

import com.calsalio.account.event.LogoutEvent;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.control.IDeviceUpdateView;
import com.calsalio.device.biz.control.IUdpModelParser;
import com.calsalio.device.biz.controlhandler.DeviceHandlerRegistry;
import com.calsalio.device.biz.controlhandler.HandlerDeviceUpdate;
import com.calsalio.device.biz.event.DeviceChangeEvent;
import com.calsalio.device.biz.event.DeviceListChangeEvent;
import com.calsalio.device.biz.event.DeviceUpdateEvent;

import de.greenrobot.event.EventBus;

/**
 * <p>描述：设备更新数据统一入口</p>
 */

public class DeviceUpdateProxy {
    public HandlerDeviceUpdate mDeviceUpdate;
    public String mDeviceId;
    private IUdpModelParser mParse;
    protected IDeviceUpdateView mDeviceUpdateView;


    public static final String INTENT_DEVICE_ID = "device_id";

    public DeviceUpdateProxy(String deviceId, IUdpModelParser mParse,
                             IDeviceUpdateView mDeviceUpdateView) {
        this.mParse = mParse;
        this.mDeviceUpdateView = mDeviceUpdateView;
        init(deviceId);
    }

    /**
     * Relies on the handler from init or start; after destory it stays null until start runs.
     */
    public void execServerUpdate() {
        mDeviceUpdate.execServerUpdate();
    }
    /**
     * The handler is set in the constructor, so the logged branch is reached only after destory
     * has cleared it.
     */
    public void setUpdateErrorDataFlag(boolean yes) {
        if (mDeviceUpdate != null) {
            mDeviceUpdate.setUpdateErrorDataFlag(yes);
        } else {
            LogUtils.e("must call init first");
        }
    }

    public void setLooperSeconds(int looperseconds) {
        if (mDeviceUpdate != null) {
            mDeviceUpdate.setLooperSeconds(looperseconds);
        } else {
            LogUtils.e("must call init first");
        }
    }

    public void setDeviceUpdateView(IDeviceUpdateView mDeviceUpdateView) {
        this.mDeviceUpdateView = mDeviceUpdateView;
    }

    /**
     * Unlike DeviceSubmitProxy.init, this also requires a view and fetches the handler at once, so
     * the constructor leaves the proxy ready for start.
     */
    public void init(String mDeviceId) {
        if (mParse == null) {
            throw new IllegalArgumentException("IUdpModelParser(mParse) must not be null");
        }
        if (mDeviceUpdateView == null) {
            throw new IllegalArgumentException("IDeviceUpdateView(mDeviceUpdateView) must not be null");
        }
        this.mDeviceId = mDeviceId;
        if (this.mDeviceId == null) {
            throw new IllegalArgumentException("mDeviceId must not be null");
        }
        mDeviceUpdate = DeviceHandlerRegistry.getInstance()
                .getDeviceUpdate(this.mDeviceId, mParse);
    }

    public void start() {
        // Re-fetches after destory, so start also works as a restart.
        if (mDeviceUpdate == null)
            mDeviceUpdate = DeviceHandlerRegistry.getInstance().getDeviceUpdate(mDeviceId, mParse);
        mDeviceUpdate.startUpdate();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 若 mDeviceUpdate 不为空则调用 mDeviceUpdate resume()。<br>
     * 否则调用 start() 重新初始化
     */
    public void resume() {
        // With a handler present, it resumes and re-registers; after destory the handler is null,
        // so start rebuilds it and starts it instead.
        if (mDeviceUpdate != null) {
            mDeviceUpdate.resumeUpdate();
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } else {
            start();
        }

    }

    public void pause() {
        if (mDeviceUpdate != null) {
            mDeviceUpdate.pauseUpdate();
        }
    }

    /**
     * Stops the handler and unregisters, so no results reach the view until start or resume runs.
     */
    public void stop() {
        if (mDeviceUpdate != null) {
            mDeviceUpdate.stopUpdate();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Only drops the handler and its registry entry; stop is what ends the EventBus registration.
     */
    public void destory() {
        mDeviceUpdate = null;
        DeviceHandlerRegistry.getInstance().removeDeviceUpdate(mDeviceId);
    }


    public void onEvent(DeviceChangeEvent event) {
        // The null test on event.deviceId keeps equals safe for events that carry no id.
        if (event.deviceId != null && event.deviceId.equals(mDeviceId)) {
            LogUtils.e("onEvent DeviceChangeEvent DeviceId" + mDeviceId);
            if (mDeviceUpdate != null) {
                mDeviceUpdate.startUpdate();
            }
        }
    }

    public void onEvent(DeviceListChangeEvent event) {

    }

    /**
     * Called by EventBus by method name rather than directly; only this device's data is passed on.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(DeviceUpdateEvent event) {
        LogUtils.e("DeviceUpdateEvent: " + event.code);
        // mDeviceId needs no null test because init rejects a null id; events that arrive while
        // logged out are dropped.
        if (LoginManager.isLogin() && mDeviceId.equals(event.deviceId)) {
            if (event.code == 0) {
                mDeviceUpdateView.updateSuccess(event.type, event.data);
            } else {
                // The third argument passed to the view is always -1 here.
                mDeviceUpdateView.updateError(event.code, event.message, -1);
            }
        }
    }

    /**
     * EventBus calls both LogoutEvent handlers: this one on the posting thread and the one below
     * on the main thread.
     */
    public void onEvent(LogoutEvent event) {
        DeviceManager.getInstance().disInitDeviceList();
    }

    /**
     * Calling stop before destory also ends the EventBus registration; a later start or resume
     * fetches a fresh handler.
     */
    public void onEventMainThread(LogoutEvent event) {
        stop();
        destory();
    }
}
