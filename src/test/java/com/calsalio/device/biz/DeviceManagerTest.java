package com.calsalio.device.biz;

import static com.calsalio.device.DeviceTesting.bind;
import static com.calsalio.device.DeviceTesting.loadDevices;
import static com.calsalio.device.DeviceTesting.share;
import static com.calsalio.device.DeviceTesting.signInUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calsalio.device.DeviceTesting.Result;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.yd.testing.TestCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The bound-device list: bind by MAC, initDeviceList, unbind an own device, drop a shared one. */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest extends TestCloud {

    @Test
    public void aBoundDeviceComesBackInTheDeviceList() throws Exception {
        signInUser("13900000001");
        bind("A0B1C2D3E401");

        List<DeviceModel> list = loadDevices();
        assertEquals(1, list.size());
        DeviceModel device = list.get(0);
        assertEquals("A0B1C2D3E401", device.getMacAddress());
        assertEquals("2", device.getShare());
        assertEquals("YD-A1", device.getProductCode());
        assertEquals(device, DeviceManager.getInstance().getDeviceMap().get(device.getDeviceId()));
        assertEquals(DeviceManager.DEVICE_WIFI_ONLINE, DeviceManager.getInstance().getDeviceOnlineStatus(device));
    }

    @Test
    public void theOwnerUnbindsAndASharedUserDropsTheDevice() throws Exception {
        signInUser("13900000002");
        String own = bind("A0B1C2D3E402").getDeviceId(), shared = bind("A0B1C2D3E403").getDeviceId();
        share(shared, "13900000003");
        loadDevices();
        assertEquals("1", DeviceManager.getInstance().getDeviceMap().get(shared).getShare());

        Result<String> dropped = new Result<>();
        DeviceManager.getInstance().unShared(dropped, shared);
        assertTrue(dropped.await().ok);
        assertFalse(DeviceManager.getInstance().isDeviceExistInMap(shared));
        assertTrue(loadDevices().isEmpty());

        signInUser("13900000002");
        assertEquals(2, loadDevices().size());
        Result<String> unbound = new Result<>();
        DeviceManager.getInstance().unBind(unbound, own);
        assertTrue(unbound.await().ok);
        assertFalse(DeviceManager.getInstance().isDeviceExistInMap(own));
        assertEquals(1, loadDevices().size());
    }
}
