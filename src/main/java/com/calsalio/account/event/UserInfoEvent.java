/*
 * Event telling listeners that the profile changed. Its public mOptType, set through setOptType,
 * names which of three operations caused it.
 */
package com.calsalio.account.event;

import com.calsalio.common.event.BaseEvent;

/**
 * 用户资料已改变。mOptType 为 SET（完善资料）、JUMP（跳过完善资料）或 THIRD_LOGIN（第三方登录完成）时界面进入主页。
 */
public class UserInfoEvent extends BaseEvent {
    public enum OptType {
        SET, JUMP, THIRD_LOGIN
    }

    public OptType mOptType;

    public void setOptType(OptType optType) {
        mOptType = optType;
    }
}
