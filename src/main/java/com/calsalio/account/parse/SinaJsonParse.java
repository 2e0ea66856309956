/*
 * Converts a raw JSON response into a callback result. A body containing an "error_code" key is
 * reported through onFailure with that code and the "error" text. Any other body is passed to
 * onSuccess unchanged.
 */
package com.calsalio.account.parse;

import com.calsalio.common.business.network.IJsonCodeParse;
import com.calsalio.common.callback.ICallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaJsonParse implements IJsonCodeParse {
    private final static String ERROR_CODE = "error_code";
    private final static String ERROR = "error";
    @Override
    public boolean parse(ICallback callback, String s, int type) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            if (jsonObject.has(ERROR_CODE)) {
                String code = jsonObject.getString(ERROR_CODE);
                String errMsg = jsonObject.getString(ERROR);
                callback.onFailure(Integer.valueOf(code), errMsg, type);
            } else {
                callback.onSuccess(s,type);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Input that is not valid JSON, or an error body missing the "error" field, is
            // reported with code -4 and the JSON exception's message.
            callback.onFailure(-4, e.getMessage(), type);
        }
        // Every path returns false, so the result reaches the caller only through the callback.
        return false;
    }
}
