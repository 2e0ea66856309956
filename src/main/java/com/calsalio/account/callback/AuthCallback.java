/*
 * Receives an authorization result: an AuthModel, or an error code and message.
 */
package com.calsalio.account.callback;

import com.calsalio.common.model.AuthModel;

public interface AuthCallback {
    void onSuccess(AuthModel authModel);

    void onFailure(int code, String msg);
}
