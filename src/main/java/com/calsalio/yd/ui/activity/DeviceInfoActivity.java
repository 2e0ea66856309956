/*
 * Shows one bound device's details from the DeviceModel passed in the launching Intent. From here
 * the user can rename the device, check for and start a firmware upgrade, or unbind it. Taps on
 * the name, version and delete rows all go through one click listener, which opens the other
 * screens or calls DeviceRomUpgradeApi and DeviceManager. The result of a version check is cached
 * in upgradeModel, so a later tap opens the upgrade screen without a new request. Renames and
 * unbinds are posted as MyBaseEvent types 105 and 102 on the default EventBus so the device list
 * can update itself.
 */
package com.calsalio.yd.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.device.api.DeviceRomUpgradeApi;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.device.model.DeviceVersionUpgradeModel;
import com.calsalio.device.ui.detail.FirmwareUpgradeActivity;
import com.calsalio.device.ui.detail.ModifyDeviceNameActivity;
import com.calsalio.yd.R;
import com.calsalio.yd.manager.MyBaseEvent;
import com.calsalio.yd.ui.widget.NoDoubleClickListener;
import com.calsalio.yd.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;

/**
 * 设备详情
 */
public class DeviceInfoActivity extends BaseActivity {
    /**
     * Read from the "DeviceModel" extra in initData. Every click path and callback reads its
     * device id, so it has to be set before any of them run.
     */
    private DeviceModel deviceModel;
    private TextView nameText, nameSummaryText, bindTimeText, macText, modelText, versionText;
    private SimpleDraweeView productImage;
    /**
     * Last version-check result. Null means no check has returned a model yet, or an upgrade has
     * just finished and onActivityResult cleared it so the next tap checks again.
     */
    private DeviceVersionUpgradeModel upgradeModel = null;

    @Override
    protected void initTitleView() {
        mTitleView.setTitleText("设备详情");
    }

    @Override
    protected View initWidgetView() {
        return View.inflate(this, R.layout.activity_device_info, null);
    }

    @Override
    protected void initWidgetEvent() {
        RelativeLayout nameLayout = (RelativeLayout) findViewById(R.id.rl_device_Name);
        nameLayout.setOnClickListener(clickListener);
        productImage = (SimpleDraweeView) findViewById(R.id.iv_product_face);
        RelativeLayout versionLayout = (RelativeLayout) findViewById(R.id.rl_device_ver);
        versionLayout.setOnClickListener(clickListener);
        TextView deleteText = (TextView) findViewById(R.id.delDevice);
        deleteText.setOnClickListener(clickListener);
        versionText = (TextView) findView(R.id.tv_bb);
        modelText = (TextView) findViewById(R.id.tv_device_model);
        macText = (TextView) findViewById(R.id.tv_device_mac);
        bindTimeText = (TextView) findViewById(R.id.tv_device_date);
        nameText = (TextView) findViewById(R.id.tv_device_name);
        nameSummaryText = (TextView) findViewById(R.id.tv_device_n);
    }

	@Override
    protected void initData() {
        // Requires the launching Intent to carry a serialized DeviceModel under "DeviceModel", as
        // DeviceListActivity.onItemClick does. The getters below are called on it without a null
        // check.
        deviceModel = (DeviceModel) this.getIntent().getSerializableExtra("DeviceModel");
        // Each field is written only when StringUtils.isNull rejects it, so absent values leave
        // the layout's default text and image in place.
        if (!StringUtils.isNull(deviceModel.getProductIcon())) {
            // The icon string is parsed as a URI and handed to the SimpleDraweeView, which loads
            // the image from it.
            productImage.setImageURI(Uri.parse(deviceModel.getProductIcon()));
        }

        if (!StringUtils.isNull(deviceModel.getProductCode())) {
            modelText.setText("型号：" + deviceModel.getProductCode());
        }
        if (!StringUtils.isNull(deviceModel.getMacAddress())) {
            macText.setText("mac：" + deviceModel.getMacAddress());
        }
        if (!StringUtils.isNull(deviceModel.getBindTime())) {
            bindTimeText.setText("" + deviceModel.getBindTime());
        }
        if (!StringUtils.isNull(deviceModel.getDeviceName())) {
            nameText.setText("" + deviceModel.getDeviceName());
            // The same name goes into both the row text and the summary text, and onActivityResult
            // updates both together.
            nameSummaryText.setText("" + deviceModel.getDeviceName());
        }
    }

    private NoDoubleClickListener clickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View view) {
            switch (view.getId()) {
                case R.id.rl_device_Name://跳转修改设备名
                    // onActivityResult picks up the new name only when it sees requestCode 0,
                    // resultCode 0 and a "DeviceName" extra.
                    ModifyDeviceNameActivity.startModifyDeviceNameActivityForResult(DeviceInfoActivity.this, deviceModel.getDeviceName(), deviceModel.getDeviceId());
                    break;
                case R.id.rl_device_ver://跳转固件升级
                    // A cached result skips the network. The first tap runs checkUpgrade(true),
                    // which calls startUpgrade itself once it gets a model. Later taps reuse that
                    // model until an upgrade result clears it.
                    if (upgradeModel != null) {
                        startUpgrade(upgradeModel, true);
                    } else {
                        checkUpgrade(true);
                    }
                    break;
                case R.id.delDevice://解除绑定
                    unbindDevice();
                    break;
            }
        }
    };

    /**
     * Fetches version info for this device id and parses the JSON into a DeviceVersionUpgradeModel
     * with Gson. showNoUpdate decides whether a parsed model goes straight to startUpgrade; the
     * only caller here passes true.
     */
    private void checkUpgrade(final boolean showNoUpdate) {
        DeviceRomUpgradeApi.check(new ICallback<String>() {
            @Override
            public void onSuccess(String json, int s) {
                hideDialog();
                Type type = new TypeToken<DeviceVersionUpgradeModel>() {
                }.getType();
                DeviceVersionUpgradeModel versionUpgradeModel = GsonUtil.getGsonInstance().fromJson(json, type);
                // With showNoUpdate true, a parsed model either opens the upgrade screen or, if it
                // names no new version, shows the no-update toast from startUpgrade.
                if (showNoUpdate && versionUpgradeModel != null) {
                    startUpgrade(versionUpgradeModel, showNoUpdate);
                }

                // The version row is refreshed with the installed version from the response. A
                // null parse, such as from an empty body, shows the no-update toast instead,
                // whatever showNoUpdate is.
                if (versionUpgradeModel != null) {
                    versionText.setText("v" + versionUpgradeModel.getOldDeviceVersion());
                } else {
                    ToastUtil.showToast(mContext, "没有发现新版本");
                }
                // Cached even when null, so after a null parse the next tap checks again.
                upgradeModel = versionUpgradeModel;
            }

            @Override
            public void onFailure(int i, String s, int b) {
                hideDialog();
            }
        }, deviceModel.getDeviceId());
    }

    /**
     * Opens FirmwareUpgradeActivity with request code 2 only when the model names a new version,
     * passing the device id and the whole model. onActivityResult handles the matching result code
     * 2.
     */
    private void startUpgrade(DeviceVersionUpgradeModel upgradeModel, boolean showNoUpdate) {
        if (!StringUtils.isNull(upgradeModel.getNewDeviceVersion())) {
            Intent deviceUpVerIntent = new Intent(this, FirmwareUpgradeActivity.class);
            deviceUpVerIntent.putExtra("deviceId", deviceModel.getDeviceId());
            deviceUpVerIntent.putExtra("deviceVersion", upgradeModel);
            startActivityForResult(deviceUpVerIntent, 2);
        } else {
            // An empty new version means there is nothing to install; the toast appears only when
            // the caller asked for feedback.
            if (showNoUpdate) {
                ToastUtil.showToast(mContext, "没有发现新版本");
            }
        }

    }

    //解绑设备
    private void unbindDevice() {
        // The progress dialog stays up until a callback below calls hideDialog, either directly on
        // failure or through onUnbindSuccess.
        showDialog();
        // Only the owner's share value "2" goes through unBind; every other one through unShared,
        // as DeviceManager decides. Both paths end in onUnbindSuccess or a failure toast.
        if (!"2".equals(deviceModel.getShare())) {
            DeviceManager.getInstance().unShared(new ICallback<String>() {
                @Override
                public void onSuccess(String s, int i) {
                    onUnbindSuccess();
                }

                @Override
                public void onFailure(int i, String s, int b) {
                    DeviceInfoActivity.this.hideDialog();
                    Toast.makeText(DeviceInfoActivity.this, "解除失败", Toast.LENGTH_SHORT).show();
                }
            }, deviceModel.getDeviceId());
        } else {
            DeviceManager.getInstance().unBind(new ICallback<String>() {
                @Override
                public void onSuccess(String s, int i) {
                    onUnbindSuccess();
                }

                @Override
                public void onFailure(int i, String s, int i2) {
                    DeviceInfoActivity.this.hideDialog();
                    Toast.makeText(DeviceInfoActivity.this, "解除失败", Toast.LENGTH_SHORT).show();
                }
            }, deviceModel.getDeviceId());
        }
    }

    /**
     * Shared end of both unbind paths. The 102 event carries this screen's deviceModel, and
     * DeviceListActivity.onEvent removes the matching entry from its list; this screen then
     * finishes.
     */
    private void onUnbindSuccess() {
        hideDialog();
        Toast.makeText(DeviceInfoActivity.this, "解除成功", Toast.LENGTH_SHORT).show();
        MyBaseEvent myBaseEvent = new MyBaseEvent();
        myBaseEvent.setDevice(deviceModel);
        myBaseEvent.type = 102;
        EventBus.getDefault().post(myBaseEvent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Rename result: the new name is written into deviceModel and both name views, then posted
        // as a 105 event with the name in data, which DeviceListActivity applies to its opened
        // row. An empty name changes nothing.
        if (requestCode == 0 && resultCode == 0 && data != null) {
            String deviceName = data.getStringExtra("DeviceName");
            if (!StringUtils.isNull(deviceName)) {
                deviceModel.setDeviceName(deviceName);
                nameText.setText(deviceName);
                nameSummaryText.setText(deviceName);
                MyBaseEvent myBaseEvent = new MyBaseEvent();
                deviceModel.setDeviceName(deviceName);
                myBaseEvent.setDevice(deviceModel);
                myBaseEvent.type = 105;
                myBaseEvent.data = deviceName;
                EventBus.getDefault().post(myBaseEvent);
            }
        } else if (requestCode == 2 && data != null && resultCode == 2) {
            // Upgrade result (request and result code 2): a non-empty "Version" extra updates the
            // row as "v" plus the value, so 1.2.0 shows as v1.2.0.
            String version = data.getStringExtra("Version");
            if (!StringUtils.isNull(version)) {
                versionText.setText("v" + version);
            }
            // Cleared on any upgrade result, so the next tap on the version row runs a fresh check
            // instead of reopening the old offer.
            upgradeModel = null;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
