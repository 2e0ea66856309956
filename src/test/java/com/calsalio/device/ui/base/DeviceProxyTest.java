/*
 * Checks that two devices bound to one account keep their data apart through DeviceUpdateProxy
 * polling and DeviceSubmitProxy submits. Screen records what each proxy hands back: updates go to
 * configs or runs by type, and the submit outcome goes to submitted. The test starts a polling
 * proxy and a submitting proxy per device, waits for their looper-driven callbacks with idleUntil,
 * and stops all four in finally so none keeps running after the test.
 */
package com.calsalio.device.ui.base;

import static com.calsalio.device.DeviceTesting.bind;
import static com.calsalio.device.DeviceTesting.signInUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calsalio.device.biz.control.IDeviceUpdateView;
import com.calsalio.device.biz.control.ISubmitUpdateView;
import com.calsalio.device.biz.control.IUdpModelParser;
import com.calsalio.yd.testing.TestCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Device control through the cloud: DeviceSubmitProxy (config/set) and DeviceUpdateProxy polling (config/get, data/get). */
@RunWith(RobolectricTestRunner.class)
public class DeviceProxyTest extends TestCloud {

    /** A device screen: what polling and submitting handed it. */
    static class Screen implements IDeviceUpdateView, ISubmitUpdateView, IUdpModelParser {
        /**
         * Both lists grow in arrival order; the test reads the last config because earlier ones
         * predate the submit.
         */
        final List<String> configs = new ArrayList<>(), runs = new ArrayList<>();
        String submitted;

        /**
         * Type 1 counts as a config; any other type counts as run data.
         */
        public void updateSuccess(int type, String data) {
            (type == 1 ? configs : runs).add(data);
        }

        public void updateError(int code, String message, int deltaTime) {
        }

        public void submitSuccess(String data) {
            submitted = data;
        }

        /**
         * A failure is stored as "failed " plus its code, so an equality check shows the code
         * rather than null.
         */
        public void submitFailure(int code, String message, String data) {
            submitted = "failed " + code;
        }

        public byte[] paserJson2Byte(String json) {
            return null;
        }

        public String paserByte2Json(int what, byte[] bytes) {
            return null;
        }
    }

    @Test
    public void aSubmittedConfigComesBackThroughPollingForThatDeviceOnly() throws Exception {
        signInUser("13900000041");
        String a = bind("A0B1C2D3E441").getDeviceId(), b = bind("A0B1C2D3E442").getDeviceId();
        // Only device A gets run data, so B's first run data must not contain pm25.
        cloud().feedRunData("A0B1C2D3E441", "{\"pm25\":\"35\"}");
        final Screen screenA = new Screen(), screenB = new Screen();
        DeviceUpdateProxy pollA = new DeviceUpdateProxy(a, screenA, screenA), pollB = new DeviceUpdateProxy(b, screenB, screenB);
        DeviceSubmitProxy submitA = new DeviceSubmitProxy(a, screenA, screenA), submitB = new DeviceSubmitProxy(b, screenB, screenB);
        try {
            pollA.start();
            pollB.start();
            submitA.start();
            submitB.start();
            idleUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return screenA.runs.size() > 0 && screenB.runs.size() > 0;
                }
            });
            assertTrue(screenA.runs.get(0).contains("\"pm25\":\"35\""));
            assertFalse(screenB.runs.get(0).contains("pm25"));

            submitA.submit("{\"checkType\":\"2\"}");
            // Idling once lets the submit request go out before A's polling stops.
            shadowOf(Looper.getMainLooper()).idle();
            pollA.stop(); // the screen pauses while the submit is under way: its answer still arrives
            idleUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return screenA.submitted != null;
                }
            });
            assertEquals("{\"checkType\":\"2\"}", screenA.submitted);
            assertNull(screenB.submitted);

            // Polling restarts so the submitted config returns through config/get.
            pollA.start();
            idleUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return !screenA.configs.isEmpty() && screenA.configs.get(screenA.configs.size() - 1).contains("checkType");
                }
            });
            assertEquals("{\"checkType\":\"2\"}", cloud().deviceConfig("A0B1C2D3E441"));
            for (String config : screenB.configs) {
                assertFalse(config.contains("checkType"));
            }
            // A's local config holds the submitted value, while B's stays "{}" because nothing was
            // submitted for B.
            assertTrue(submitA.getLocalConf().contains("checkType"));
            assertEquals("{}", submitB.getLocalConf());
        } finally {
            pollA.stop();
            pollB.stop();
            submitA.stop();
            submitB.stop();
        }
    }
}
