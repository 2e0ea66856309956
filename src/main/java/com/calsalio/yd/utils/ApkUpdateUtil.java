/*
 * Installs a downloaded APK by starting an ACTION_VIEW intent typed as an Android package archive.
 * getDownloadFile finds the file through ApkUtils with the application context.
 */
package com.calsalio.yd.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calsalio.common.utils.ApkUtils;
import com.calsalio.yd.app.AppliancesApplication;

import java.io.File;

/**
 * 安装下载好的新版本安装包
 */
public class ApkUpdateUtil {

    /**
     * 打开系统的安装界面（调用方可能是 Service，所以在新任务里打开）
     */
    public static void installApk(Context context, Uri apkUri) {
        context.startActivity(getInstallIntent(apkUri));
    }

    public static Intent getInstallIntent(Uri apkUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // Without NEW_TASK, startActivity from a non-Activity context throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** 安装包的下载位置 */
    public static File getDownloadFile() {
        return ApkUtils.createApkFile(AppliancesApplication.getAppContext());
    }
}
