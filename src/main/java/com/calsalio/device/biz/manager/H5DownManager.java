/*
 * Keeps device H5 page packages and the shared JS SDK package on local storage. It finds installed
 * copies through LitePal records, asks the version APIs for the newest package, downloads zip
 * archives with xUtils HttpUtils and extracts them under DOWN_LOCATION. A package counts as
 * installed only when its newest record exists and its folder is still on disk; the lookup methods
 * delete records whose folder is gone. Download flows run version request, download, unzip, record
 * save, and report the page path DOWN_LOCATION + folder + PAGE_URL through the callbacks.
 */
package com.calsalio.device.biz.manager;

import android.content.Context;
import android.os.Environment;

import com.calsalio.common.AppContext;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.FileUtils;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.device.api.AppVersionAPi2;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.device.ui.download.H5DownloadActivity;
import com.calsalio.device.ui.download.H5DownloadVirtualActivity;
import com.calsalio.version.api.AppVersionApi;
import com.calsalio.version.model.AppVersionModel;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.litepal.crud.DataSupport;

/**
 * h5下载管理类
 * <p>
 */
public class H5DownManager {
    public static final String TAG = "h5下载管理类";
    /**
     * Fixed once at class load: external storage when FileUtils reports an SD card, otherwise the
     * app's files directory. Record localUrl values and page paths are relative to this prefix. If
     * the prefix changes, lookups find no folders and delete the existing records.
     */
    public static final String DOWN_LOCATION = FileUtils.isExistSDCard() ? Environment.getExternalStorageDirectory().getPath() + "/het/h5/" : AppContext.getInstance().getAppContext().getFilesDir().getAbsolutePath() + "/h5/";
    /**
     * Target folder for downloaded zips before extraction. With an SD card it is the same folder
     * as DOWN_LOCATION; without one it is the h5/tmp subfolder.
     */
    public static final String TEMP_DOWN_LOCATION = FileUtils.isExistSDCard() ? Environment.getExternalStorageDirectory().getPath() + "/het/h5/" : AppContext.getInstance().getAppContext().getFilesDir().getAbsolutePath() + "/h5/tmp/";
    /**
     * Appended to an extracted package folder to form the page path handed to callers.
     */
    public static final String PAGE_URL = "/page";
    public static final String COMMON_JS_SDK_SIGN = "com.calsalio.household.common";//通用jssdk包的标识，固定这个值
    /**
     * Plugin type codes sent to the version APIs: PLUGIN_H5 for device and virtual page packages,
     * PLUGIN_SDK for the JS SDK lookup.
     */
    private static final String PLUGIN_H5 = "5";
    private static final String PLUGIN_SDK = "6";

    /**
     * 本地已有H5和jssdk时直接回调页面地址，否则打开h5下载页面
     *
     * @param callback
     * @param context
     * @param sdkSign  sdk的标识
     */
    public static void checkH5Downloaded(final ICallback<String> callback, Context context, DeviceModel deviceModel, final String title, String sdkSign) {
        //检查本地H5与jssdk是否已下载
        if (getLocalH5(deviceModel.getProductId()) != null && getLocalJSSDK(sdkSign) != null) {
            // Both packages present: the callback gets the page path with code -1, e.g. localUrl
            // "abc" gives DOWN_LOCATION + "abc/page". getLocalH5 runs again here, so the database
            // is read a second time.
            callback.onSuccess(DOWN_LOCATION + getLocalH5(deviceModel.getProductId()).getLocalUrl() + PAGE_URL, -1);
        } else {
            // Either package missing: callback, model, title and sign go to H5DownloadActivity
            // instead, and the callback is not invoked here.
            H5DownloadActivity.startH5DownloadActivity(context, callback, deviceModel, title, sdkSign);
        }
    }


    /**
     * 本地已有H5和jssdk时直接回调页面地址，否则打开h5下载页面 这里默认共有的标识是com.het.household.common
     *
     * @param callback
     * @param context
     */
    public static void checkH5Downloaded(final ICallback<String> callback, Context context, DeviceModel deviceModel, final String title) {
        //检查本地H5与jssdk是否已下载
        if (getLocalH5(deviceModel.getProductId()) != null && getLocalJSSDK(COMMON_JS_SDK_SIGN) != null) {
            callback.onSuccess(DOWN_LOCATION + getLocalH5(deviceModel.getProductId()).getLocalUrl() + PAGE_URL, -1);
        } else {
            // Same as the five-argument form, but the JS SDK is always looked up under
            // COMMON_JS_SDK_SIGN.
            H5DownloadActivity.startH5DownloadActivity(context, callback, deviceModel, title);
        }
    }

    public static void checkXmlAndH5Downloaded(ICallback<String> callback, Context context, DeviceModel deviceModel, final String sign) {
    }


    /**
     * @param callback
     * @param context
     * @param appSign
     * @param extra
     * @param sdkSign 通用sdk的标识
     */
    public static void checkH5VirtualDownloaded(final ICallback<String> callback, Context context, String appSign, String extra, String sdkSign) {
        //检查本地虚拟设备H5与jssdk是否已下载
        if (getLocalVirtualH5(appSign) != null && getLocalJSSDK(sdkSign) != null) {
            // Virtual packages are keyed by appSign instead of productId; the path is built the
            // same way.
            callback.onSuccess(DOWN_LOCATION + getLocalVirtualH5(appSign).getLocalUrl() + PAGE_URL, -1);
        } else {
            H5DownloadVirtualActivity.startH5DownloadVirtualActivity(context, callback, appSign, extra, sdkSign);
        }
    }

    public static void checkH5Downloaded(final ICallback<String> callback, Context context, DeviceModel deviceModel) {
        // A null title still selects the four-argument overload, so the common JS SDK sign is
        // checked.
        checkH5Downloaded(callback, context, deviceModel, null);
    }

    /**
     * 得到本地最新版的H5信息，本地文件不存在时删除该记录
     *
     * @return
     */
    public static AppVersionModel2 getLocalH5(String proId) {
        AppVersionModel2 appVersionModel2 = null;
        // The last row of the productId query is treated as the newest install. It is returned
        // only while its folder exists.
        if (DataSupport.where("productId=" + "'" + proId + "'").find(AppVersionModel2.class).size() > 0) {
            appVersionModel2 = DataSupport.where("productId=" + "'" + proId + "'").find(AppVersionModel2.class).get(DataSupport.where("productId=" + "'" + proId + "'").find(AppVersionModel2.class).size() - 1);
            File localDir = new File(DOWN_LOCATION + appVersionModel2.getLocalUrl());
            if (localDir.exists()) {
                return appVersionModel2;
            }
        }

        // A record reaches this point only when its folder was missing. The record is deleted so a
        // fresh download can save a new one.
        if (appVersionModel2 != null) {
            File staleDir = new File(DOWN_LOCATION + appVersionModel2.getLocalUrl());
            if (staleDir.exists()) {
                deleteDirctory(new File(DOWN_LOCATION + appVersionModel2.getLocalUrl()));
            }
            // Only the newest row is deleted. An older row for the same product, if any, becomes
            // the newest on the next call and goes through the same folder check.
            appVersionModel2.delete();
        }
        return null;
    }


    /**
     * 得到本地最新版的H5虚拟设备信息，本地文件不存在时删除该记录
     *
     * @return
     */
    public static AppVersionModel2 getLocalVirtualH5(String appSign) {
        AppVersionModel2 appVersionModel2 = null;
        // Same scheme as getLocalH5, filtered on appSign.
        if (DataSupport.where("appSign=" + "'" + appSign + "'").find(AppVersionModel2.class).size() > 0) {
            appVersionModel2 = DataSupport.where("appSign=" + "'" + appSign + "'").find(AppVersionModel2.class).get(DataSupport.where("appSign=" + "'" + appSign + "'").find(AppVersionModel2.class).size() - 1);
            File localDir = new File(DOWN_LOCATION + appVersionModel2.getLocalUrl());
            if (localDir.exists()) {
                return appVersionModel2;
            }
        }

        if (appVersionModel2 != null) {
            File staleDir = new File(DOWN_LOCATION + appVersionModel2.getLocalUrl());
            if (staleDir.exists()) {
                deleteDirctory(new File(DOWN_LOCATION + appVersionModel2.getLocalUrl()));
            }
            appVersionModel2.delete();
        }
        return null;
    }

    /**
     * 得到本地最新版的jssdk信息，本地common目录不存在时删除该记录
     *
     * @return
     */
    public static AppVersionModel getLocalJSSDK(String appSign) {
        AppVersionModel appVersionModel = null;
        if (DataSupport.where("appSign=" + "'" + appSign + "'").find(AppVersionModel.class).size() > 0) {
            // Every JS SDK record shares the single "common" folder, so the record's localUrl is
            // not used for the check.
            appVersionModel = DataSupport.where("appSign=" + "'" + appSign + "'").find(AppVersionModel.class).get(DataSupport.where("appSign=" + "'" + appSign + "'").find(AppVersionModel.class).size() - 1);
            File localDir = new File(DOWN_LOCATION + "common");
            if (localDir.exists()) {
                return appVersionModel;
            }
        }
        if (appVersionModel != null) {
            File staleDir = new File(DOWN_LOCATION + "common");
            if (staleDir.exists()) {
                deleteDirctory(new File(DOWN_LOCATION + "common"));
            }
            // Deleting the record also makes getLocalJSSDK return null, which sends
            // checkH5Downloaded to the download activity.
            appVersionModel.delete();
        }
        return null;
    }


    /**
     * Depth-first delete: children first, then the directory, because File.delete does not remove
     * a non-empty directory. A path that does not exist is neither a file nor a directory and is
     * left alone. If listFiles returns null, a single delete of the directory is attempted.
     */
    public static void deleteDirctory(File dir) {
        if (dir.isFile()) {
            dir.delete();
        } else if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files == null || files.length == 0) {
                dir.delete();
                return;
            }
            for (int i = 0; i < files.length; i++) {
                deleteDirctory(files[i]);
            }
            dir.delete();
        }
    }

    /**
     * 获取本地最新版H5的版本号，如果没有就返回“0”;
     *
     * @param proId
     * @return
     */
    public static String getPluginH5CurrentVer(String proId) {
        // Returns the mainVersion of the newest installed record, or "0" when getLocalH5 finds
        // none. That lookup may delete a stale record as a side effect.
        return getLocalH5(proId) != null ? getLocalH5(proId).getMainVersion() : "0";
    }

    /**
     * 获取配置文件服务器最新版本
     *
     * @param callback
     */
    public static void getLatestH5VersionServer(final ICallback<AppVersionModel2> callback, String deviceId, String localVersion) {
        // Queries the server for the newest page package of a device. A non-empty body is parsed
        // as AppVersionModel2 JSON and handed to the callback with code -1. An empty body is
        // reported as failure with the original error code.
        AppVersionAPi2.getLatestVersion(new ICallback<String>() {
            @Override
            public void onSuccess(String info, int errorCode) {
                handleResult(info, errorCode);
            }

            public void handleResult(String output, int errorCode) {
                if (!StringUtils.isNull(output)) {
                    AppVersionModel2 ver = GsonUtil.getGsonInstance().fromJson(output, AppVersionModel2.class);
                    // No version comparison here; the caller decides what to do with the parsed
                    // model.
                    callback.onSuccess(ver, -1);
                } else {
                    callback.onFailure(errorCode, "无法下载", -1);
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg, int requestId) {
                callback.onFailure(errCode, errMsg, requestId);
            }

        }, deviceId, localVersion, PLUGIN_H5);
    }

    /**
     * 获取H5服务器最新版本并下载
     *
     * @param progressCallback
     */
    public static void getLatestH5Version(final ProgressCallback progressCallback, String deviceId, String localVersion) {
        // The raw ICallback type makes onSuccess receive Object, so the body is cast to String
        // before parsing.
        AppVersionAPi2.getLatestVersion(new ICallback() {
            @Override
            public void onSuccess(Object o, int i) {
                handleResult((String) o, i);
            }

            public void handleResult(String output, int errorCode) {
                if (!StringUtils.isNull(output)) {
                    AppVersionModel2 ver = GsonUtil.getGsonInstance().fromJson(output, AppVersionModel2.class);
                    // A successful lookup chains straight into downFile with the same progress
                    // callback, so one callback sees the whole lookup-and-download sequence.
                    downFile(progressCallback, ver);
                } else {
                    progressCallback.onFailure(errorCode, "无法下载", -1);
                }
            }

            @Override
            public void onFailure(int i, String s, int i1) {
                if (progressCallback != null) {
                    progressCallback.onFailure(i, s, i1);
                }
            }

        }, deviceId, localVersion, PLUGIN_H5);
    }

    /**
     * 下载虚拟设备
     *
     * @param progressCallback
     * @param model
     */
    public static void downVirtualFile(final ProgressCallback progressCallback, final AppVersionModel2 model) {
        // An empty URL fails immediately with code -20, the code used here for empty-URL, download
        // and unzip failures.
        if (!StringUtils.isNull(model.getUrl())) {
            HttpUtils http = new HttpUtils();
            LogUtils.d("下载插件url地址" + model.getUrl());
            // The temp name is appSign with "zip" appended and no dot: appSign "x" gives
            // TEMP_DOWN_LOCATION + "xzip".
            final String zipPath = H5DownManager.TEMP_DOWN_LOCATION + model.getAppSign() + "zip";
            File oldZip = new File(zipPath);
            // Removes any leftover zip so the resumable download (third argument true) starts from
            // an empty file, not a partial one.
            if (oldZip.exists()) {
                oldZip.delete();
            }
            http.download(model.getUrl(), zipPath, true, false, new RequestCallBack<File>() {
                @Override
                public void onStart() {
                    if (progressCallback != null) {
                        progressCallback.onStart();
                    }
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    if (progressCallback != null) {
                        // Integer percentage: 512 of 2048 bytes gives 512 * 100 / 2048 = 25.
                        progressCallback.onProgress((int) (current * 100 / total));
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    File file = new File(responseInfo.result.getPath());
                    try {
                        // Extracts into DOWN_LOCATION. The returned name is the first path segment
                        // of the last zip entry and is treated as the package folder.
                        String returnDir = upZipFile(file, H5DownManager.DOWN_LOCATION);
                        String returnUrl = H5DownManager.DOWN_LOCATION + returnDir + H5DownManager.PAGE_URL;
                        LogUtils.d("return url is " + returnUrl);
                        // The success callback fires only when a folder name came back, and it
                        // fires before the record is saved below.
                        if (progressCallback != null && returnDir != null) {
                            progressCallback.onSuccess(returnUrl, -1);
                        }
                        File h5File = new File(zipPath);
                        if (h5File.exists()) {
                            h5File.delete();
                        }
                        // Storing the folder name as localUrl is what lets getLocalVirtualH5 find
                        // this install later.
                        model.setLocalUrl(returnDir);
                        model.save();
                    } catch (IOException e) {
                        LogUtils.e(H5DownManager.TAG, e.toString());
                        if (progressCallback != null) {
                            progressCallback.onFailure(-20, e.getMessage(), -1);
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    if (progressCallback != null) {
                        progressCallback.onFailure(-20, s, -1);
                    }
                }
            });
        } else {
            if (progressCallback != null) {
                progressCallback.onFailure(-20, "下载地址为空，无法下载", -1);
            }
        }
    }

    /**
     * 下载设备
     *
     * @param progressCallback
     * @param model
     */
    public static void downFile(final ProgressCallback progressCallback, final AppVersionModel2 model) {
        if (!StringUtils.isNull(model.getUrl())) {
            HttpUtils http = new HttpUtils();
            LogUtils.d("下载插件url地址" + model.getUrl());
            // Same flow as downVirtualFile, but the temp zip is named by productId.
            final String zipPath = H5DownManager.TEMP_DOWN_LOCATION + model.getProductId() + "zip";
            File oldZip = new File(zipPath);
            if (oldZip.exists()) {
                oldZip.delete();
            }
            http.download(model.getUrl(), zipPath, true, false, new RequestCallBack<File>() {
                @Override
                public void onStart() {
                    if (progressCallback != null) {
                        progressCallback.onStart();
                    }
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    if (progressCallback != null) {
                        progressCallback.onProgress((int) (current * 100 / total));
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    File file = new File(responseInfo.result.getPath());
                    try {
                        String returnDir = upZipFile(file, H5DownManager.DOWN_LOCATION);
                        String returnUrl = H5DownManager.DOWN_LOCATION + returnDir + H5DownManager.PAGE_URL;
                        LogUtils.d("return url is " + returnUrl);
                        if (progressCallback != null && returnDir != null) {
                            progressCallback.onSuccess(returnUrl, -1);
                        }
                        File h5File = new File(zipPath);
                        if (h5File.exists()) {
                            h5File.delete();
                        }
                        model.setLocalUrl(returnDir);
                        // Saved with its folder name so getLocalH5 can later find it by productId.
                        model.save();
                    } catch (IOException e) {
                        LogUtils.e(H5DownManager.TAG, e.toString());
                        if (progressCallback != null) {
                            progressCallback.onFailure(-20, e.getMessage(), -1);
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    if (progressCallback != null) {
                        progressCallback.onFailure(-20, s, -1);
                    }
                }
            });
        } else {
            if (progressCallback != null) {
                progressCallback.onFailure(-20, "下载地址为空，无法下载", -1);
            }
        }
    }

    /**
     * 下载common文件
     *
     * @param progressCallback
     * @param model
     */
    public static void downComFile(final ProgressCallback<String> progressCallback, final AppVersionModel model) {
        if (!StringUtils.isNull(model.getUrl())) {
            HttpUtils http = new HttpUtils();
            // A fixed temp name: every JS SDK download, whatever its sign, uses the same
            // common.zip.
            final String zipPath = H5DownManager.TEMP_DOWN_LOCATION + "common.zip";
            File oldZip = new File(zipPath);
            if (oldZip.exists()) {
                oldZip.delete();
            }
            http.download(model.getUrl(), zipPath, true, false, new RequestCallBack<File>() {
                @Override
                public void onStart() {
                    if (progressCallback != null) {
                        progressCallback.onStart();
                    }
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    if (progressCallback != null) {
                        progressCallback.onProgress((int) (current * 100 / total));
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    File file = new File(responseInfo.result.getPath());
                    try {
                        String returnDir = upZipFile(file, H5DownManager.DOWN_LOCATION);
                        LogUtils.d("return url is " + returnDir);
                        if (progressCallback != null && returnDir != null) {
                            // Reports the bare extracted folder name, not a page path, since the
                            // SDK has no page of its own.
                            progressCallback.onSuccess(returnDir, -1);
                        }
                        //把common也保存到数据库当中
                        File h5File = new File(zipPath);
                        if (h5File.exists()) {
                            h5File.delete();
                        }
                        // The record is saved without a localUrl; getLocalJSSDK checks the fixed
                        // "common" folder instead.
                        model.save();
                    } catch (IOException e) {
                        LogUtils.e(H5DownManager.TAG, e.toString());
                        if (progressCallback != null) {
                            progressCallback.onFailure(-20, e.getMessage(), -1);
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    if (progressCallback != null) {
                        progressCallback.onFailure(-20, s, -1);
                    }
                }
            });
        } else {
            if (progressCallback != null) {
                progressCallback.onFailure(-20, "下载地址为空，无法下载", -1);
            }
        }
    }

    /**
     * Compares the server's mainVersion with the installed virtual package's version, both parsed
     * as integers. A newer server version answers onSuccess with code 0; otherwise the code is -1.
     * A null body produces no callback, and a body that parses to null counts as no new version.
     */
    public static void checkVirtualH5Version(final ICallback<String> callback, final String appSign) {
        AppVersionApi.getAppLastVersionInfo(new ICallback<String>() {
            @Override
            public void onSuccess(String output, int errorCode) {
                handleResult(output, errorCode);
            }

            public void handleResult(String output, int errorCode) {
                if (output != null) {
                    AppVersionModel2 ver = GsonUtil.getGsonInstance().fromJson(output, AppVersionModel2.class);
                    if (ver != null) {
                        AppVersionModel2 localModel = getLocalVirtualH5(appSign);
                        // With nothing installed the local version is 0, so server "3" against
                        // nothing gives 3 > 0, reported as newer. Server "2" against local "2" is
                        // not.
                        int local = localModel != null ? Integer.parseInt(localModel.getMainVersion()) : 0;
                        int current = Integer.parseInt(ver.getMainVersion());
                        if (current > local) {
                            callback.onSuccess("有新版本", 0);
                        } else {
                            callback.onSuccess("没有新版本", -1);
                        }
                    } else {
                        callback.onSuccess("没有新版本", -1);
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg, int requestId) {
                if (callback != null) {
                    // The server's error code and request id are replaced by -20 and -1; only the
                    // message is kept.
                    callback.onFailure(-20, errMsg, -1);
                }
            }

        }, appSign, PLUGIN_H5, -1);
    }

    /**
     * Looks up the newest virtual package for appSign and, on a non-empty body, downloads it
     * through downVirtualFile with the same progress callback.
     */
    public static void getLatestVirtualH5Version(final ProgressCallback<String> progressCallback, final String appSign) {
        AppVersionApi.getAppLastVersionInfo(new ICallback<String>() {
            @Override
            public void onSuccess(String output, int errorCode) {
                handleResult(output, errorCode);
            }

            public void handleResult(String output, int errorCode) {
                if (!StringUtils.isNull(output)) {
                    AppVersionModel2 appVersionModel = GsonUtil.getGsonInstance().fromJson(output, AppVersionModel2.class);
                    downVirtualFile(progressCallback, appVersionModel);
                } else {
                    progressCallback.onFailure(-20, "无法下载虚拟设备h5包", -1);
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg, int requestId) {
                if (progressCallback != null) {
                    progressCallback.onFailure(-20, errMsg, -1);
                }
            }

        }, appSign, PLUGIN_H5, -1);
    }


    /**
     * 获取JSSDK服务器最新版本并下载
     *
     * @param progressCallback
     * @param sign     sdk的标识
     */
    public static void getLatestJSSDKVersion(final ProgressCallback<String> progressCallback, String sign) {
        // The JS SDK is looked up by sign with type PLUGIN_SDK. The parsed AppVersionModel goes
        // straight to downComFile.
        AppVersionApi.getAppLastVersionInfo(new ICallback<String>() {
            @Override
            public void onSuccess(String output, int errorCode) {
                handleResult(output, errorCode);
            }

            public void handleResult(String output, int errorCode) {
                if (!StringUtils.isNull(output)) {
                    AppVersionModel ver = GsonUtil.getGsonInstance().fromJson(output, AppVersionModel.class);
                    downComFile(progressCallback, ver);
                } else {
                    progressCallback.onFailure(-20, "无法下载通用jssdk包", -1);
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg, int requestId) {
                if (progressCallback != null) {
                    progressCallback.onFailure(-20, errMsg, -1);
                }

            }

        }, sign, PLUGIN_SDK, -1);
    }

    /**
     * Extracts every entry under destDir and returns the first path segment of the last entry,
     * e.g. a last entry of "pkg/js/a.js" gives "pkg". Callers store that as the package folder, so
     * each archive is expected to hold a single top folder. destDir is joined to entry names by
     * plain concatenation, so it must end with a separator, as DOWN_LOCATION does.
     */
    public static String upZipFile(File zipFile, String destDir) throws IOException {
        ZipFile zFile = new ZipFile(zipFile);
        Enumeration<? extends ZipEntry> entries = zFile.entries();
        InputStream in = null;
        OutputStream out = null;
        byte[] buff = new byte[1024];
        int readbytes = -1;
        ZipEntry entry = null;
        while (entries.hasMoreElements()) {
            entry = entries.nextElement();
            if (entry.isDirectory()) {
                LogUtils.d("upZipFile", "ze.getName() = " + entry.getName());
                String str = destDir + entry.getName();
                LogUtils.d("upZipFile", "str = " + str);
                File dir = new File(str);
                // Every entry path is resolved and rejected with an IOException if it would land
                // outside destDir. The zip is closed before throwing.
                if (!isInsideDir(destDir, dir)) {
                    zFile.close();
                    throw new IOException("zip entry outside target dir: " + entry.getName());
                }
                // An existing folder of the same name is wiped before being recreated, so files
                // from an older version do not remain. This relies on directory entries coming
                // before their files in the archive.
                deleteDirctory(dir);
                dir.mkdir();
            } else {
                LogUtils.d("upZipFile", "ze.getName() = " + entry.getName());
                if (!isInsideDir(destDir, new File(destDir, entry.getName()))) {
                    zFile.close();
                    throw new IOException("zip entry outside target dir: " + entry.getName());
                }
                try {
                    // getRealFileName creates any missing parent folders, so archives without
                    // directory entries still extract.
                    out = new BufferedOutputStream(new FileOutputStream(getRealFileName(destDir, entry.getName())));
                    in = new BufferedInputStream(zFile.getInputStream(entry));
                    // Copies in 1024-byte chunks; read returns -1 at the end of the entry.
                    while ((readbytes = in.read(buff, 0, 1024)) != -1) {
                        out.write(buff, 0, readbytes);
                    }
                    in.close();
                    out.close();
                } catch (IOException e) {
                    // On a read or write error, both streams and the zip are closed before
                    // rethrowing. A partly written file stays on disk.
                    closeQuietly(in);
                    closeQuietly(out);
                    zFile.close();
                    throw e;
                }
            }
        }
        zFile.close();
        String[] targetName = entry.getName().split("/");
        return targetName[0];
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. Adding a
     * trailing separator keeps base "/a/h5" from matching "/a/h5x".
     */
    private static boolean isInsideDir(String baseDir, File target) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        String path = target.getCanonicalPath();
        return path.equals(base) || path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * Splits the entry name on "/" and rebuilds it under baseDir, creating parent folders:
     * "pkg/js/a.js" gives baseDir/pkg/js/a.js and creates baseDir/pkg/js. A name without "/" maps
     * directly to baseDir/name.
     */
    public static File getRealFileName(String baseDir, String absFileName) {
        String[] dirs = absFileName.split("/");
        File ret = new File(baseDir);
        String substr = null;
        if (dirs.length > 1) {
            for (int i = 0; i < dirs.length - 1; i++) {
                substr = dirs[i];
                ret = new File(ret, substr);
            }
            LogUtils.d("upZipFile", "1ret = " + ret);
            if (!ret.exists())
                ret.mkdirs();
            substr = dirs[dirs.length - 1];
            LogUtils.d("upZipFile", "substr = " + substr);
            ret = new File(ret, substr);
            LogUtils.d("upZipFile", "2ret = " + ret);
        } else {
            ret = new File(ret, absFileName);
        }
        return ret;
    }
}
