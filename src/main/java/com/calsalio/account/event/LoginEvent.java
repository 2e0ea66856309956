/*
 * Event that carries only a login-success flag, set through setLoginSuccess, beside BaseEvent's
 * code and message.
 */
package com.calsalio.account.event;

import com.calsalio.common.event.BaseEvent;

/**
 * 登录完成（成功或取用户信息失败）
 */
public class LoginEvent extends BaseEvent {
    private boolean loginSuccess;

    public void setLoginSuccess(boolean loginSuccess) {
        this.loginSuccess = loginSuccess;
    }
}
