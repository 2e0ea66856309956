/*
 * Activity proxy that adds one behaviour: when a LogoutEvent arrives, it clears the device list
 * held by DeviceManager.
 */
package com.calsalio.device.ui.base;

import android.content.Context;

import com.calsalio.account.event.LogoutEvent;
import com.calsalio.common.base.ActivityProxy;
import com.calsalio.device.biz.DeviceManager;

public class BaseDeviceProxy extends ActivityProxy {

    public BaseDeviceProxy(Context context) {
        super(context);
    }

    public void onEvent(LogoutEvent event) {
        DeviceManager.getInstance().disInitDeviceList();
    }
}
