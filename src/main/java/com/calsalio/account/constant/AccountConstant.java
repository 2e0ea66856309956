package com.calsalio.account.constant;

/**
 * 账号状态常量
 */
public class AccountConstant {
    /** 当前是否第三方（微信、微博）登录 */
    public static boolean IS_THIRD_LOGIN;
}
