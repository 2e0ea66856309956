/*
 * Two-method result callback: any Object on success, or an error code and message.
 */
package com.calsalio.account.callback;

public interface SimpleCallback {
    void onSuccess2(Object message);

    void onFailure3(int code, String msg);
}
