/*
 * Gives the file where a downloaded installation package is stored, named after the app's package
 * with an .apk suffix.
 */
package com.calsalio.common.utils;

import android.content.Context;

import java.io.File;

/**
 * 安装包工具
 */
public class ApkUtils {

    /**
     * 新版本安装包的下载位置（应用外部文件目录，没有时用内部文件目录）
     */
    public static File createApkFile(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // The directory is created if needed; the returned file itself is not created.
        dir.mkdirs();
        return new File(dir, context.getPackageName() + ".apk");
    }
}
