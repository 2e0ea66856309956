/*
 * Small file helpers: making a directory path, taking the last segment of a URL and checking that
 * external storage is mounted.
 */
package com.calsalio.common.utils;

import android.os.Environment;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 创建目录（含上级目录），返回该目录
     */
    public static File creatSDDir(String dirPath) {
        File dir = new File(dirPath);
        // The mkdirs result is ignored, so the directory is returned even if it could not be
        // created.
        dir.mkdirs();
        return dir;
    }

    /**
     * url 最后一个 "/" 之后的部分（去掉查询串）
     */
    public static String getFileNameFromUrl(String url) {
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        // For "a/b/c.zip?v=2" the query is cut to give "a/b/c.zip" and the result is "c.zip"; with
        // no slash, lastIndexOf gives -1 and the whole string is returned.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static boolean isExistSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
