/*
 * Runs a full-screen download step that brings a device's H5 package, and the JS SDK it needs, up
 * to date, then reports to the caller and closes. onCreate checks for a locally stored JS SDK
 * under appSign. If one exists, it fetches the latest H5 package straight away; otherwise it
 * fetches the JS SDK first and chains into the same H5 fetch only on success. Each final success
 * or failure stops the animation, forwards the result to the static callback set by the starter,
 * and calls finish.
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
import com.calsalio.device.R;
import com.calsalio.device.biz.manager.AppVersionModel2;
import com.calsalio.device.biz.manager.H5DownManager;
import com.calsalio.device.biz.manager.ProgressCallback;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.version.model.AppVersionModel;

public class H5DownloadActivity extends Activity {

    ProgressBar progressBar;
    ImageView imageView;
    AnimationDrawable animationDrawable;
    CommonTopBar mCommonTopBar;
    DeviceModel  mDeviceModel;
    String mTitle;
    /**
     * Default JS SDK key, replaced in onCreate when the launch Intent carries an "appSign" extra,
     * which only the five-argument starter adds.
     */
    String appSign="com.calsalio.household.common";
    /**
     * Static so the launcher can hand it over without putting it in the Intent. A second launch
     * replaces the first caller's callback, and onDestroy clears it only if no later launch replaced it.
     */
    static ICallback<String> callback;
    /**
     * The callback this instance was launched with, copied from the static field in onCreate so
     * onDestroy can tell whether a later launch has replaced it.
     */
    ICallback<String> mCallback;


    /**
     * Leaves appSign at its default. deviceModel may be null; onCreate then falls back to empty
     * ids.
     */
    public static void startH5DownloadActivity(Context conext, ICallback<String> icallback, DeviceModel deviceModel, String title) {
        Intent intent = new Intent(conext, H5DownloadActivity.class);
        intent.putExtra("mDeviceModel",deviceModel);
        intent.putExtra("title",title);
        callback = icallback;
        conext.startActivity(intent);
    }

    /**
     * Same as the four-argument starter but also passes the JS SDK key to use.
     */
    public static void startH5DownloadActivity(Context conext, ICallback<String> icallback,DeviceModel deviceModel,String title,String appSign) {
        Intent intent = new Intent(conext, H5DownloadActivity.class);
        intent.putExtra("mDeviceModel",deviceModel);
        intent.putExtra("title",title);
        intent.putExtra("appSign",appSign);
        callback = icallback;
        conext.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_download);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        imageView = (ImageView) findViewById(R.id.image);
        mCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        mDeviceModel = (DeviceModel) getIntent().getSerializableExtra("mDeviceModel");
        // Copied before any download starts so the snapshot matches the caller that launched this
        // instance.
        mCallback = callback;
        mTitle = getIntent().getStringExtra("title");
        if(mTitle!=null){
            mCommonTopBar.setTitle(mTitle);
        }

        String sign = getIntent().getStringExtra("appSign");
        if(sign!=null){appSign=sign;}

        // The layout must give the image an AnimationDrawable background, or this cast throws.
        animationDrawable = (AnimationDrawable) imageView.getBackground();
        // The local H5 record is looked up by product id, or "" without a model. Its main version
        // is later sent as the current version, and "0" is sent when nothing is stored, so a
        // product with no stored package reports "0".
        AppVersionModel2 versionModel2 =H5DownManager.getLocalH5(mDeviceModel!=null?mDeviceModel.getProductId():"");

        AppVersionModel jssdk = H5DownManager.getLocalJSSDK(appSign);
        if (jssdk != null) {
            animationDrawable.start();
            // The fetch is keyed by device id, not the product id used for the local lookup above.
            H5DownManager.getLatestH5Version(new ProgressCallback<String>() {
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
                    // The bar is forced to 100 before finishing, whatever the last reported
                    // progress was. Success reports pos as -1, while failures forward the received
                    // pos.
                    progressBar.setProgress(100);
                    LogUtils.e("getLatestH5Version onSuccess");
                    if(callback!=null)callback.onSuccess(data, -1);
                    finish();
                }

                @Override
                public void onFailure(int errCode, String errMsg, int pos) {
                    animationDrawable.stop();
                    if(callback!=null)callback.onFailure(errCode, errMsg, pos);
                    LogUtils.e("getLatestH5Version onFailure"+ errMsg);
                    finish();
                }
            }, mDeviceModel!=null?mDeviceModel.getDeviceId():"", versionModel2!=null?versionModel2.getMainVersion():"0");
        } else {
            animationDrawable.start();
            // During the JS SDK phase progress is only logged, so the bar stays put until the H5
            // phase starts reporting.
            H5DownManager.getLatestJSSDKVersion(new ProgressCallback<String>() {
                @Override
                public void onStart() {
                    LogUtils.e("getLatestJSSDKVersion onStart");
                }

                @Override
                public void onProgress(int progress) {
                    LogUtils.e("getLatestJSSDKVersion onProgress  " + progress);
                }

                @Override
                public void onSuccess(String data, int pos) {
                    // The animation started above keeps running through both phases; only the H5
                    // fetch's outcome or a JS SDK failure stops it.
                    H5DownManager.getLatestH5Version(new ProgressCallback<String>() {
                        @Override
                        public void onStart() {
                            LogUtils.e("getLatestH5Version2 onStart");
                        }

                        @Override
                        public void onProgress(int progress) {
                            progressBar.setProgress(progress);
                            LogUtils.e("getLatestH5Version2 onProgress");
                        }

                        @Override
                        public void onSuccess(String data, int pos) {
                            animationDrawable.stop();
                            progressBar.setProgress(100);
                            LogUtils.e("getLatestH5Version2 onSuccess");
                            if(callback!=null)callback.onSuccess(data, -1);

                            finish();
                        }

                        @Override
                        public void onFailure(int errCode, String errMsg, int pos) {
                            animationDrawable.stop();
                            if(callback!=null)callback.onFailure(errCode, errMsg, pos);
                            LogUtils.e("getLatestH5Version2 onFailure");
                            finish();

                        }
                    }, mDeviceModel!=null?mDeviceModel.getDeviceId():"", versionModel2!=null?versionModel2.getMainVersion():"0");
                    LogUtils.e("getLatestJSSDKVersion onSuccess   " +data.toString());
                }

                @Override
                public void onFailure(int errCode, String errMsg, int pos) {
                    // A JS SDK failure ends the screen without trying the H5 fetch.
                    animationDrawable.stop();
                    if(callback!=null)callback.onFailure(errCode, errMsg, pos);
                    LogUtils.e("getLatestJSSDKVersion onFailure   " +errCode+ errMsg);
                    finish();
                }
            }, appSign);
        }

    }

    @Override
    protected void onDestroy() {
        // Stops the animation and drops the static callback, unless a later launch replaced it or
        // the screen is only being recreated, so a finished screen no longer holds the caller.
        animationDrawable.stop();
        // On recreation the new instance's onCreate reads callback again and restarts the
        // download, so clearing it then would leave those results with no receiver.
        if(callback==mCallback&&!isChangingConfigurations())callback=null;
        super.onDestroy();
    }
}
