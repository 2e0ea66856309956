/*
 * Login-flow outcomes: token and user name, first or repeat login with a UserModel, a query error,
 * or a third-party id and type.
 */
package com.calsalio.account.callback;

import com.calsalio.account.model.UserModel;

public interface LoginStateCallback {
    void loginSuccess(String accessToken,String userName);

    void isFirstLogin(UserModel userModel);

    void notFirstLogin(UserModel userModel);

    void queryError(int code, String msg);

    void getThirdIdSuccess(String thirdId, String type);
}
