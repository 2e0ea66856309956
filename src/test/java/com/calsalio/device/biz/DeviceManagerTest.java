/*
 * Checks that a user the device was shared with can drop it. The owner binds a device and shares
 * it, which leaves the invitee signed in. The invitee then calls unShared, and the test looks at
 * DeviceManager's map and at a reload from the cloud. Finally it signs the owner back in to
 * confirm the owner still has the device.
 */
package com.calsalio.device.biz;

import static com.calsalio.device.DeviceTesting.bind;
import static com.calsalio.device.DeviceTesting.loadDevices;
import static com.calsalio.device.DeviceTesting.share;
import static com.calsalio.device.DeviceTesting.signInUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calsalio.yd.testing.TestCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bound-device list: a shared device dropped by the user it was shared with (the owner's unbind is DeviceScreensTest's). */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest extends TestCloud {

    @Test
    public void aSharedUserDropsTheDevice() throws Exception {
        signInUser("13900000002");
        String shared = bind("A0B1C2D3E403").getDeviceId();
        // share ends with the invitee signed in, so every following call runs as "13900000003".
        share(shared, "13900000003");
        loadDevices();
        // On the invitee's list the device is marked as shared, with "1".
        assertEquals("1", DeviceManager.getInstance().getDeviceMap().get(shared).getShare());

        Answer<String> dropped = new Answer<>();
        DeviceManager.getInstance().unShared(dropped, shared);
        assertTrue(dropped.await().ok);
        assertFalse(DeviceManager.getInstance().getDeviceMap().containsKey(shared)); // not reloaded from the database
        assertFalse(DeviceManager.getInstance().isDeviceExistInMap(shared));
        assertTrue(loadDevices().isEmpty());

        // Signing back in as the owner shows that only the invitee's access was removed.
        signInUser("13900000002");
        assertEquals(1, loadDevices().size());
    }
}
