/*
 * Checks whether the installed app is older than the newest version the server reports. One shared
 * instance reads the installed versionCode and versionName when it is created. checkAppVersion
 * then asks AppVersionApi for the latest info, parses the reply into AppVersionModel, and calls
 * the listener with either the model or a failure code and message. The context from the latest
 * getInstance call is kept statically and supplies the package name for the default check.
 */
package com.calsalio.version.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.SystemInfoUtils;
import com.calsalio.version.api.AppVersionApi;
import com.calsalio.version.model.AppVersionModel;

/**
 * <p>Description: 检查新版本 </p>
 */
public class AppVersionManager {

    /**
     * Holds the mainVersion from the most recent reply.
     */
    private  int mNewVersion;

    /**
     * Installed versionCode. It stays 0 if the package lookup fails, and then any positive server
     * version counts as new.
     */
    private int mStrCurVersion;

    private static AppVersionManager mInstance;
    private static Context mContext;
    public static final  String APP_TYPE = "1";  //android app
    public static final  String APP_TYPE_PLUG = "3";  //android 插件
    public static final  String APP_TYPE_H5 = "5";  //H5
    public String mAppVersionName;

    public AppVersionManager(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(), 0);
            mAppVersionName = pInfo.versionName;
            mStrCurVersion = pInfo.versionCode;
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static AppVersionManager getInstance(Context context) {
        // This is overwritten on every call, even after the instance exists. The installed
        // version, though, is read only from the first call's context.
        mContext = context;

        if (mInstance == null) {
            synchronized (AppVersionManager.class) {
                if (mInstance == null) {
                    mInstance = new AppVersionManager(context);
                }
            }
        }
        return mInstance;
    }


    public interface  OnAppVersionListenr  {
        void hasNewVersion(AppVersionModel model);
        void checkAppVersionFailure(int code, String msg);
    }

    public void checkAppVersion( final OnAppVersionListenr appVersionListenr) {
        // Checks this app's own package as an Android app.
        checkAppVersion(appVersionListenr,SystemInfoUtils.getPackageName(mContext),APP_TYPE);
    }

    public void checkAppVersion( final OnAppVersionListenr appVersionListenr ,String appSign,String appType) {

        // The request id is -1. It comes back as what, but nothing here reads it.
        AppVersionApi.getAppLastVersionInfo(new ICallback<String>() {
            @Override
            public void onSuccess(String content, int what) {
                // A null reply calls neither listener method, so the listener hears nothing.
                if (content != null) {
                    AppVersionModel model = GsonUtil.getGsonInstance().fromJson(content, AppVersionModel.class);
                    // A missing model or mainVersion counts as 0, so it is never newer. A non-numeric value
                    // throws NumberFormatException.
                    String mainVersion = model == null ? null : model.getMainVersion();
                    mNewVersion = Integer.valueOf(mainVersion==null?"0":mainVersion);

                    // Installed 12: server "13" reports a new version, but "12" or lower goes to
                    // the failure path with the server's own "already latest" code 100022700.
                    if (mStrCurVersion < mNewVersion) {
                        appVersionListenr.hasNewVersion(model);
                    } else {
                        appVersionListenr.checkAppVersionFailure(100022700, "没有新版本");
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String message, int what) {
                // Network failures pass their code and message through unchanged.
                appVersionListenr.checkAppVersionFailure(errCode,message);
            }
        }, appSign,appType,-1);
    }
}
