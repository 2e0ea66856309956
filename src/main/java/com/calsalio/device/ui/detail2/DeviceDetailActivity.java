/*
 * Shows a device's detail header with its product icon, built from a DeviceModel passed in the
 * launch Intent. Tapping the header opens DeviceLocationActivity with the same model. The static
 * starter and onCreate must agree on the "DeviceModel" extra key.
 */
package com.calsalio.device.ui.detail2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.common.base.BaseActivityWithProxy;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.device.R;
import com.calsalio.device.model.DeviceModel;

public class DeviceDetailActivity extends BaseActivityWithProxy {

    SimpleDraweeView mPlugIcon;
    CommonTopBar mCommonTopBar;
    RelativeLayout mDeviceDetailHead;
    public static final String TAG = DeviceDetailActivity.class.getSimpleName();

    DeviceModel mDeviceModel;

    /*****************
     * 启动Activity
     *******************/
    public static void startDeviceDetailActivity(Context context, DeviceModel deviceModel) {
        if (deviceModel == null) {
            throw new IllegalArgumentException("参数错误，deviceModel无能为空");
        }

        Intent intent = new Intent(context, DeviceDetailActivity.class);
        intent.putExtra("DeviceModel", deviceModel);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail2);

        if (getIntent() != null) {
            mDeviceModel = (DeviceModel) getIntent().getSerializableExtra("DeviceModel");
        }
        initView();
    }

    private void initView() {

        mCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        mPlugIcon = (SimpleDraweeView) findViewById(R.id.plugin_icon);
        mDeviceDetailHead = (RelativeLayout) findViewById(R.id.device_detail_head);

        // With no icon URL the image view is left untouched rather than given a Uri parsed from
        // nothing.
        if (mDeviceModel.getProductIcon() != null) {

            mPlugIcon.setImageURI(Uri.parse(mDeviceModel.getProductIcon()));
        }

        // Passing this works because onClick overrides a View.OnClickListener method supplied
        // through the base activity.
        mDeviceDetailHead.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Clicks from any other view id are ignored.
        if (v.getId() == R.id.device_detail_head) {

            //启动位置界面
            DeviceLocationActivity.startDeviceLocationActivity(this, mDeviceModel);
        }
    }
}
