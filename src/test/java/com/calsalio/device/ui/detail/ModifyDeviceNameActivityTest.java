package com.calsalio.device.ui.detail;

import static com.calsalio.device.DeviceTesting.bind;
import static com.calsalio.device.DeviceTesting.loadDevices;
import static com.calsalio.device.DeviceTesting.signInUser;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.calsalio.device.R;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.yd.testing.TestCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ModifyDeviceNameActivityTest extends TestCloud {

    @Test
    public void theSavedNameReachesTheCloudAndTheDeviceMap() throws Exception {
        signInUser("13900000011");
        DeviceModel device = bind("A0B1C2D3E411");
        Intent intent = new Intent().putExtra("DeviceName", device.getDeviceName()).putExtra("DeviceId", device.getDeviceId());
        final ModifyDeviceNameActivity activity = open(ModifyDeviceNameActivity.class, intent);
        assertEquals("空气检测仪", ((EditText) activity.findViewById(R.id.editText_ModifyDeviceName)).getText().toString());

        ((EditText) activity.findViewById(R.id.editText_ModifyDeviceName)).setText("卧室检测仪");
        activity.findViewById(R.id.right_text).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals("卧室检测仪", shadowOf(activity).getResultIntent().getStringExtra("DeviceName"));
        assertEquals("卧室检测仪", DeviceManager.getInstance().getDeviceMap().get(device.getDeviceId()).getDeviceName());
        assertEquals("卧室检测仪", loadDevices().get(0).getDeviceName());
    }
}
