/*
 * Turns a JSON HTTP response into callback outcomes by reading its integer "code": 0 goes to
 * onSuccess, and any other value goes to a specific handler or to onFailure with the "msg" text.
 * Two codes start a token refresh when the user is logged in. Other branches hand off to
 * TokenManager.refreshTokenErrorDeal, post a DeviceNotExistEvent on the default EventBus, or
 * cancel and re-run requests through NetworkQueueManager. The refresh and timestamp handlers keep
 * static timestamps that limit each to one run per 20 seconds across all instances.
 */
package com.calsalio.device.h5.json;

import com.calsalio.common.AppContext;
import com.calsalio.common.business.TokenApi;
import com.calsalio.common.business.manager.NetworkQueueManager;
import com.calsalio.common.business.manager.TokenManager;
import com.calsalio.common.business.network.IJsonCodeParse;
import com.calsalio.common.business.network.TimeDiffDeal;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.event.DeviceNotExistEvent;
import com.calsalio.common.model.AuthModel;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.TimeUtils;
import com.calsalio.device.R;

import de.greenrobot.event.EventBus;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json code 解析 http response的失败的回调
 *
 */

public class JsonCodeErrorParse implements IJsonCodeParse {

    /**
     * Wall-clock millis of the last refresh that went ahead. 0 means none yet, which lets the
     * first refresh through. It is static, so the window covers every parser instance.
     */
    private static long lastTokenRefreshTime = 0;
    /**
     * Plays the same role for dealTimeStampError, with its own separate 20-second window.
     */
    private static long lastTimeStampErrorTime = 0;

    private static final String KEY_CODE = "code";
    private static final String KEY_MSG = "msg";
    private static final String KEY_DATA = "data";


    /**
     * 已登录且需要刷新token时返回true,其余情况返回false
     *
     * @param callback
     * @param result
     * @param requestCode
     */
    @Override
    public boolean parse(ICallback<String> callback, String result, int requestCode) {
        // Becomes true only in the logged-in refresh branch, so the caller sees true even when
        // refreshToken returns early inside its 20-second window.
        boolean isSuccess = false;
        try {

            JSONObject jsonObject = new JSONObject(result);
            // Non-JSON text or a missing or non-numeric "code" throws JSONException, which the
            // catch below reports as failure type -4.
            int code = jsonObject.getInt(KEY_CODE);
            /**
             *  解析是否请求成功还是错误，另外json也承载了一些特殊的错误码
             */
            // success
            if (code == 0) {
                LogUtils.e("====parseSUCCESS=========");
                if (callback != null)
                    callback.onSuccess(result, requestCode);
            } else {
                // error
                LogUtils.e("====parseError=========" + code);
                // This is read before branching, so a nonzero response without "msg" also ends in
                // the catch with -4 and reaches no handler.
                String error = jsonObject.getString(KEY_MSG);
                if (100010101 == code || 100010100 == code) {
                    if (TokenManager.getInstance().isLogin()) {//判定用户登录状态,如果已经登录，则去刷新token
                        refreshToken(callback, requestCode);
                        isSuccess = true;
                    } else {
                        String netError = AppContext.getInstance().getAppContext().getResources()
                                .getString(R.string.network_no_login);
                        if (callback != null) {
                            // When not logged in, the request fails locally with type -10 and the
                            // localized network_no_login text instead of the server message.
                            callback.onFailure(-10, netError, requestCode);
                        }
                    }
                } else if (100010102 == code) { // refresh token expired
                    // Only TokenManager is told here; the callback gets neither onSuccess nor
                    // onFailure on this path.
                    TokenManager.getInstance().refreshTokenErrorDeal(code, AppContext.getInstance().getAppContext().getString(R.string.refresh_token_expired_error));
                } else if (100021006 == code) {
                    handleOtherPlaceLogin(callback, code, error, requestCode);
                } else if (100022006 == code) {
                    if (callback != null) callback.onFailure(code, error, requestCode);
                } else if (100010104 == code) {
                    // A null serverTime makes dealTimeStampError skip the time-difference step and
                    // only cancel and re-execute the queue; the callback is not notified.
                    dealTimeStampError(callback, null);
                } else if (100022000 == code) {//云端找不到该设备
                    notifyDeviceNotExist(callback, code, error, requestCode);

                } else {
                    if (callback != null) {
                        callback.onFailure(code, error, requestCode);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(-4, e.getMessage(), requestCode);
            }
        }
        return isSuccess;
    }


    /**
     * The callback is notified first, then the event is posted, so subscribers learn of it even
     * when callback is null.
     */
    private void notifyDeviceNotExist(ICallback<String> callback, int code, String msg, int requestCode) {
        if (callback != null) callback.onFailure(code, msg, requestCode);
        DeviceNotExistEvent event = new DeviceNotExistEvent();
        event.message = msg;
        event.code = code;
        EventBus.getDefault().post(event);
    }

    /**
     * When msg splits on '#' into three or more parts (e.g. "a#t#b"), part 1 is formatted as HH:mm
     * by TimeUtils and put in place of every "X" in the localized other_place_login_error text. If
     * TimeUtils throws ParseException, error still holds the raw msg, the callback gets that text,
     * and refreshTokenErrorDeal is skipped.
     */
    private void handleOtherPlaceLogin(ICallback callback, int code, String error, int requestCode) {
        try {
            if (error.contains("#")) {
                String[] errorContains = error.split("#");
                if (null != errorContains && errorContains.length >= 3) {
                    String serverTime = TimeUtils.getUserZoneString(errorContains[1].toString(), "HH:mm", null);
                    error = AppContext.getInstance().getAppContext().getString(R.string.other_place_login_error).replace("X", serverTime);
                }
            }
            if (callback != null) {
                callback.onFailure(code, error, requestCode);
            }

            TokenManager.getInstance().refreshTokenErrorDeal(code, error);
        } catch (ParseException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(code, error, requestCode);
            }
        }
    }

    /**
     * 刷新token
     */
    private synchronized void refreshToken(final ICallback callback, int requestCode) {
        // Example: if a refresh went ahead at 100000 ms, a call at 110000 ms returns (10000 <
        // 20000), and one at 125000 ms proceeds.
        if (lastTokenRefreshTime != 0 && System.currentTimeMillis() - lastTokenRefreshTime < 20 * 1000) { // 20s内只能刷新1次token
            return;
        }
        NetworkQueueManager.getInstance().cancelAllNetwork();
        // The stamp is set before the asynchronous call starts, so more expired-token responses
        // that arrive while it is in flight are dropped by the check above.
        lastTokenRefreshTime = System.currentTimeMillis();

        TokenApi.refresh(new ICallback() {
            @Override
            public void onSuccess(Object o, int requestCode) {
                // On success the requesting callback is not invoked; the queued requests are
                // re-run with the new AuthModel instead.
                saveAuthModel((String) o, requestCode);
            }

            private void saveAuthModel(String o, int requestCode) {
                AuthModel model = GsonUtil.getGsonInstance().fromJson(o, AuthModel.class);
                TokenManager.getInstance().setAuthModel(model);
                //重新执行等待队列中的网络请求
                NetworkQueueManager.getInstance().executeAllNetwork();
            }

            @Override
            public void onFailure(int errorType, String errorMsg, int requestCode) {
                // TokenManager handles the error first, then the original callback gets the
                // refresh call's error type and message.
                TokenManager.getInstance().refreshTokenErrorDeal(errorType, errorMsg);
                if (callback != null) {
                    callback.onFailure(errorType, errorMsg, requestCode);
                }
            }
        }, requestCode);

    }


    private synchronized void dealTimeStampError(ICallback callback, String serverTime) {
        if (lastTimeStampErrorTime != 0 && System.currentTimeMillis() - lastTimeStampErrorTime < 20 * 1000) { // 20s内只能进行1次
            return;
        }
        lastTimeStampErrorTime = System.currentTimeMillis();


        LogUtils.d("Deal TimeStamp Error");
        NetworkQueueManager.getInstance().cancelAllNetwork();
        // 记录时间差
        if (serverTime != null) {
            // This is positive when the server clock is ahead, e.g. serverTime "5000" at local
            // 3000 ms stores 2000.
            long diffTime = Long.parseLong(serverTime) - System.currentTimeMillis();
            TimeDiffDeal.putTimeDiff(diffTime);
        }
        //重新执行等待队列中的网络请求
        NetworkQueueManager.getInstance().executeAllNetwork();
    }

}
