/*
 * Converts a raw JSON response into a callback result. A body containing an "errcode" key is
 * reported through onFailure with that integer code and the "errmsg" text. Any other body is
 * passed to onSuccess unchanged.
 */
package com.calsalio.account.parse;

import com.calsalio.common.business.network.IJsonCodeParse;
import com.calsalio.common.callback.ICallback;

import org.json.JSONException;
import org.json.JSONObject;

public class WeixinJsonParse implements IJsonCodeParse {
    private final static String ERROR_CODE = "errcode";
    private final static String ERROR_MSG = "errmsg";
    @Override
    public boolean parse(ICallback callback, String s, int type) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            if (jsonObject.has(ERROR_CODE)) {
                int errCode = jsonObject.getInt(ERROR_CODE);
                String errMsg = jsonObject.getString(ERROR_MSG);
                callback.onFailure(errCode, errMsg, type);
            } else {
                callback.onSuccess(s,type);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Unparseable JSON, or an error body missing "errmsg" or holding a non-integer
            // "errcode", is reported with code -4.
            callback.onFailure(-4, e.getMessage(), type);
        }
        // Every path returns false, so the outcome is delivered only through the callback.
        return false;
    }
}
