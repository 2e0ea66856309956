/*
 * Runs a firmware upgrade for one device named by intent extras and ends the screen with the
 * outcome. onCreate reads the target version and looks up the device, then initData picks a path
 * by module type. The Wi-Fi path confirms the upgrade with the server and then polls progress once
 * a second, updating the progress bar until the device reports success, failure or a stall.
 * lastProgress and count carry stall detection from one poll to the next, while mDestroy and
 * mHandler stop the poll chain once the activity is destroyed. Each outcome finishes the activity,
 * either with RESULT_CANCELED and a failure toast, or with result code 2 and the new version
 * string under "Version".
 */
package com.calsalio.device.ui.detail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.calsalio.common.base.BaseActivity;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.device.R;
import com.calsalio.device.api.DeviceRomUpgradeApi;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.device.model.DeviceUpdateModel;
import com.calsalio.device.model.DeviceVersionUpgradeModel;

/**
 * 固件升级界面
 */
public class FirmwareUpgradeActivity extends BaseActivity {
    private static final String TAG = "FirmwareUpgradeActivity";
    /**
     * Error code from confirmUpgrade meaning the device is already upgrading; it is treated as
     * leave to start polling rather than as a failure.
     */
    public static int IS_UPDATING = 100022703;

    /**
     * Highest progress seen so far; a report below it changes neither this field nor count.
     */
    private int lastProgress = 0;
    /**
     * Consecutive polls whose progress equalled lastProgress. At one poll per second, the limit of
     * 60 ends the upgrade after about a minute with no movement.
     */
    private int count = 0;

    private ProgressBar downProgress;
    private DeviceModel mDeviceModel;
    CommonTopBar commonTopBar;
    private DeviceVersionUpgradeModel mNewVersion;//待升级的新版本

    Handler mHandler;

    String bleUpgradeFilePath;

    /**
     * Set in onDestroy so that a progress reply arriving after destruction schedules no further
     * poll.
     */
    boolean mDestroy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for the whole upgrade.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Both extras are parsed before initData runs, because initData checks them to decide
        // whether to start at all.
        pararserVersion();
        parserDeviceModel();
        setContentView(R.layout.activity_firmware_upgrade);
        attachWidget();
        initData();
    }

    /**
     * 解析升级参数
     */
    private void pararserVersion() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("deviceVersion")) {
            mNewVersion = (DeviceVersionUpgradeModel) intent.getSerializableExtra("deviceVersion");
        }
    }

    /**
     * 解析设备信息
     */
    private void parserDeviceModel() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("deviceId")) {
            // Null when the id is absent from the map, and initData then fails the upgrade.
            mDeviceModel = DeviceManager.getInstance().getDeviceMap().get(intent.getStringExtra("deviceId"));
        }
    }

    protected void attachWidget() {
        commonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        commonTopBar.setTitle(getResources().getString(R.string.firmware_update));
        downProgress = (ProgressBar) findViewById(R.id.firmware_upgrade_progressBar);
    }

    protected void initData() {
        // If either extra is missing or the device is not in the map, no upgrade or polling
        // starts, and the screen closes with the failure.
        if (mDeviceModel == null || mNewVersion == null) {
            showUpgradeErr("缺少设备或版本");
            return;
        }
        // Created before any poll starts, since checkWifiUpgradeProgress posts its next round on
        // this handler.
        mHandler = new Handler();
        // Module type "1" takes the Wi-Fi path and "2" the Bluetooth path. Any other value fails.
        if ("1".equals(mDeviceModel.getModuleType())) {
            upgradeWifiDevice(mNewVersion);
        } else if ("2".equals(mDeviceModel.getModuleType())) {
            upgradeBluetoothDevice(mNewVersion);
        } else {
            showUpgradeErr("模组类型未知");
        }
    }

    /**
     * WIFI升级
     */
    private void upgradeWifiDevice(final DeviceVersionUpgradeModel newVersion) {
        // On success or IS_UPDATING this starts the polling chain; any other failure closes the
        // screen.
        DeviceRomUpgradeApi.confirmUpgrade(new ICallback<String>() {
            @Override
            public void onSuccess(String result, int subCode) {
                // 确认升级后开始轮询升级进度
                checkWifiUpgradeProgress(mDeviceModel.getDeviceId(), newVersion.getDeviceVersionId());

            }

            @Override
            public void onFailure(int errCode, String errMsg, int subCode) {
                if (errCode == IS_UPDATING) {
                    Log.e(TAG, "upgradeWifiDevice===device_loading：正在升级中");
                    /**
                     * 设备正在升级中时，继续轮询设备升级进度。
                     */
                    checkWifiUpgradeProgress(mDeviceModel.getDeviceId(), newVersion.getDeviceVersionId());

                } else {
                    Log.e(TAG, "upgradeWifiDevice===onFailure：确认升级失败");
                    showUpgradeErr("confirmUpgrade失败");
                }
            }
        }, mDeviceModel.getDeviceId(), "2", mNewVersion.getDeviceVersionId());

    }


    private void checkWifiUpgradeProgress(final String devID, final String verId) {
        DeviceRomUpgradeApi.getUpgradeProgress(new ICallback<String>() {
            @Override
            public void onSuccess(String json, int subCode) {
                // Example of the stall logic: reports 40, 40, 55 give lastProgress 40 with count
                // 0, then count 1, then lastProgress 55 with count reset to 0.
                DeviceUpdateModel data = GsonUtil.getGsonInstance().fromJson(json, DeviceUpdateModel.class);
                if (data != null){
                    if (Integer.valueOf(data.getProgress()) > lastProgress) {
                        lastProgress = Integer.valueOf(data.getProgress());
                        count = 0;
                    } else if (Integer.valueOf(data.getProgress()) == lastProgress) {//如果设备返回的进度不变，次数加一
                        count++;
                    }
                    // The failure check comes before the success check, so a reply that reaches 60
                    // unchanged polls fails even if another field looked fine.
                    if (data.getUpgradeStatus().equals("3") || count >= 60) { // 升级状态3为失败
                        showUpgradeErr("获取进度状态为3或者进度不变大于60次" );

                    } else if (data.getUpgradeStatus().equals("2")) {//收到状态值为2，成功升级。
                        // The success toast and finish are posted to the UI thread, so
                        // confirmSucUpgrade below is still sent, and its result is ignored.
                        showUpgradeSuc();
                        DeviceRomUpgradeApi.confirmSucUpgrade(new ICallback<String>() {
                            @Override
                            public void onSuccess(String result, int subCode) {
                            }

                            @Override
                            public void onFailure(int errCode, String errMsg, int subCode) {

                            }
                        }, mDeviceModel.getDeviceId(), verId);

                    } else {
                        // The bar shows the reported value as is, even if it is lower than
                        // lastProgress.
                        downProgress.setProgress(Integer.valueOf(data.getProgress()));
                        if (!mDestroy) {
                            // Each reply schedules at most one next poll 1000 ms later, so only
                            // one request is in flight at a time.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mNewVersion != null) {
                                        checkWifiUpgradeProgress(devID, verId);
                                    }
                                }
                            }, 1000);
                        }
                    }
                }else {
                    showUpgradeErr("获取升级进度null");
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg, int subCode) {
                // showUpgradeErr also hides the dialog and finishes the screen.
                hideLoading();
                showUpgradeErr("获取升级进度失败");

            }
        }, devID, verId);
    }

    private void upgradeBluetoothDevice(final DeviceVersionUpgradeModel newVersion) {
        // The Bluetooth path fails at once, so only module type "1" can complete an upgrade.
        showUpgradeErr("蓝牙升级不可用");
    }

    @Override
    protected void onDestroy() {
        mDestroy = true;
        if (mHandler != null) {
            // Drops any pending poll so that none fires after the activity is gone.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void showProgress(final int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                downProgress.setProgress(progress);
            }
        });
    }

    private void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDialog();
            }
        });
    }

    private void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideDialog();
            }
        });
    }

    /**
     * Shared failure exit: the reason is only logged, while the user sees the generic failure text
     * before the screen closes with RESULT_CANCELED.
     */
    private void showUpgradeErr( final String errorMessage) {
        Log.d(TAG, "confirmFirmwareUpgrade fail : " + errorMessage);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideDialog();
                CommonToast.showShortToast(FirmwareUpgradeActivity.this, FirmwareUpgradeActivity.this.getResources().getString(R.string.firmware_update_fail));
                FirmwareUpgradeActivity.this.setResult(RESULT_CANCELED);
                FirmwareUpgradeActivity.this.finish();
            }
        });
    }

    /**
     * Success exit: returns result code 2 with the new version string under "Version".
     */
    private void showUpgradeSuc() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideDialog();
                CommonToast.showShortToast(FirmwareUpgradeActivity.this, FirmwareUpgradeActivity.this.getResources().getString(R.string.firmware_update_suc));
                Intent intent = new Intent();
                intent.putExtra("Version", mNewVersion.getNewDeviceVersion());
                FirmwareUpgradeActivity.this.setResult(2, intent);
                FirmwareUpgradeActivity.this.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back only shows the in-progress toast and the screen stays until
        // an outcome finishes it.
        CommonToast.showShortToast(this, getResources().getString(R.string.firmware_update_ing));
    }


}
