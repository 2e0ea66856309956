package com.calsalio.common.utils;

/**
 * 密码处理：明文密码不离开本机。
 * encrypt(pwd) = MD5(pwd)，注册、重置、修改与绑定时发送；
 * encrypt4login(pwd, appSecret) = MD5(MD5(pwd) + appSecret)，登录时发送，服务器用保存的 MD5(pwd) 与应用密钥核对。
 */
public class SecurityUtils {

    public static String encrypt(String password) {
        return MD5Utils.getMD5(password);
    }

    public static String encrypt4login(String password, String appSecret) {
        return MD5Utils.getMD5(encrypt(password) + appSecret);
    }
}
