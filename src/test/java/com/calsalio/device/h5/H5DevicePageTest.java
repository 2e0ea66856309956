/*
 * Drives the H5 device page under Robolectric from package download to device control. setUp signs
 * a user in, binds a device, and connects an H5BaseDeviceProxy to a WebView subclass that records
 * every loadUrl. checkDownloaded runs the package check and, when that check starts
 * H5DownloadActivity, opens it so the download and unzip actually run. awaitPage then idles the
 * main looper until a recorded URL matches. The loaded list and the activity, webView and proxy
 * fields are set per test by setUp, so setUp must come before any helper, and tearDown stops the
 * proxy so it does not keep working after the test.
 */
package com.calsalio.device.h5;

import static com.calsalio.device.DeviceTesting.PRODUCT;
import static com.calsalio.device.DeviceTesting.bind;
import static com.calsalio.device.DeviceTesting.publishH5;
import static com.calsalio.device.DeviceTesting.signInUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.calsalio.device.R;
import com.calsalio.device.biz.control.IUdpModelParser;
import com.calsalio.device.biz.manager.AppVersionModel2;
import com.calsalio.device.biz.manager.ConfigUpdatePrompt;
import com.calsalio.device.biz.manager.H5DownManager;
import com.calsalio.device.h5.callback.IAppJavaScriptsInterface;
import com.calsalio.device.h5.callback.IMethodCallBack;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.device.ui.base.H5BaseDeviceProxy;
import com.calsalio.device.ui.download.H5DownloadActivity;
import com.calsalio.yd.manager.UrlManager;
import com.calsalio.yd.testing.TestCloud;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The H5 device page: its package downloaded, unzipped and loaded; the JavaScript bridge between page and device;
 * the prompt that offers a newer package. Under Robolectric the WebView runs no script: the test plays the page's
 * part by calling the bridge's @JavascriptInterface methods, and reads what the bridge hands back to the page
 * from the WebView's loadUrl("javascript:...") calls.
 */
@RunWith(RobolectricTestRunner.class)
public class H5DevicePageTest extends TestCloud {
    /**
     * Every URL given to the WebView, in call order; it fills only through the loadUrl override in
     * setUp, and tests read the javascript: calls from it by index or by prefix.
     */
    private final List<String> loaded = new ArrayList<>();
    private Activity activity;
    private WebView webView;
    private H5BaseDeviceProxy proxy;

    /** The page's native side as the device screen (BaseH5Fragment) gives it: a page's send goes to the device proxy. */
    private final Host host = new Host();

    /**
     * Handed to the proxy twice, as bridge callback and as parser. Only send has behaviour: it
     * forwards to the proxy field, which setUp assigns, so it works only after setUp has run.
     */
    class Host implements IAppJavaScriptsInterface, IUdpModelParser {
        public void setTitle(String title) {
        }

        public void tips(String message) {
        }

        public String getModeJson() {
            return null;
        }

        public void onWebViewCreate() {
        }

        public void send(String data, IMethodCallBack callBack) {
            proxy.send(data, callBack);
        }

        public byte[] paserJson2Byte(String json) {
            return null;
        }

        public String paserByte2Json(int what, byte[] bytes) {
            return null;
        }
    }

    /**
     * The account is signed in before bind so the device is bound to it. The WebView is built
     * after the activity exists because it needs it as context. The override records the URL and
     * then still calls super, so the shadow's last loaded URL stays valid for the first test.
     */
    private DeviceModel setUp(String account, String mac) throws Exception {
        signInUser(account);
        DeviceModel device = bind(mac);
        activity = open(Activity.class, null);
        webView = new WebView(activity) {
            @Override
            public void loadUrl(String url) {
                loaded.add(url);
                super.loadUrl(url);
            }
        };
        proxy = new H5BaseDeviceProxy(device.getDeviceId(), activity, host, host);
        proxy.setWebView(webView);
        return device;
    }

    @After
    public void tearDown() {
        // proxy stays null if setUp failed before creating it.
        if (proxy != null) {
            proxy.stop();
        }
    }

    /** H5DownManager.checkH5Downloaded as H5BtnListFragment calls it; the download screen runs if it is started. */
    private Answer<String> checkDownloaded(DeviceModel device) throws Exception {
        Answer<String> page = new Answer<>();
        H5DownManager.checkH5Downloaded(page, activity, device, "设备H5下载");
        // getNextStartedActivity consumes the intent. When the package is already on disk, no
        // activity is started and the answer comes back without the download screen, which the
        // last check of the first test relies on.
        Intent download = shadowOf(activity).getNextStartedActivity();
        if (download != null) {
            assertEquals(H5DownloadActivity.class.getName(), download.getComponent().getClassName());
            open(H5DownloadActivity.class, download);
        }
        return page.await();
    }

    /**
     * Each poll idles the main looper for up to a second so posted loadUrl calls run, then scans
     * all recorded URLs. An empty part matches any URL with the prefix, which lets the last check
     * of the second test pass a whole URL as prefix.
     */
    private void awaitPage(final String prefix, final String part) throws Exception {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                for (String url : loaded) {
                    if (url.startsWith(prefix) && url.contains(part)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Test
    public void aDeviceWithoutItsPackageGetsItDownloadedUnzippedAndLoaded() throws Exception {
        DeviceModel device = setUp("13900000051", "A0B1C2D3E451");
        publishH5("1");

        Answer<String> page = checkDownloaded(device);
        assertTrue(page.ok);
        // page.data is the directory of the unzipped package; the shared common scripts go under
        // DOWN_LOCATION instead.
        File html = new File(page.data + "/appBtnList.html");
        assertTrue(html.isFile());
        assertTrue(new File(H5DownManager.DOWN_LOCATION + "common/js/webInterface.js").isFile());
        assertEquals("1", H5DownManager.getLocalH5(PRODUCT).getMainVersion());

        String url = Uri.fromFile(html).toString();
        proxy.loadWebView(url);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        assertEquals(page.data, checkDownloaded(device).data); // the next time it is there at once
    }

    @Test
    public void thePageGetsTheDeviceDataAndItsControlReachesTheDevice() throws Exception {
        DeviceModel device = setUp("13900000052", "A0B1C2D3E452");
        // Run data is fed before the page loads and polling starts, so the first repaint can carry
        // it.
        cloud().feedRunData("A0B1C2D3E452", "{\"pm25\":\"35\"}");
        proxy.loadWebView(UrlManager.getAppBtnListUrl(device));
        // No package is published in this test, so the URL points into the app's assets.
        assertEquals("file:///android_asset/airpurifier-Sy/page/appBtnList.html", loaded.get(0));
        // The bridge is registered under "bindJavaScript"; the test calls config as the page's
        // script would.
        AppJavaScriptsBridge page = (AppJavaScriptsBridge) shadowOf(webView).getJavascriptInterface("bindJavaScript");
        page.config("");
        assertEquals("javascript:webInterface.ready('null')", loaded.get(1));

        proxy.start();
        awaitPage("javascript:webInterface.repaint('", "\"pm25\":\"35\"");

        // The expected success call ends with '7', the second argument, so that is the value the
        // bridge hands back to the page.
        page.send("{\"switchStatus\":\"1\"}", "7", "8");
        awaitPage("javascript:webInterface.success('", "'7')");
        assertEquals("{\"switchStatus\":\"1\"}", cloud().deviceConfig("A0B1C2D3E452"));
        // After the config reaches the cloud, polling repaints the page with it under type 0.
        awaitPage("javascript:webInterface.repaint('{\"data\":{\"switchStatus\":\"1\"},\"type\":0}')", "");
    }

    @Test
    public void aNewerPackageIsOfferedByThePromptAndDownloaded() throws Exception {
        DeviceModel device = setUp("13900000053", "A0B1C2D3E453");
        publishH5("1");
        // Version 1 is downloaded first, so the local main version is 1 before version 2 is
        // published.
        checkDownloaded(device);
        Answer<AppVersionModel2> latest = new Answer<>();
        H5DownManager.getLatestH5VersionServer(latest, device.getDeviceId(), H5DownManager.getPluginH5CurrentVer(PRODUCT));
        assertEquals(100022700, latest.await().code); // nothing newer: nothing to offer

        publishH5("2");
        Answer<String> updated = new Answer<>();
        new ConfigUpdatePrompt(activity, device, updated, "设备H5下载").checkForNewConfig();
        // The prompt appears only after the server check answers, hence the wait for a dialog.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("亲，检测到本设备有新的配置文件", ((TextView) prompt.findViewById(R.id.comm_promp_message)).getText().toString());
        // The positive button starts the download screen, which must be opened for the download to
        // run.
        prompt.findViewById(R.id.comm_promp_positive).performClick();
        Intent download = shadowOf(activity).getNextStartedActivity();
        open(H5DownloadActivity.class, download);

        assertTrue(updated.await().ok);
        assertEquals("2", H5DownManager.getLocalH5(PRODUCT).getMainVersion());
        // Nothing else is started once the update finishes.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aPackageThatIsNotAZipFailsTheDownload() throws Exception {
        DeviceModel device = setUp("13900000054", "A0B1C2D3E454");
        publishH5("1");
        // Metadata for version 2 whose file is HTML bytes, not a zip, published after version 1 so
        // it is the newest package.
        Map<String, String> broken = new HashMap<>();
        broken.put("productId", PRODUCT);
        broken.put("appSign", "airpurifier-Sy");
        broken.put("appType", "5");
        broken.put("mainVersion", "2");
        cloud().publishVersion(broken, "airpurifier-Sy-2.zip", "<html>not a zip</html>".getBytes("UTF-8"));

        Answer<String> page = new Answer<>();
        H5DownManager.checkH5Downloaded(page, activity, device, "设备H5下载");
        // Opening the download screen runs the failing unzip; the screen then finishes itself and
        // the answer reports failure.
        Activity download = open(H5DownloadActivity.class, shadowOf(activity).getNextStartedActivity());
        assertFalse(page.await().ok);
        assertTrue(download.isFinishing());
    }
}
