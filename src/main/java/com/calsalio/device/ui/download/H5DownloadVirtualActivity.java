/*
 * Runs the download step for a virtual device. It makes sure a JS SDK is stored locally under
 * appSign, fetching the latest one if not, and then fetches the latest virtual-device H5 package
 * named by virtualAppSign. The outcome goes to the static callback set by the starter, and the
 * screen finishes on success or failure. onCreate copies that callback into mCallback; initView
 * then binds the views and animation before initData reads the extras and starts the download,
 * which needs them.
 */
package com.calsalio.device.ui.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.device.R;
import com.calsalio.device.biz.manager.H5DownManager;
import com.calsalio.device.biz.manager.ProgressCallback;
import com.calsalio.version.model.AppVersionModel;

public class H5DownloadVirtualActivity extends Activity {

    ProgressBar progressBar;
    ImageView imageView;
    AnimationDrawable animationDrawable;
    CommonTopBar mCommonTopBar;
    String mTitle;
    /**
     * Default JS SDK key, replaced when the launch Intent carries a non-null "appSign" extra.
     */
    String appSign = "com.calsalio.household.common";
    static ICallback<String> callback;
    ICallback<String> mCallback;
    public String virtualAppSign = null;

    /**
     * Passing null for appSign keeps the default key, since the extra then reads back as null and
     * initData skips it.
     */
    public static void startH5DownloadVirtualActivity(Context conext, ICallback<String> icallback, String virtualAppSign, String title, String appSign) {
        Intent intent = new Intent(conext, H5DownloadVirtualActivity.class);
        intent.putExtra("virtualAppSign", virtualAppSign);
        intent.putExtra("title", title);
        intent.putExtra("appSign", appSign);
        callback = icallback;
        conext.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_download);
        // Taken first so onDestroy can compare it with the static field and tell whether a later
        // launch replaced it.
        mCallback = callback;
        initView();
        initData();


    }

    private void initView() {
        progressBar = (ProgressBar) findViewById(R.id.progress);
        imageView = (ImageView) findViewById(R.id.image);
        mCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        animationDrawable = (AnimationDrawable) imageView.getBackground();
    }

    private void initData() {
        mTitle = getIntent().getStringExtra("title");
        if (mTitle != null) {
            mCommonTopBar.setTitle(mTitle);
        }

        String sign = getIntent().getStringExtra("appSign");
        if (sign != null) {
            appSign = sign;
        }
        virtualAppSign = getIntent().getStringExtra("virtualAppSign");
        downloadH5data();
    }

    /**
     * 下载H5的sdk
     */
    private void downloadH5data() {
        AppVersionModel jssdk;
        // When StringUtils.isNull reports virtualAppSign as missing, no download, animation or
        // callback starts, and the screen stays open.
        if (!StringUtils.isNull(virtualAppSign)) {
            // The local check uses appSign, while the virtual package itself is fetched by
            // virtualAppSign.
            jssdk = H5DownManager.getLocalJSSDK(appSign);
            if (jssdk != null) {
                animationDrawable.start();
                getVirtualDeviceSdk();
            } else {
                animationDrawable.start();
                H5DownManager.getLatestJSSDKVersion(new ProgressCallback<String>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onProgress(int progress) {
                        LogUtils.e("getLatestJSSDKVersion onProgress  " + progress);
                    }

                    @Override
                    public void onSuccess(String data, int pos) {
                        // Called without restarting the animation, which keeps running from the
                        // start above into the virtual package phase.
                        getVirtualDeviceSdk();
                        LogUtils.e("getLatestJSSDKVersion onSuccess   " + data.toString());
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg, int pos) {
                        // A JS SDK failure reports and closes without fetching the virtual
                        // package.
                        animationDrawable.stop();
                        if (callback != null) {
                            callback.onFailure(errCode, errMsg, pos);
                        }
                        LogUtils.e("getLatestJSSDKVersion onFailure   " + errCode + errMsg);
                        finish();
                    }
                }, appSign);
            }
        }

    }

    /**
     * 下载虚拟设备sdk
     */
    private void getVirtualDeviceSdk() {
        // Shared by both paths, and the only phase that moves the progress bar. Success forces the
        // bar to 100 and reports pos as -1, while failure forwards the received pos.
        H5DownManager.getLatestVirtualH5Version(new ProgressCallback<String>() {
            @Override
            public void onStart() {
                LogUtils.e("getLatestH5Version onStart");
            }

            @Override
            public void onProgress(int progress) {
                progressBar.setProgress(progress);
                LogUtils.e("getLatestH5Version onProgress");
            }

            @Override
            public void onSuccess(String data, int pos) {
                animationDrawable.stop();
                progressBar.setProgress(100);
                LogUtils.e("getLatestH5Version onSuccess");
                if (callback != null) callback.onSuccess(data, -1);
                finish();
            }

            @Override
            public void onFailure(int errCode, String errMsg, int pos) {
                animationDrawable.stop();
                if (callback != null) callback.onFailure(errCode, errMsg, pos);
                LogUtils.e("getLatestH5Version onFailure" + errMsg);
                finish();
            }
        }, virtualAppSign);
    }

    @Override
    protected void onDestroy() {
        // Stopping here also covers leaving the screen while a download is still running.
        animationDrawable.stop();
        // Clears the static callback, unless a later launch replaced it or the screen is only being
        // recreated, so a finished screen no longer holds the caller.
        if (callback == mCallback && !isChangingConfigurations()) callback = null;
        super.onDestroy();
    }
}
