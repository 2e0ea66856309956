/*
 * Settings screen that shows the app version, links to an introduction page, and drives the
 * download and install of an update. On creation it registers on EventBus, builds the version
 * manager and update intent, binds the buttons, and then asks AppVersionManager for the latest
 * version. The listener stores any newer AppVersionModel and relabels the version button. A tap on
 * that button either starts UpdateService or installs the downloaded APK. Download progress comes
 * back as ApkUpdateEvent. The flags downloadOver, canDownload and hasNewVersion, together with the
 * preferences "downloadOver", "apkUri" and "appVersion", decide what each tap and label does.
 */
package com.calsalio.account.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.common.base.BaseActivity;
import com.calsalio.common.event.ApkUpdateEvent;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.utils.ApkUtils;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.device.R;
import com.calsalio.version.manager.AppVersionManager;
import com.calsalio.version.model.AppVersionModel;
import com.calsalio.yd.update.UpdateService;
import com.lidroid.xutils.exception.HttpException;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.DecimalFormat;

/**
 * @details 设置中软件介绍版本升级和关于界面
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
    public final static String TAG = AboutActivity.class.getSimpleName();
    CommonTopBar topBar;
    Button introButton;
    Button versionButton;
    TextView versionInfoText;
    private AppVersionManager appVersionManager;
    private AppVersionModel appVersionModel;
    private NotificationManager notificationManager;
    private Notification notification;
    private NotificationCompat.Builder notificationBuilder;
    private Uri apkUri;

    private Intent updateIntent;
    /**
     * When true, a tap on the version button installs the APK instead of downloading it.
     */
    private boolean downloadOver = false;
    /**
     * Gates downloadApk. It is cleared when a download starts and set again by an ApkUpdateEvent
     * that carries an exception, so repeated taps cannot start several downloads.
     */
    private boolean canDownload = true;
    /**
     * Set only by the version listener. onResume and updateVersionState read it to choose between
     * the update labels and the plain version label.
     */
    private boolean hasNewVersion = false;

    public static void start(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_activity_about);
        // Registration lets onEventMainThread receive ApkUpdateEvent. onDestroy undoes it.
        EventBus.getDefault().register(this);
        // initServices must run before checkVersion and onResume, because both read
        // appVersionManager, and before any tap, because downloadApk fills updateIntent.
        initServices();
        initViews();
        checkVersion();

    }

    private void initViews() {
        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        introButton = (Button) findViewById(R.id.about_soft_intr);
        versionButton = (Button) findViewById(R.id.about_soft_version);
        versionInfoText = (TextView) findViewById(R.id.tvVersionInfo);
        introButton.setOnClickListener(this);
        versionButton.setOnClickListener(this);
        setupTopBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A finished download recorded in preferences puts the screen into install mode, but only
        // if the version listener has already reported a newer version. Otherwise
        // updateVersionState falls back to the plain version label.
        if (SharePreferencesUtil.getBoolean(mContext, "downloadOver")) {
            downloadOver = true;
            updateVersionState();
        } else {
            // If no newer version has been reported by this point, the button shows the installed
            // version name and is made unclickable.
            if (!hasNewVersion) {
                String versionName = appVersionManager.mAppVersionName;
                versionButton.setText(versionName);
                versionInfoText.setText(getString(R.string.about_beta_version));
                versionButton.setClickable(false);
                canDownload = false;
                downloadOver = false;
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guard means unregister runs only for a subscriber that is still registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void checkVersion() {
        appVersionManager.checkAppVersion(versionListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.about_soft_intr) {
            WebViewActivity.startWithTitleResource(mContext, R.string.set_about_clife, "http://cms.vendor.example/home-online/app/about.html?from=singlemessage&isappinstalled=1");
        } else if (id == R.id.about_soft_version) {
            if (downloadOver) {
                if (apkUri == null) {
                    apkUri = Uri.parse("file:///" + SharePreferencesUtil.getString(mContext, "apkUri"));
                }
                installApk(apkUri);

            } else {
                downloadApk();
            }
        }
    }

    /**
     * ACTION_VIEW with the package-archive MIME type hands the file to the system installer. A
     * null URI does nothing.
     */
    private void installApk(Uri uri) {
        if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            mContext.startActivity(intent);
        }
    }


    // 检查版本后的回调接口
    private AppVersionManager.OnAppVersionListenr versionListener = new AppVersionManager.OnAppVersionListenr() {

        @Override
        public void hasNewVersion(AppVersionModel appVersionModel) {
            // Set canDownload here so the next tap can start a download. The model is kept because
            // downloadApk reads its URL.
            hasNewVersion = true;
            canDownload = true;
            LogUtils.e("hasNewVersion============");
            AboutActivity.this.appVersionModel = appVersionModel;
            // The UI is touched only while the activity is not finishing.
            if (!isFinishing()) {
                showAppVersion(appVersionModel);
            }
        }

        @Override
        public void checkAppVersionFailure(int tag, String errorMessage) {
            // A failed check only clears the flag and leaves the labels as they are.
            hasNewVersion = false;
        }
    };

    private void downloadApk() {
        // A download starts only when allowed, when a version model exists, and when it has a
        // non-empty URL. Otherwise the tap is ignored.
        if (canDownload && appVersionModel != null && !TextUtils.isEmpty(appVersionModel.getUrl())) {
            // Cleared before the service starts, so a second tap during the download is ignored.
            canDownload = false;
            File apkFile = ApkUtils.createApkFile(mContext);
            // UpdateService receives the version model, the absolute path of the target file from
            // ApkUtils, and the download URL.
            updateIntent.putExtra("appVersion", appVersionModel);
            updateIntent.putExtra("fileName", apkFile.getAbsolutePath());
            updateIntent.putExtra("downUrl", appVersionModel.getUrl());
            mContext.startService(updateIntent);
        }
    }

    public void setupTopBar() {
        topBar.setTitle(R.string.set_about_clife);
        topBar.setUpNavigateMode();
    }

    public void initServices() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(mContext);
        appVersionManager = AppVersionManager.getInstance(this);
        updateIntent = new Intent(mContext, UpdateService.class);
    }


    /**
     * 升级的状态更新
     */
    private void updateVersionState() {
        // With a known newer version, the button offers installation. Otherwise it reverts to the
        // installed version name and becomes unclickable, with both flags cleared.
        if (hasNewVersion) {
            versionButton.setText(getResources().getString(R.string.prompt_click_install));
            canDownload = true;
            downloadOver = true;
        } else {
            String versionName = appVersionManager.mAppVersionName;
            versionButton.setText(versionName);
            versionInfoText.setText(getString(R.string.about_beta_version));
            versionButton.setClickable(false);
            canDownload = false;
            downloadOver = false;
        }
    }

    // 显示新版本信息
    public void showAppVersion(Object bodyModel) {

        AppVersionModel string = (AppVersionModel) bodyModel;
        // The stored "appVersion" integer is compared with the model's main version parsed as an
        // integer. If they are equal, the APK for this version is already on disk, so the button
        // switches to install mode and apkUri points at the saved path.
        if (SharePreferencesUtil.getInt(mContext, "appVersion")
                == Integer.valueOf(string.getMainVersion())) {
            versionButton.setBackgroundResource(R.drawable.btn_red_checked);
            versionButton.setText(R.string.prompt_click_install);
            versionButton.setTextColor(Color.WHITE);
            downloadOver = true;
            versionButton.setClickable(true);
            versionInfoText.setVisibility(View.GONE);
            apkUri = Uri.parse("file:///" + SharePreferencesUtil.getString(mContext, "apkUri"));
        } else {
            versionButton.setBackgroundResource(R.drawable.btn_red_checked);
            versionButton.setText(R.string.about_update);
            versionButton.setTextColor(Color.WHITE);
            // Otherwise the info text wraps the model's external version between two string
            // resources to announce the new version.
            versionInfoText.setText(getString(R.string.about_have_new_version1) + string.getExternalVersion() + getString(R.string.about_have_new_version2));
            versionButton.setClickable(true);
        }

    }

    /**
     * App更新
     */
    public void onEventMainThread(ApkUpdateEvent event) {
        if (!isFinishing()) {
            int progress = event.progress;
            int total = event.total;
            boolean downloadSuccess = event.downloadSuccess;
            HttpException exception = event.httpException;
            String msg = event.msg;
            // A download error restores the "update" label and re-enables downloading. The early
            // return skips the progress handling below.
            if (exception != null) {
                versionButton.setText(R.string.about_update);
                downloadOver = false;
                canDownload = true;
                return;
            }
            // Success sets the install label first, but the progress branches that follow can
            // still overwrite it in the same event.
            if (downloadSuccess) {
                versionButton.setText(getResources().getString(R.string.prompt_click_install));
                downloadOver = true;
            }
            if (progress == 0) {
                versionButton.setText(getResources().getString(R.string.prompt_downloading));
                downloadOver = false;

            } else if (progress > 0 && progress != total) {
                DecimalFormat format = new DecimalFormat("0.00%");
                // The fraction is formatted as a percentage with two decimals. For example,
                // progress 512 of total 2048 appends "25.00%" to the downloading prompt.
                versionButton.setText(getResources().getString(R.string.prompt_downloading) + format.format((double) progress / (double) total));
                downloadOver = false;
            } else if (progress > 0 && total > 0 && progress == total) {
                downloadOver = true;
                versionButton.setText(getResources().getString(R.string.prompt_click_install));
            }

        }

    }

}
