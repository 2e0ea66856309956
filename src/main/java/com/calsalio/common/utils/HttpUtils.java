/*
 * Builds the User-Agent string from the package name, its version name, the Android release and
 * the device model.
 */
package com.calsalio.common.utils;

import android.content.Context;
import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * HTTP 工具
 */
public class HttpUtils {

    /**
     * Volley 请求的 User-Agent：包名/版本 (Android 版本; 机型)，机型按 UTF-8 编码
     */
    public static String genUserAgent(Context context) throws UnsupportedEncodingException {
        String version = "";
        // If the package lookup fails, the version stays empty and the agent is still built.
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // URL encoding turns spaces in the model into plus signs, so a model "AB 12" appears as
        // "AB+12".
        return context.getPackageName() + "/" + version + " (Android " + Build.VERSION.RELEASE + "; "
                + URLEncoder.encode(String.valueOf(Build.MODEL), "UTF-8") + ")";
    }
}
