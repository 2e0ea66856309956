/*
 * Delivers a third-party account id with its type, or an error code and message.
 */
package com.calsalio.account.callback;

public interface ThirdIdCallback {

    void getThirdIdSuccess(String thirdId, String type);

    void onFailure2(int code, String msg);
}
