/*
 * Shows a device's room and nickname, taken from the DeviceModel in the launch Intent. For devices
 * whose share value is "2", the user can also rename the device or move it to another room. The
 * rename is sent through DeviceManager when the name field loses focus. The room is chosen in
 * RoomListActivity and comes back through onActivityResult, which sends it to DeviceManager and
 * updates the label on success. For other share values, tapping the room label shows a
 * no-privilege toast.
 */
package com.calsalio.device.ui.detail2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalio.common.base.BaseActivityWithProxy;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.ClearEditText;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.device.R;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.room.model.RoomModel;
import com.calsalio.room.ui.RoomListActivity;

public class DeviceLocationActivity extends BaseActivityWithProxy {

    ClearEditText mDeviceName;
    TextView mDeviceLocation;

    DeviceModel mDeviceModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_location);
        if (getIntent() != null) {
            mDeviceModel = (DeviceModel) getIntent().getSerializableExtra("DeviceModel");
        }

        initView();
    }

    private void initView() {
        mDeviceLocation = (TextView) findViewById(R.id.plugin_location);
        mDeviceName = (ClearEditText) findViewById(R.id.plugin_nick_name);

        // Both fields start from the model's values; the focus listener later compares the edited
        // text with this same model name.
        mDeviceLocation.setText(mDeviceModel.getRoomName());
        mDeviceName.setText(mDeviceModel.getDeviceName());

        // The listener is set for every device; onClick decides whether the user may change the
        // room.
        mDeviceLocation.setOnClickListener(this);

        // Nickname saving is wired only when getShare() is "2" (the owner's device). Otherwise
        // edits in the field are never sent.
        if (mDeviceModel != null && "2".equals(mDeviceModel.getShare())) {
            mDeviceName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Leaving the field empty or only spaces shows a toast and pulls focus back, so
                    // an empty name is never sent.
                    if (!hasFocus && TextUtils.isEmpty(mDeviceName.getText().toString().replace(" ", ""))) {

                        Toast.makeText(DeviceLocationActivity.this, "名称不能为空", Toast.LENGTH_SHORT).show();
                        mDeviceName.requestFocus();
                    } else {

                        // A save only goes out when focus leaves and the text differs from the
                        // model's name. With a model name of "Lamp", leaving "Lamp" sends nothing,
                        // while "Desk Lamp" calls updateDeviceName with that text. The comparison
                        // is exact, so added spaces count as a change.
                        if (!hasFocus && !mDeviceName.getText().toString().equals(mDeviceModel.getDeviceName())) {
                            //通知服务器保存昵称

                            DeviceManager.getInstance().updateDeviceName(new ICallback<String>() {
                                @Override
                                public void onSuccess(String data, int pos) {

                                    // Both outcomes call hideDialog from the base activity and
                                    // show a result toast; only the order differs.
                                    CommonToast.showShortToast(DeviceLocationActivity.this, getString(R.string.successfully_changed_the_device_name));
                                    hideDialog();
                                }

                                @Override
                                public void onFailure(int errCode, String errMsg, int pos) {

                                    hideDialog();
                                    CommonToast.showShortToast(DeviceLocationActivity.this, getString(R.string.failed_to_modify_the_device_name));
                                }
                            }, mDeviceModel, mDeviceName.getText().toString());
                        }
                    }
                }
            });
        }

    }


    /*****************
     * 启动Activity
     *******************/
    public static void startDeviceLocationActivity(Context context, DeviceModel deviceModel) {
        if (deviceModel == null) {
            throw new IllegalArgumentException("参数错误，deviceModel无能为空");
        }

        Intent intent = new Intent(context, DeviceLocationActivity.class);
        intent.putExtra("DeviceModel", deviceModel);
        context.startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        // No view id is checked: the location label is the only view this screen registers, so any
        // click here is a room-change request gated on the same share value as renaming. The
        // current room id goes to the room list, and the pick comes back to onActivityResult under
        // RoomListActivity.REQUEST_CODE.
        if (mDeviceModel != null && "2".equals(mDeviceModel.getShare())) {
            //启动位置界面
            RoomListActivity.launchForResult(this, mDeviceModel.getRoomId());
        } else {

            CommonToast.showShortToast(DeviceLocationActivity.this, getString(R.string.shared_device_no_priviliege));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The room picked in RoomListActivity is saved; the label changes once the server accepts it.
        if (resultCode == Activity.RESULT_OK && requestCode == RoomListActivity.REQUEST_CODE) {
            // roomModel is final so the anonymous callback below can read it when the server
            // answers.
            final RoomModel roomModel = (RoomModel) data.getSerializableExtra("room");
            DeviceManager.getInstance().updateDeviceLocation(new ICallback<String>() {
                @Override
                public void onSuccess(String s, int flag) {
                    mDeviceLocation.setText(roomModel.getRoomName());
                }

                @Override
                public void onFailure(int i, String s, int flag) {
                    // On failure the label keeps showing the previous room.
                    CommonToast.showShortToast(DeviceLocationActivity.this, "修改位置失败");
                }
            }, mDeviceModel, roomModel.getRoomId());
        }
    }
}
