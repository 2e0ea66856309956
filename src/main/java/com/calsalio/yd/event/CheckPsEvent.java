package com.calsalio.yd.event;

/**
 * 检测口令：type 0 时在检测按钮上显示 password
 */
public class CheckPsEvent {
    public int type;
    public String password;
}
