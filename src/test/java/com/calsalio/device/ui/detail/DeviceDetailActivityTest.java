/*
 * Opens DeviceDetailActivity for a bound device, checks its rows and where they lead, then drives
 * a firmware upgrade from the version row's prompt through FirmwareUpgradeActivity to the server's
 * record. open waits until the version row's text starts with "V", so checks run only after the
 * firmware version has loaded. text reads plain TextViews and row reads the right-hand text of
 * ItemLinearLayout rows. Firmware is published before and after bind to set the version the screen
 * shows and the one it offers.
 */
package com.calsalio.device.ui.detail;

import static com.calsalio.device.DeviceTesting.PRODUCT;
import static com.calsalio.device.DeviceTesting.bind;
import static com.calsalio.device.DeviceTesting.signInUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calsalio.common.resource.widget.ItemLinearLayout;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.device.R;
import com.calsalio.device.api.DeviceRomUpgradeApi;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.device.model.DeviceVersionUpgradeModel;
import com.calsalio.yd.testing.TestCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** The full device detail screen: its rows, and the firmware row's upgrade from the prompt to done. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetailActivityTest extends TestCloud {

    /**
     * This overload takes a device and passes its id under "device"; the wait covers the
     * asynchronous version lookup.
     */
    private DeviceDetailActivity open(DeviceModel device) throws Exception {
        final DeviceDetailActivity activity = open(DeviceDetailActivity.class, new Intent().putExtra("device", device.getDeviceId()));
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((ItemLinearLayout) activity.findViewById(R.id.plugin_version)).getRightText().startsWith("V");
            }
        });
        return activity;
    }

    private static String text(DeviceDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String row(DeviceDetailActivity activity, int id) {
        return ((ItemLinearLayout) activity.findViewById(id)).getRightText();
    }

    @Test
    public void theRowsShowTheDeviceAndOpenItsScreens() throws Exception {
        signInUser("13900000021");
        // Publishing before bind makes 1.0.2 the version the row shows.
        cloud().publishFirmware(PRODUCT, "1.0.2");
        DeviceModel device = bind("A0B1C2D3E421");
        DeviceDetailActivity activity = open(device);

        assertEquals("空气检测仪", text(activity, R.id.plugin_name));
        assertEquals("型号:YD-A1", text(activity, R.id.plugin_style_num));
        assertEquals("MAC:A0B1C2D3E421", text(activity, R.id.plugin_mac));
        assertEquals("空气检测仪", row(activity, R.id.plugin_nick_name));
        assertEquals("默认房间", row(activity, R.id.plugin_location));
        assertEquals("V1.0.2", row(activity, R.id.plugin_version));
        assertEquals("解除绑定", text(activity, R.id.plugin_unbind));
        // The record row is hidden for this device.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_plugin_record).getVisibility());

        // Each click starts a screen with the device id under "DeviceId"; getNextStartedActivity
        // takes the intents one by one.
        activity.findViewById(R.id.plugin_nick_name).performClick();
        Intent rename = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModifyDeviceNameActivity.class.getName(), rename.getComponent().getClassName());
        assertEquals(device.getDeviceId(), rename.getStringExtra("DeviceId"));
        activity.findViewById(R.id.layout_plugin_permission).performClick();
        Intent access = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccessControlActivity.class.getName(), access.getComponent().getClassName());
        assertEquals(device.getDeviceId(), access.getStringExtra("DeviceId"));
    }

    @Test
    public void aNewerFirmwareIsOfferedAndUpgradedToTheEnd() throws Exception {
        signInUser("13900000022");
        cloud().publishFirmware(PRODUCT, "1.0.2");
        DeviceModel device = bind("A0B1C2D3E422");
        // Publishing 1.1.0 after bind leaves the device on 1.0.2 with a newer version to offer.
        cloud().publishFirmware(PRODUCT, "1.1.0");
        DeviceDetailActivity activity = open(device);

        activity.findViewById(R.id.plugin_version).performClick();
        // The click shows the prompt at once, so the latest dialog is read without waiting.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("有新版本 1.1.0 是否更新", ((TextView) prompt.findViewById(R.id.comm_promp_message)).getText().toString());
        prompt.findViewById(R.id.comm_promp_positive).performClick();
        Intent upgrade = shadowOf(activity).getNextStartedActivity();
        final FirmwareUpgradeActivity screen = open(FirmwareUpgradeActivity.class, upgrade);
        // Each poll advances the main looper a second, so the upgrade screen's timed steps run
        // until it finishes itself.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                return screen.isFinishing();
            }
        });

        assertEquals(2, shadowOf(screen).getResultCode());
        assertEquals("1.1.0", shadowOf(screen).getResultIntent().getStringExtra("Version"));
        // The server is checked afterwards: 1.1.0 must now be the current version, with no newer
        // version left.
        Answer<String> check = new Answer<>();
        DeviceRomUpgradeApi.check(check, device.getDeviceId());
        DeviceVersionUpgradeModel now = GsonUtil.getGsonInstance().fromJson(check.await().data, DeviceVersionUpgradeModel.class);
        assertEquals("1.1.0", now.getOldDeviceVersion());
        assertNull(now.getNewDeviceVersion());
    }
}
