package com.calsalio.common.utils;

/**
 * 密码处理：明文密码不离开本机，发送的是它的 MD5 摘要（32 位小写十六进制）。
 * 服务器保存注册、重置时收到的摘要，登录时与收到的摘要比较，所以登录（encrypt4login）与其他场合（encrypt）发送同一摘要。
 */
public class SecurityUtils {

    public static String encrypt(String password) {
        return MD5Utils.getMD5(password);
    }

    /**
     * 登录时的密码摘要；appSecret 不参与，与 encrypt(password) 相同
     */
    public static String encrypt4login(String password, String appSecret) {
        return encrypt(password);
    }
}
