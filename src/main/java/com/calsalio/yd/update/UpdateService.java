/*
 * Downloads an APK as a started service and reports progress both in notification id 1 and as
 * ApkUpdateEvent posts on the default EventBus. Each start command reads the URL, target path and
 * AppVersionModel from the intent extras. It then creates the notification objects and starts an
 * asynchronous HttpUtils download whose callbacks update the notification. On success it saves the
 * version, file path and a done flag in shared preferences, and posts a PromptDialogEvent whose
 * buttons either install the file or record "isInstall" as false. onDestroy cancels a download
 * that is still running.
 */
package com.calsalio.yd.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.calsalio.common.event.ApkUpdateEvent;
import com.calsalio.common.event.PromptDialogEvent;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.version.model.AppVersionModel;
import com.calsalio.yd.R;
import com.calsalio.yd.utils.ApkUpdateUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.DecimalFormat;

public class UpdateService extends Service {
    private String fileName;
    private String downloadUrl;
    /**
     * Set to the service itself in onCreate; the listeners and the PendingIntent use it as their
     * Context.
     */
    private Context context;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Stays null until the first onLoading call builds it; onSuccess reuses it so that the
     * finished notification keeps the last progress text.
     */
    private Notification notification;
    private NotificationManager notificationManager;
    private HttpUtils httpUtils;
    /**
     * Handle of the download started by the most recent start command; a new start overwrites it,
     * so onDestroy can only cancel the latest one.
     */
    private HttpHandler downloadHandler;
    /**
     * Assigned only in onSuccess, so installClickListener points at a downloaded file only once a
     * download has finished.
     */
    private Uri apkUri;
    private AppVersionModel appVersion;
    /**
     * Positive button of the install prompt posted after a successful download; it dismisses the
     * dialog and installs the file at apkUri.
     */
    private DialogInterface.OnClickListener installClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
            ApkUpdateUtil.installApk(context, apkUri);
        }
    };
    /**
     * Cancel button of the same prompt; it records "isInstall" as false in shared preferences.
     */
    private DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
            SharePreferencesUtil.putBoolean(context, "isInstall", false);
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        context = this;
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The handle is null when no start command carried an intent, so the check keeps cancel
        // from running on nothing.
        if (downloadHandler != null) {
            downloadHandler.cancel();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command begins a new download. If the system restarts the service with a
        // null intent, handleIntent starts nothing.
        handleIntent(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    private void startDownload() {
        downloadHandler = httpUtils.download(downloadUrl, fileName, new RequestCallBack<File>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // Byte counts are cast to int for the event and for setProgress.
                EventBus.getDefault().post(new ApkUpdateEvent((int) current, (int) total, false));
                // The percentage is current/total, so 512 of 2048 bytes shows as "25.00%".
                DecimalFormat df = new DecimalFormat("0.00%");
                notificationBuilder.setProgress((int) total, (int) current, false);
                notificationBuilder.setSmallIcon(R.drawable.clife_launcher);
                notificationBuilder.setContentText(getResources().getString(R.string.prompt_download_progress) + ":" + df.format((double) current / total));
                notificationBuilder.setContentTitle(appVersion.getAppName() + appVersion.getExternalVersion() + ".apk");
                notification = notificationBuilder.build();
                // Assigning the field replaces any flags the builder set, so tapping the
                // notification dismisses it.
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notification.icon = R.mipmap.ic_launcher;
                // The fixed id 1 makes each progress update replace the same entry, and onSuccess
                // reuses that id.
                notificationManager.notify(1, notification);
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                apkUri = Uri.fromFile(responseInfo.result);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                // Tapping the finished notification opens the downloaded file with the
                // package-archive MIME type, which starts an install.
                PendingIntent contentPendingIntent = PendingIntent.getActivity(context, 0, intent,0);
                if (notification == null) { // no progress was reported
                    notification = notificationBuilder.setSmallIcon(R.drawable.clife_launcher).build();
                }
                notification.contentIntent = contentPendingIntent;
                notification.defaults = Notification.DEFAULT_SOUND;
                notificationManager.notify(1, notification);
                // The main version is stored as an int under "appVersion". UpdateVersionManager
                // compares against it to offer installing instead of downloading again.
                SharePreferencesUtil.putInt(context, "appVersion", Integer.valueOf(appVersion.getMainVersion()));
                SharePreferencesUtil.putString(context, "apkUri", responseInfo.result.getAbsolutePath());
                SharePreferencesUtil.putBoolean(context, "downloadOver", true);
                // A 100/100 event with the done flag set tells subscribers the download is
                // complete.
                EventBus.getDefault().post(new ApkUpdateEvent(100, 100, true));

                // Posted for an EventBus subscriber to display; the listeners only act once that
                // dialog is shown and clicked.
                PromptDialogEvent event = new PromptDialogEvent(getResources().getString(R.string.common_sure));
                event.setTitle(getResources().getString(R.string.app_name));
                event.setMsg(getResources().getString(R.string.prompt_install_now));
                event.setPositiveInfo(getResources().getString(R.string.common_sure));
                event.setOnPositiveListener(installClickListener);
                event.setOnCancelListener(cancelClickListener);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure only the event is posted; the progress notification is left as it
                // was.
                EventBus.getDefault().post(new ApkUpdateEvent(error, msg));
            }
        });
    }

    private void handleIntent(Intent intent) {
        // A new HttpUtils is created on every start, even when the intent is null.
        httpUtils = new HttpUtils();
        if (intent != null) {
            downloadUrl = intent.getStringExtra("downUrl");
            fileName = intent.getStringExtra("fileName");
            appVersion = (AppVersionModel) intent.getSerializableExtra("appVersion");
            // Must run before startDownload, because the download callbacks use
            // notificationManager and notificationBuilder.
            initNotification();
            startDownload();

        }
    }

    private void initNotification() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(context);
    }
}
