/*
 * Builds identity strings about the app and the device for use in requests.
 */
package com.calsalio.common.utils;

import android.content.Context;
import android.os.Build;

/**
 * 系统与应用信息
 */
public class SystemInfoUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 签名请求的 User-Agent：包名/版本 (Android 版本; 机型) appId/应用 ID
     */
    public static String getUserAgent2(Context context, String appId) {
        String version = "";
        try {
            // If the package lookup throws, the trace is printed and version stays empty, leaving
            // nothing between the slash and the space that follows it.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return context.getPackageName() + "/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL
                + ") appId/" + appId;
    }
}
