/*
 * Checks under Robolectric that starting the application registers it in AppContext with the test
 * cloud's host, app id and main action, and that its static memory cache honours expiry and
 * removal.
 */
package com.calsalio.yd.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.calsalio.common.AppContext;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.yd.testing.TestCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppliancesApplicationTest extends TestCloud {

    @Test
    public void startInitialisesAppContextWithTheHostFromTheSetting() {
        AppliancesApplication app = (AppliancesApplication) RuntimeEnvironment.getApplication();
        assertSame(app, AppContext.getInstance().getAppContext());
        // TestCloud's @BeforeClass sets the host property before Robolectric creates the
        // application, so the app's server host already points at the test cloud.
        assertEquals("http://" + cloud().host(), ComUrls.SERVER_HOST);
        assertEquals("yd-app", AppContext.getAppId());
        assertEquals("HOME", AppContext.getMainAction());
    }

    @Test
    public void memoryCacheExpires() {
        // A lifetime of -1 keeps the entry, while 0 lets it expire at once, as the reads below
        // require.
        AppliancesApplication.putCache("kept", "a", -1);
        AppliancesApplication.putCache("gone", "b", 0);
        assertEquals("a", AppliancesApplication.getCache("kept"));
        assertNull(AppliancesApplication.getCache("gone"));
        AppliancesApplication.removeCache("kept");
        assertNull(AppliancesApplication.getCache("kept"));
    }
}
