/*
 * Checks for a newer app version through AppVersionManager and, depending on the answer, either
 * offers to install an APK downloaded earlier or shows an update dialog that downloads it
 * in-process. The required call order is constructor, then init, then checkUpdate, because the
 * listener and the download callbacks use the fields that init creates. Download progress goes to
 * notification id 1 and to ApkUpdateEvent posts on EventBus. On completion the version, file path
 * and a done flag are saved under the preference keys that hasNewVersion reads on the next check,
 * and a PromptDialogEvent offering installation is posted. cancelDownload stops a download in
 * progress.
 */
package com.calsalio.yd.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.event.ApkUpdateEvent;
import com.calsalio.common.event.PromptDialogEvent;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.version.manager.AppVersionManager;
import com.calsalio.version.model.AppVersionModel;
import com.calsalio.yd.R;
import com.calsalio.yd.event.UpdateEvent;
import com.calsalio.yd.ui.widget.PromptDialog;
import com.calsalio.yd.utils.ApkUpdateUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.DecimalFormat;

public class UpdateVersionManager {
    private Context context;
    private AppVersionManager versionManager;
    private AppVersionModel appVersion;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private Notification notification;
    /**
     * Holds the last download started from the update dialog; cancelDownload uses it.
     */
    private HttpHandler<File> downloadHandler;
    /**
     * Filled from the saved path or from the download result. The install callbacks read it when
     * clicked, so they use whichever value was set last.
     */
    private Uri apkUri;
    private AppVersionManager.OnAppVersionListenr appVersionListener = new AppVersionManager.OnAppVersionListenr() {

        @Override
        public void hasNewVersion(AppVersionModel appVersionModel) {
            // Stored before the null check so that updateDownloadProgress can build the
            // notification title from it.
            appVersion = appVersionModel;
            if (appVersionModel != null) {
                // Reads the main version saved by onDownloadComplete. If 12 was saved and
                // getMainVersion returns "12", the install dialog is shown; if it returns "13",
                // the update dialog is shown.
                int appVersionCode = SharePreferencesUtil.getInt(context, "appVersion");
                // The same version was already downloaded: offer to install it directly
                if (appVersionCode == Integer.valueOf(appVersionModel.getMainVersion())) {
                    String apkUri_String = SharePreferencesUtil.getString(context, "apkUri");
                    // Rebuilds a file Uri by prefixing the saved absolute path with the file
                    // scheme.
                    apkUri = Uri.parse("file:///" + apkUri_String);
                    // The dialog's confirm button reaches onSuccess, which installs apkUri; the
                    // failure callback does nothing.
                    PromptDialog.showDialog(context, appVersionModel.getAppName(), appVersionModel.getReleaseNote(), context.getResources().getString(R.string.cancel), context.getResources().getString(R.string.prompt_click_install), new ICallback() {
                        @Override
                        public void onSuccess(Object o, int code) {
                            install((String) o, code);
                        }

                        @Override
                        public void onFailure(int i, String s, int i1) {

                        }

                        public void install(String msg, int code) {
                            ApkUpdateUtil.installApk(context, apkUri);
                        }
                    });
                } else {
                    showUpdateDialog(appVersionModel);

                }

            }
        }

        @Override
        public void checkAppVersionFailure(int errorCode, String msg) {
            // A failed version check is forwarded to subscribers as an UpdateEvent carrying its
            // code and message.
            UpdateEvent event = new UpdateEvent(errorCode, msg);
            EventBus.getDefault().post(event);
        }
    };

    public UpdateVersionManager(Context context) {
        this.context = context;
    }

    public void init() {
        // Must be called before checkUpdate; the notification fields and versionManager are null
        // until this runs.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(context);
        versionManager = AppVersionManager.getInstance(context);

    }

    /**
     * Returns the versionName of the installed package, or "" if the package lookup throws
     * NameNotFoundException.
     */
    public String getVersionName() {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        String versionName = "";
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;

    }

    public void checkUpdate() {
        // The result arrives asynchronously through appVersionListener, not as a return value.
        versionManager.checkAppVersion(appVersionListener);
    }

    private void showUpdateDialog(final AppVersionModel model) {
        // Shows the release note and external version; confirming calls download, which starts the
        // transfer.
        PromptDialog.showUpdata(context, model.getReleaseNote(), model.getExternalVersion(), new ICallback() {

            @Override
            public void onSuccess(Object o, int code) {
                download((String) o, code);
            }

            @Override
            public void onFailure(int i, String s, int i1) {

            }

            public void download(String msg, int code) {
                HttpUtils httpUtils = new HttpUtils();
                // The APK is saved at the path that ApkUpdateUtil provides, so each download
                // targets the same file.
                File file = ApkUpdateUtil.getDownloadFile();
                // Confirming again replaces downloadHandler, and cancelDownload then reaches only
                // the newer download.
                downloadHandler = httpUtils.download(model.getUrl(), file.getAbsolutePath(), new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> fileResponseInfo) {
                        onDownloadComplete(fileResponseInfo);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A failure shows a short toast and also posts the error as an
                        // ApkUpdateEvent.
                        CommonToast.showShortToast(context, context.getResources().getString(R.string.prompt_download_failure));
                        EventBus.getDefault().post(new ApkUpdateEvent(e, s));
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        updateDownloadProgress(total, current, isUploading);

                    }
                });
            }
        });

    }

    /**
     * Casts the byte counts to int and formats current/total as a percentage; 300 of 1200 bytes
     * shows "25.00%".
     */
    private void updateDownloadProgress(long total, long current, boolean isUploading) {
        EventBus.getDefault().post(new ApkUpdateEvent((int) current, (int) total, false));
        DecimalFormat df = new DecimalFormat("0.00%");
        notificationBuilder.setProgress((int) total, (int) current, false);
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notificationBuilder.setContentText(context.getResources().getString(R.string.prompt_download_progress) + ":" + df.format((double) current / total));
        // Depends on appVersion having been set by hasNewVersion before the download started.
        notificationBuilder.setContentTitle(appVersion.getAppName() + appVersion.getExternalVersion() + ".apk");
        notification = notificationBuilder.build();
        // Assigning the field replaces any builder flags, so the entry is dismissed when tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.icon = R.mipmap.ic_launcher;
        // Uses id 1, the same id UpdateService uses, so the two post to one notification entry.
        notificationManager.notify(1, notification);
    }

    private void onDownloadComplete(ResponseInfo<File> info) {
        // Stored so that both the notification intent and the dialog's install button use the
        // downloaded file.
        apkUri = Uri.fromFile(info.result);
        if (notification == null) { // no progress was reported
            notification = notificationBuilder.setSmallIcon(R.mipmap.ic_launcher).build();
        }
        // Tapping the finished notification launches the install intent that ApkUpdateUtil builds
        // for apkUri.
        notification.contentIntent = PendingIntent.getActivity(context, 0, ApkUpdateUtil.getInstallIntent(apkUri), 0);
        notification.defaults = Notification.DEFAULT_SOUND;
        notificationManager.notify(1, notification);
        // These three keys are the ones hasNewVersion reads, so the next check with the same main
        // version offers install instead of download.
        SharePreferencesUtil.putInt(context, "appVersion", Integer.valueOf(appVersion.getMainVersion()));
        SharePreferencesUtil.putString(context, "apkUri", info.result.getAbsolutePath());
        SharePreferencesUtil.putBoolean(context, "downloadOver", true);
        PromptDialogEvent event = new PromptDialogEvent(context.getResources().getString(R.string.common_sure));
        event.setTitle(context.getResources().getString(R.string.app_name));
        event.setMsg(context.getResources().getString(R.string.prompt_install_now));
        event.setPositiveInfo(context.getResources().getString(R.string.common_sure));
        // The install button dismisses the dialog and installs apkUri as it stands at click time.
        event.setOnPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                ApkUpdateUtil.installApk(context, apkUri);
            }
        });
        // Cancelling only records "isInstall" as false; the downloaded file and the saved keys
        // remain.
        event.setOnCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                SharePreferencesUtil.putBoolean(context, "isInstall", false);
            }
        });
        EventBus.getDefault().post(event);
        // The completion event is posted after the dialog event, so subscribers receive the prompt
        // first.
        EventBus.getDefault().post(new ApkUpdateEvent(100, 100, true));

    }

    public void cancelDownload() {
        // This does nothing before any download has started, and the notification is left in
        // place.
        if (downloadHandler != null) {
            downloadHandler.cancel();
        }
    }
}
