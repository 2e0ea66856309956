/*
 * Static entry points for sending raw bytes or requesting data with an activity and a callback;
 * both bodies are empty, so calls return without effect.
 */
package com.calsalio.device.biz.sender;

import android.app.Activity;

import com.calsalio.common.callback.ICallback;

public class DeviceSender {

    public static void sendBytes(byte[] udpBytes, final Activity activity, final ICallback iCallback) throws Exception {
    }

    public static void requestData(Activity activity, ICallback iCallback) throws Exception {
    }

}
