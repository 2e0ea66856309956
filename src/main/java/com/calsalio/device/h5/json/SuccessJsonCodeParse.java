/*
 * Passes every response body straight to the callback's onSuccess without inspecting it, and
 * always returns false; callback must be non-null.
 */
package com.calsalio.device.h5.json;

import com.calsalio.common.business.network.IJsonCodeParse;
import com.calsalio.common.callback.ICallback;

/**
 * json code 解析 http response的成功的回调
 *
 */

public class SuccessJsonCodeParse implements IJsonCodeParse {

    @Override
    public boolean parse(ICallback<String> callback, String result, int requestCode) {
        callback.onSuccess( result, requestCode);
        return false;
    }
}
