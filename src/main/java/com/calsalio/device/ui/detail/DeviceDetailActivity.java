/*
 * Shows one device's details: its image, name, model code, MAC address, bind date, nickname, room,
 * firmware version and after-service text, plus any extra rows the caller supplies. The static
 * starters put the device id and display flags into the Intent. onCreate reads them, binds the
 * views, looks the device up in DeviceManager's map and fills the labels. Clicks go through a
 * static, replaceable callback after checks on the share value. onResume registers for events,
 * checks the firmware version and asks the server for fresh data, and the event handlers then
 * rewrite the name and room labels.
 */
package com.calsalio.device.ui.detail;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.common.base.BaseActivityWithProxy;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.ItemLinearLayout;
import com.calsalio.common.resource.widget.pop.CommPrompDialog;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.common.utils.TimeUtils;
import com.calsalio.device.R;
import com.calsalio.device.api.DeviceRomUpgradeApi;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.event.DeviceChangeEvent;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.device.model.DeviceVersionUpgradeModel;
import com.calsalio.room.data.RoomEvent;
import com.calsalio.room.data.RoomsUpdatedEvent;
import com.calsalio.room.data.RoomManager;
import com.calsalio.room.model.RoomModel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备详情, 包括昵称、位置、授权、操作记录、售后服务等
 */
public class DeviceDetailActivity extends BaseActivityWithProxy {

    public static final String TAG = DeviceDetailActivity.class.getSimpleName();
    public static final String MODEL = "DEVICE_MODEL";

    /**
     * Shared by every instance, so replacing it through setDeviceDetailCallback changes the click
     * handling of all later screens; when it is null, onClick returns before dispatching anything.
     */
    private static IDeviceDetialCallback mDeviceDetailCallback = new HetDeviceDetailCallback();
    private static List<AddViewModel> mAddViewModelList = new ArrayList<>();

    LinearLayout mLinearLayout;
    CommonTopBar mActionBar;
    SimpleDraweeView mPluginPicon;
    TextView mPluginName;
    TextView mPluginMac;
    ItemLinearLayout mPluginNickName;
    ItemLinearLayout mPluginLocation;
    LinearLayout mLlPluginLocation;
    ItemLinearLayout mPluginVersion;
    ItemLinearLayout mPluginAfterService;
    LinearLayout mLlPluginRecord;
    LinearLayout mLlPluginPermission;
    Button mPluginUpdate;
    TextView mPluginDate;
    TextView mPluginStyleNum;

    private String mDeviceId;
    private DeviceModel mDeviceModel;
    /**
     * Holds the upgrade result only when the server reported a newer version; null means no newer
     * firmware is known, and this value is what the version row passes to deviceVersion.
     */
    private DeviceVersionUpgradeModel mNewVersion;
    /**
     * Both default to true and are overwritten from the Intent in onCreate, so only the
     * five-argument starter can hide the location or permission rows.
     */
    private boolean isLocation = true;
    private boolean isPermission = true;

    public static void startDeviceDetailActivity(Context context, String deviceId, List<AddViewModel> mAddViewModelList) {
        // The list object is kept by reference and used only by the next instance's initView.
        // onDestroy clears it, which also empties the caller's list, and then sets the field to
        // null, so later launches through the other starters add no extra rows. A screen that is
        // only being recreated keeps it.
        DeviceDetailActivity.mAddViewModelList = mAddViewModelList;
        startDeviceDetailActivity(context, deviceId);
    }

    /**
     * The plainest starter sets only the device id, so the bind date stays hidden, the
     * after-service text keeps its layout default, and location and permission are shown.
     */
    public static void startDeviceDetailActivity(Context context, String mDeviceId) {
        Intent intent = new Intent(context, DeviceDetailActivity.class);
        intent.putExtra("device", mDeviceId);
        context.startActivity(intent);
    }

    /**
     * serviceInfo becomes the right-hand text of the after-service row; if it is null,
     * setPluginAfterServiceRightText leaves that row unchanged.
     */
    public static void startDeviceDetailActivity(Context context, String mDeviceId, String serviceInfo) {
        Intent intent = new Intent(context, DeviceDetailActivity.class);
        intent.putExtra("device", mDeviceId);
        intent.putExtra("service_right_text", serviceInfo);
        context.startActivity(intent);
    }

    /**
     * showBindDate设置是否显示绑定时间
     */
    public static void startDeviceDetailActivity(Context context, String deviceId, String serviceInfo, boolean showBindDate) {
        Intent intent = new Intent(context, DeviceDetailActivity.class);
        intent.putExtra("device", deviceId);
        intent.putExtra("service_right_text", serviceInfo);
        intent.putExtra("showBindDate", showBindDate);
        context.startActivity(intent);
    }
    /**
     * showLocation、showPermission设置是否显示位置和授权
     */
    public static void startDeviceDetailActivity(Context context, String deviceId, String serviceInfo, boolean showLocation,boolean showPermission) {
        Intent intent = new Intent(context, DeviceDetailActivity.class);
        intent.putExtra("device", deviceId);
        intent.putExtra("service_right_text", serviceInfo);
        intent.putExtra("is_show_location", showLocation);
        intent.putExtra("is_show_permission", showPermission);
        context.startActivity(intent);
    }

    /**
     * Takes effect on the next click of any open or later screen, because the field is static and
     * onClick reads it at the moment of the click.
     */
    public static void setDeviceDetailCallback(IDeviceDetialCallback callback) {
        mDeviceDetailCallback = callback;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mProxy.unregisterEventBus();
        // isChangingConfigurations is true when the screen is only being rebuilt, so the extra
        // rows survive for the new instance's initView.
        if (mAddViewModelList != null && !isChangingConfigurations()) {
            mAddViewModelList.clear();
            // After this, the static list stays null until the three-argument starter supplies a
            // new one. A screen that is recreated, as on rotation, keeps it for the new instance.
            mAddViewModelList = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail);
        // Missing extras fall back to their defaults: a null device id, a null service text, a
        // hidden bind date, and shown location and permission rows.
        mDeviceId = getIntent().getStringExtra("device");
        String serviceInfo = getIntent().getStringExtra("service_right_text");
        boolean showBindDate = getIntent().getBooleanExtra("showBindDate", false);
        isLocation = getIntent().getBooleanExtra("is_show_location", true);
        isPermission = getIntent().getBooleanExtra("is_show_permission", true);
        initView();
        initTitleBar();
        // With no id, or an id that is absent from DeviceManager's map, init is skipped and
        // mDeviceModel stays null, so the labels keep their layout text and onClick and the
        // firmware check do nothing.
        if (mDeviceId != null) {
            mDeviceModel = DeviceManager.getInstance().getDeviceMap().get(mDeviceId);
            if (mDeviceModel != null) {
                init();
            }
        } else {
            LogUtils.e("DeviceDetail -- DeviceId must not be null");
        }
        // The service text and the bind-date visibility are applied even when the device lookup
        // failed, because they come only from the Intent.
        setPluginAfterServiceRightText(serviceInfo);
        if (showBindDate) {
            mPluginDate.setVisibility(View.VISIBLE);
        } else {
            mPluginDate.setVisibility(View.GONE);
        }
    }

    private boolean isShareDevice() {
        // Returns true only when the map exists, holds this device, and its share value is
        // anything other than "2"; a device missing from the map gives false.
        if (DeviceManager.getInstance().getDeviceMap() != null && DeviceManager.getInstance().getDeviceMap().get(mDeviceId) != null && !"2".equals(DeviceManager.getInstance().getDeviceMap().get(mDeviceId).getShare())) {
            return true;
        }
        return false;
    }

    private void initView() {
        mActionBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        mPluginPicon = (SimpleDraweeView) findViewById(R.id.plugin_picon);
        mPluginName = (TextView) findViewById(R.id.plugin_name);
        mPluginStyleNum = (TextView) findViewById(R.id.plugin_style_num);
        mPluginMac = (TextView) findViewById(R.id.plugin_mac);
        mPluginNickName = (ItemLinearLayout) findViewById(R.id.plugin_nick_name);
        mLlPluginLocation = (LinearLayout) findViewById(R.id.layout_plugin_location);
        mPluginLocation = (ItemLinearLayout) findViewById(R.id.plugin_location);
        mLlPluginRecord = (LinearLayout) findViewById(R.id.layout_plugin_record);
        mLlPluginPermission = (LinearLayout) findViewById(R.id.layout_plugin_permission);
        mPluginAfterService = (ItemLinearLayout) findViewById(R.id.plugin_after_service);
        mPluginVersion = (ItemLinearLayout) findViewById(R.id.plugin_version);
        mPluginUpdate = (Button) findViewById(R.id.plugin_unbind);
        // The bottom button reads "delete" for a device whose share value is not "2" and "unbind"
        // otherwise, but both texts lead to the same deviceDisConn call in onClick.
        if (isShareDevice()) {
            mPluginUpdate.setText(getResources().getString(R.string.device_detail_delete));
        } else {
            mPluginUpdate.setText(getResources().getString(R.string.device_detail_unbind));
        }
        mPluginDate = (TextView) findViewById(R.id.textview_binding_date);
        mLinearLayout = (LinearLayout) findViewById(R.id.layout_detail);
        mPluginNickName.setOnClickListener(this);
        mPluginLocation.setOnClickListener(this);
        mLlPluginLocation.setOnClickListener(this);
        mLlPluginPermission.setOnClickListener(this);
        mLlPluginRecord.setOnClickListener(this);
        mPluginAfterService.setOnClickListener(this);
        mPluginVersion.setOnClickListener(this);
        mPluginUpdate.setOnClickListener(this);

        // Extra rows are inserted in list order, each at its own index in layout_detail, so an
        // earlier row's insertion shifts the positions that later indexes refer to.
        if (mAddViewModelList != null && mAddViewModelList.size() > 0) {
            for (AddViewModel v : mAddViewModelList) {
                addModelView(v);
            }
        }
    }

    private void init() {
        // The image is set only when the icon string is non-empty; otherwise the view keeps
        // whatever the layout gives it.
        if (!TextUtils.isEmpty(mDeviceModel.getProductIcon())) {
            mPluginPicon.setImageURI(getDeviceIcon());
        }
        mPluginName.setText("" + mDeviceModel.getDeviceName());
        mPluginStyleNum.setText(getString(R.string.model) + ":" + mDeviceModel.getProductCode());
        mPluginMac.setText(getString(R.string.mac) + ":" + mDeviceModel.getMacAddress());
        try {
            // If the bind time fails to parse, the label keeps its layout text and the rest of
            // init still runs.
            mPluginDate.setText(getString(R.string.binding_date) + ":" + TimeUtils.getUserZoneDateString(mDeviceModel.getBindTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String nickName = mDeviceModel.getDeviceName();
        // The nickname row shows at most 8 characters, so a 14-character name "LivingRoomLamp"
        // appears as "LivingRo"; onClick passes this shortened text on to modifyName.
        if (nickName != null && nickName.length() > 8) {
            nickName = nickName.substring(0, 8);
        }
        mPluginNickName.setRightText(nickName);
        if (isLocation) {
            mLlPluginLocation.setVisibility(View.VISIBLE);
            mPluginLocation.setRightText("" + mDeviceModel.getRoomName());
        } else {
            mLlPluginLocation.setVisibility(View.GONE);
        }
        if (isPermission) {
            mLlPluginPermission.setVisibility(View.VISIBLE);
        } else {
            mLlPluginPermission.setVisibility(View.GONE);
        }
        // The operation-record row is always hidden here, so its click branch in onClick is
        // reachable only if another piece of code makes it visible.
        mLlPluginRecord.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration comes first so that DeviceChangeEvent and RoomsUpdatedEvent sent after the
        // server requests below reach this screen.
        mProxy.registerEventBus();
        checkFirmwareUpgradeVersion();
        DeviceManager.getInstance().getDeviceInfoFormServer(mDeviceId);
        updateDeviceInfo();
    }

    private void updateDeviceInfo() {
        // Both callbacks are empty, so this method uses neither the result nor the error of the
        // list reload; any label change on this screen comes from the event handlers.
        DeviceManager.getInstance().initDeviceList(new ICallback<List<DeviceModel>>() {
            @Override
            public void onSuccess(List<DeviceModel> s, int flag) {

            }

            @Override
            public void onFailure(int i, String s, int flag) {

            }
        });
    }


    public void initTitleBar() {
        mActionBar.setTitle(R.string.equipment_detail);
        mActionBar.setUpNavigateMode();
    }

    /**
     * A model without layout params gets the full-width default-height params from the
     * three-argument addView.
     */
    private void addModelView(AddViewModel model) {
        if (model.params == null) {
            addView(model.child, model.place, model.listener);
        } else {
            addView(model.child, model.place, model.params, model.listener);
        }
    }

    public void addView(View child, int place, View.OnClickListener listener) {
        // The width matches the parent and the height is read from the plugin_item_default_height
        // dimension resource, converted to whole pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.plugin_item_default_height));
        addView(child, place, params, listener);
    }

    /**
     * place is the child index in layout_detail: 0 puts the row above the existing items, -1
     * appends it, and an index past the child count makes LinearLayout throw.
     */
    public void addView(View child, int place, LinearLayout.LayoutParams params, View.OnClickListener listener) {
        if (listener != null) {
            child.setOnClickListener(listener);
        }
        mLinearLayout.addView(child, place, params);
    }

    @Override
    public void onClick(View v) {
        // The checks run in order: no device means ignore, the experience device gets a toast, and
        // no callback means ignore; only after all three is the view id examined.
        if (mDeviceModel == null) {
            return;
        }
        if (mDeviceModel.getDeviceId().equals("-1")) {
            // 体验中心的设备 id 为 "-1"
            CommonToast.showShortToast(this, getResources().getString(R.string.experience_device_no_function));
            return;
        }
        if (mDeviceDetailCallback == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.plugin_nick_name) {
            // The text passed is the one shown in the row, which init may have cut to 8
            // characters.
            mDeviceDetailCallback.modifyName(this, mPluginNickName.getRightText(), mDeviceModel.getDeviceId(), mDeviceModel.getRoomId());
        } else if (id == R.id.plugin_location || id == R.id.layout_plugin_location) {
            // Changing the room and managing permissions are allowed only when the share value is
            // exactly "2"; any other value, including null, shows the no-privilege toast.
            if ("2".equals(mDeviceModel.getShare())) {
                mDeviceDetailCallback.modifyRoom(this, mDeviceModel.getRoomId());
            } else {
                CommonToast.showShortToast(this, getString(R.string.shared_device_no_priviliege));
            }
        } else if (id == R.id.layout_plugin_permission) {
            if ("2".equals(mDeviceModel.getShare())) {
                mDeviceDetailCallback.devicePermission(this, mDeviceModel.getDeviceId());
            } else {
                CommonToast.showShortToast(this, getString(R.string.shared_device_no_priviliege));
            }
        } else if (id == R.id.plugin_unbind) {
            mDeviceDetailCallback.deviceDisConn(this, mDeviceModel.getDeviceId());
        } else if (id == R.id.layout_plugin_record) {
            mDeviceDetailCallback.operationRecord(this, mDeviceModel.getDeviceId());
        } else if (id == R.id.plugin_after_service) {
            mDeviceDetailCallback.deviceService(this, mDeviceModel.getDeviceId());
        } else if (id == R.id.plugin_version) {
            // isShareDevice is true for share values other than "2", so only a "2" device reaches
            // deviceVersion, together with the newest upgrade info, which may be null.
            if (isShareDevice()) {
                CommonToast.showShortToast(this, getString(R.string.shared_device_no_priviliege));
            } else {
                mDeviceDetailCallback.deviceVersion(this, mDeviceModel.getDeviceId(), mNewVersion);
            }
        }
    }

    private Uri getDeviceIcon() {
        // Uses the product icon string directly as the image address; init calls this only after
        // checking that the string is non-empty.
        return Uri.parse(mDeviceModel.getProductIcon());
    }

    /**
     * 按品牌、类型、子类型拼接设备图标地址
     */
    @Deprecated
    private Uri getDeviceIcon(DeviceModel mDevice) {
        // Joins the product icon base with brand, type and subtype ids and fixed path parts; base
        // "B" with ids 1, 2 and 3 gives "B/1/2/3/android/1280x720/7.png".
        StringBuilder urlBuffer = new StringBuilder();
        urlBuffer.append(mDevice.getProductIcon())
                .append("/").append(mDevice.getDeviceBrandId())
                .append("/").append(mDevice.getDeviceTypeId())
                .append("/").append(mDevice.getDeviceSubtypeId())
                .append("/").append("android")
                .append("/").append("1280x720")
                .append("/");
        urlBuffer.append("7").append(".png");
        Uri uri = Uri.parse(urlBuffer.toString());
        return uri;
    }

    /**
     * 检查固件版本升级
     */
    private void checkFirmwareUpgradeVersion() {
        if (mDeviceModel != null) {
            // The progress dialog opens before the request and is closed in both callbacks, so
            // each outcome must call hideDialog.
            showDialog();
            DeviceRomUpgradeApi.check(new ICallback<String>() {
                @Override
                public void onSuccess(String result, int flag) {
                    hideDialog();
                    if (result != null) {
                        DeviceVersionUpgradeModel mVersion = GsonUtil.getGsonInstance()
                                .fromJson(result, DeviceVersionUpgradeModel.class);
                        // A parsed reply without an old version leaves the row text as it was and
                        // only clears the red point and mNewVersion.
                        if (mVersion != null && mVersion.getOldDeviceVersion() != null) {

                            mPluginVersion.showRightText("V" + mVersion.getOldDeviceVersion());
                            // The reported version is stored under "version-" plus the device id,
                            // so a later failed check can still show it through
                            // getFirmwareVersion.
                            SharePreferencesUtil.putString(DeviceDetailActivity.this, "version-" + mDeviceId, mVersion.getOldDeviceVersion());
                            // A non-null new version marks the row with a red point and keeps the
                            // whole model for the upgrade flow; otherwise the marker is cleared.
                            if (mVersion.getNewDeviceVersion() != null) {
                                mPluginVersion.setDrawableRight(getResources()
                                        .getDrawable(R.drawable.red_point));
                                mNewVersion = mVersion;
                            } else {
                                mPluginVersion.setDrawableRightDefault();
                                mNewVersion = null;
                            }

                        } else {
                            mPluginVersion.setDrawableRightDefault();
                            mNewVersion = null;
                        }
                    } else {
                        // A null result shows the stored version but leaves mNewVersion as it was,
                        // unlike the failure branch, which clears it.
                        mPluginVersion.setDrawableRightDefault();
                        mPluginVersion.showRightText("V" + getFirmwareVersion());
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, int flag) {
                    // On failure the row falls back to the stored version, so a device checked
                    // earlier with "2.1.3" shows "V2.1.3".
                    hideDialog();
                    mNewVersion = null;
                    mPluginVersion.showRightText("V" + getFirmwareVersion());
                }
            }, mDeviceModel.getDeviceId());
        }
    }

    private String getFirmwareVersion() {
        // With nothing stored for this device the fallback is "1.0.0", so the row reads "V1.0.0".
        String version = SharePreferencesUtil.getString(this, "version-" + mDeviceId);
        if (version == null) {
            return "1.0.0";
        }
        return version;
    }

    private void upgradHardware() {
        // With no known newer version, only an informational dialog appears; otherwise the user
        // confirms before the upgrade screen opens.
        if (mNewVersion == null) {
            CommPrompDialog.Builder builder1 = new CommPrompDialog.Builder(mContext);
            builder1.setTitle("提示");
            builder1.setMessage("当前已经是最新版本");
            builder1.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder1.create().show();
        } else {
            CommPrompDialog.Builder builder1 = new CommPrompDialog.Builder(mContext);
            builder1.setTitle("提示");
            builder1.setMessage("有新版本 "+mNewVersion.getNewDeviceVersion()+" 是否更新");
            builder1.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The upgrade screen gets the device id and the upgrade model under "deviceId"
                    // and "deviceVersion".
                    Intent intent = new Intent(DeviceDetailActivity.this, FirmwareUpgradeActivity.class);
                    intent.putExtra("deviceId", mDeviceModel.getDeviceId());
                    intent.putExtra("deviceVersion", mNewVersion);
                    // Request code 0 is used here, while onActivityResult acts only on code 111,
                    // so the upgrade screen's result changes nothing on this screen.
                    startActivityForResult(intent, 0);
                }
            });
            builder1.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder1.create().show();
        }
    }

    public void onEventMainThread(RoomEvent event) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result with request code 111 is read; the chosen room comes from the
        // "room" extra and is sent to the server for this device.
        if (resultCode == Activity.RESULT_OK && requestCode == 111) {
            final RoomModel roomModel = (RoomModel) data.getSerializableExtra("room");
            DeviceManager.getInstance().updateDeviceLocation(new ICallback<String>() {
                @Override
                public void onSuccess(String s, int flag) {
                    // The label changes only after the server accepts the new room; on failure a
                    // toast appears and the old room name stays.
                    mPluginLocation.setRightText(roomModel.getRoomName());
                }

                @Override
                public void onFailure(int i, String s, int flag) {
                    CommonToast.showShortToast(DeviceDetailActivity.this, "修改位置失败");
                }
            }, mDeviceModel, roomModel.getRoomId());
        }
    }

    public void onEventMainThread(DeviceChangeEvent event) {
        // The device is looked up in the map again for every event, so the labels always show the
        // map's current name and room, not mDeviceModel's copy.
        if (event.deviceId.equals(mDeviceId)) {
            // flag 为 3 时不刷新
            if ((DeviceManager.getInstance().getDeviceMap().get(mDeviceId)) != null && event.flag != 3) {
                if ((DeviceManager.getInstance().getDeviceMap().get(mDeviceId)).getDeviceName() != null) {
                    mPluginName.setText("" + (DeviceManager.getInstance().getDeviceMap().get(mDeviceId)).getDeviceName());
                    // Unlike init, this sets the full name in the nickname row, with no
                    // 8-character cut.
                    mPluginNickName.setRightText((DeviceManager.getInstance().getDeviceMap().get(mDeviceId)).getDeviceName());
                }
                if ((DeviceManager.getInstance().getDeviceMap().get(mDeviceId)).getRoomName() != null) {
                    mPluginLocation.setRightText((DeviceManager.getInstance().getDeviceMap().get(mDeviceId)).getRoomName());
                }
            }
        }
    }

    public void onEventMainThread(RoomsUpdatedEvent roomsUpdatedEvent) {
        List<RoomModel> mRoomList = RoomManager.getInstance().loadRooms();
        // Nothing happens before the device is loaded or when the room list is empty, which also
        // keeps the get(0) calls below from running on an empty list.
        if (mDeviceModel == null || mRoomList.isEmpty()) {
            return;
        }
        boolean ishave = false;
        // The loop only sets a flag on any match, so duplicate room ids do not change the outcome.
        for (RoomModel model : mRoomList) {
            if (model.getRoomId().equals(mDeviceModel.getRoomId())) {
                ishave = true;
            }
        }
        if (!ishave) {
            // When its room is gone, the device is moved to the first room in the list, and the
            // label is set to that room's name once the server accepts it.
            DeviceManager.getInstance().updateDeviceLocation(new ICallback<String>() {
                @Override
                public void onSuccess(String s, int flag) {
                    mPluginLocation.setRightText(RoomManager.getInstance().loadRooms().get(0).getRoomName());
                }

                @Override
                public void onFailure(int i, String s, int flag) {

                }
            }, mDeviceModel, RoomManager.getInstance().loadRooms().get(0).getRoomId());
        }
    }

    /**
     * Only a non-null text replaces the after-service row's right text; null keeps the layout
     * default.
     */
    private void setPluginAfterServiceRightText(String serviceInfo) {
        if (serviceInfo != null) {
            mPluginAfterService.setRightText(serviceInfo);
        }
    }
}
