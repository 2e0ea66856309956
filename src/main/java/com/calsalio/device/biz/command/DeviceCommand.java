/*
 * Holds the server host, copied from ComUrls.SERVER_HOST into a static field that can be
 * reassigned, and a static entry point for sending command bytes with an activity and callback.
 * sendCommand's body is empty.
 */
package com.calsalio.device.biz.command;

import android.app.Activity;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.device.model.DeviceModel;

public class DeviceCommand {
    public static String serverHost = ComUrls.SERVER_HOST;


    public static void sendCommand(byte[] bytes,
                                   Activity activity,
                                   ICallback<DeviceModel> iCallback, int requestType) throws Exception {
    }


}
