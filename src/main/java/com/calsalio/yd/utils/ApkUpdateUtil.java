package com.calsalio.yd.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 安装下载好的新版本安装包
 */
public class ApkUpdateUtil {

    /**
     * 打开系统的安装界面（调用方可能是 Service，所以在新任务里打开）
     */
    public static void installApk(Context context, Uri apkUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
