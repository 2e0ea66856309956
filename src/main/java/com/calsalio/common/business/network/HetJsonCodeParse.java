/*
 * Reads the API's JSON reply of code, msg and data and routes it: code 0 gives data to onSuccess,
 * other codes go to onFailure or a recovery path. For an expired access token it refreshes through
 * TokenApi and, on success, saves the new AuthModel and resends the queued requests; for a
 * timestamp error it stores the offset to server time and resends them too. Both recoveries first
 * cancel the queued requests in Volley and start at most once in 20 seconds, tracked in static
 * fields that every instance shares. Refresh expiry and a login from another device end the
 * session through refreshTokenErrorDeal, and a missing device also posts a DeviceNotExistEvent.
 */
package com.calsalio.common.business.network;

import com.calsalio.common.AppContext;
import com.calsalio.common.business.TokenApi;
import com.calsalio.common.business.manager.NetworkQueueManager;
import com.calsalio.common.business.manager.TokenManager;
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

public class HetJsonCodeParse implements IJsonCodeParse {

    private static final String CODE = "code";
    private static final String MSG = "msg";
    private static final String DATA = "data";
    private static long lastInTime = 0; // 时间戳过期处理时间
    private static long lastTokenErrorInTime = 0; // token过期处理时间
    private volatile boolean mTokenFlag = false;

    /**
     * 解析json
     * @param callBack
     * @param response
     * @param id
     * @return
     */
    @Override
    public boolean parse(final ICallback<String> callBack, final String response, final int id) {
    	boolean tokenExpired = false;
        try {
            JSONObject jsonObject = new JSONObject(response);

            // getInt throws JSONException when code is absent, which the catch turns into failure
            // -4.
            int code = jsonObject.getInt(CODE);
            if (code == 0)//成功
            {
            	LogUtils.e( "====parseSUCCESS=========");
                String data = null;
                // Success always gives the callback a non-null string, empty when the reply has no
                // data field.
                if (jsonObject.has(DATA)) {
                    data = jsonObject.getString(DATA);
                }
                if (data == null) {
                    data = "";
                }

                if (null != callBack) {
                    callBack.onSuccess(data, id);
                }
            } else {
                String message = jsonObject.getString(MSG);

                LogUtils.e("====parseError=========" +code +",msg="+message);
                if (code == 100010101 || code == 100010100) {// token过期
                    // Without a login there is no token to refresh, so the caller gets -10 with
                    // the not-logged-in text.
                    if (TokenManager.getInstance().isLogin()) {
                        dealTokenError(callBack, id);
                        tokenExpired = true;
                    } else {
                        String errorMsg = AppContext.getInstance().getAppContext().getResources().getString(R.string.network_no_login);
                        if (null != callBack)
                            callBack.onFailure(-10, errorMsg, id);
                    }
                } else if (code == 100010102) {//刷新过期
                    // The caller's callback is not called here; the failure is reported through
                    // the posted event.
                    TokenManager.getInstance().refreshTokenErrorDeal(code, AppContext.getInstance().getAppContext().getString(R.string.refresh_token_expired_error));
                } else if (code == 100021006) {//异地登录
                    dealOtherPhoneLoginError(callBack, code, message, id);

                } else if (code == 100022006) {
                    if (null != callBack)
                        callBack.onFailure(code, message, id);
                } else if (code == 100010104) {//时间戳错误
                    // The server's time comes as data; the difference to it is stored and queued
                    // requests are sent again. A caller that is not sent again, inside the 20-second
                    // window or for a request sent without an access token, gets the failure.
                    if ((!dealTimestampError(callBack, jsonObject.optString(DATA, null))
                            || !NetworkQueueManager.getInstance().isQueued(callBack)) && null != callBack)
                        callBack.onFailure(code, message, id);
                }else if(code ==100022000){
                    dealDeviceNotExist(callBack, code,message,id);
                }else {
                    if (null != callBack)
                        callBack.onFailure(code, message, id);
                }

            }

        } catch (JSONException e) {
            // Also reached when the reply is not JSON at all.
            e.printStackTrace();
            if (null != callBack)
                callBack.onFailure(-4, e.getMessage(), id);
        }
        return tokenExpired;
    }
     /*
      *设备不存在
      * **/
    private void dealDeviceNotExist(ICallback<String> callBack, int code,String message, int id) {
        if (null != callBack)
            callBack.onFailure(code, message, id);

        DeviceNotExistEvent errorEvent = new DeviceNotExistEvent();
        errorEvent.message = message;
        errorEvent.code = code;
        EventBus.getDefault().post(errorEvent);
    }

    /**
     * 异地登录
     *
     * @param callBack
     * @param code
     * @param message
     * @param id
     */
    private void dealOtherPhoneLoginError(ICallback callBack, int code, String message, int id) {
        try {
            LogUtils.e("异地登录错误信息:" + message);
            // For a message like "x#T#y", T is converted by TimeUtils to the user's zone as HH:mm
            // and put in place of X in the local text; with fewer than three parts the message
            // stays as sent.
            if (message.contains("#")) {
                String[] messageArray = message.split("#");
                String messageStr = "";
                if (messageArray != null && messageArray.length >= 3) {
                    messageStr = messageArray[1];
                    messageStr = TimeUtils.getUserZoneString(messageStr.toString(), "HH:mm", null);
                    messageStr = AppContext.getInstance().getAppContext().getString(R.string.other_place_login_error).replace("X", messageStr);
                    message = messageStr;
                }
            }
            if (null != callBack)
                callBack.onFailure(code, message, id);
            LogUtils.e("异地登录错误信息:" + message);
            // The callback is told first, then the session is ended with the possibly rewritten
            // message.
            TokenManager.getInstance().refreshTokenErrorDeal(code, message);

        } catch (ParseException e) {
            // A ParseException from the time conversion skips ending the session, and the caller
            // gets the message as sent.
            e.printStackTrace();
            if (null != callBack)
                callBack.onFailure(code, message, id);
        }
    }

    /**
     * 刷新token处理
     *
     * @param callBack
     * @param id
     */
    private synchronized void dealTokenError(final ICallback callBack, final int id) {
        // Replies at 0 s and 5 s start one refresh; one at 25 s starts another.
        if (lastTokenErrorInTime == 0 || System.currentTimeMillis() - lastTokenErrorInTime >= 20 * 1000) {
            // Volley requests are cancelled but stay listed so they can be resent once the new
            // token is saved.
            NetworkQueueManager.getInstance().cancelAllNetwork();
            lastTokenErrorInTime = System.currentTimeMillis();
            TokenApi.refresh(new ICallback<String>() {
                @Override
                public void onSuccess(String data, int id) {
                    // setAuthModel ignores a null parse result, and the queue is resent either
                    // way.
                    AuthModel authModel = GsonUtil.getGsonInstance().fromJson(data,
                            AuthModel.class);
                    TokenManager.getInstance().setAuthModel(authModel);
                    NetworkQueueManager.getInstance().executeAllNetwork();

                }

                @Override
                public void onFailure(int code, String message, int id) {
                    // Ending the session also empties the queue; only the request whose reply
                    // started the refresh has its callback told here.
                    TokenManager.getInstance().refreshTokenErrorDeal(code, message);
                    if (null != callBack)
                        callBack.onFailure(code, message, id);
                }
            }, id);
        }
    }

    /**
     * @param callBack
     * @param timeStamp
     */
    private synchronized boolean dealTimestampError(final ICallback callBack, final String timeStamp) {
        // Same 20-second throttle as the token refresh, tracked with its own timestamp. Returns
        // whether the queued requests were sent again.
        if (lastInTime == 0 || System.currentTimeMillis() - lastInTime >= 20 * 1000) {
            lastInTime = System.currentTimeMillis();
            LogUtils.d( "Deal TimeStamp Error");
            NetworkQueueManager.getInstance().cancelAllNetwork();
            if (timeStamp != null)
                TimeDiffDeal.putTimeDiff(Long.parseLong(timeStamp) - System.currentTimeMillis());
            NetworkQueueManager.getInstance().executeAllNetwork();
            return true;
        }
        return false;
    }


}
