package com.calsalio.yd.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calsalio.common.business.manager.TokenManager;
import com.calsalio.common.model.AuthModel;
import com.calsalio.common.utils.GsonUtil;

import org.junit.BeforeClass;

import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

import standin.cloud.CloudServer;

/**
 * The cloud stand-in for tests and the start tool. Extend it (its @BeforeClass runs before Robolectric starts the
 * Application) or call start() first: the stand-in is started once (per JVM and Robolectric sandbox), the system
 * property yd.server.host is set to its "127.0.0.1:port/" (so are yd.weixin.host and yd.weibo.host, with the app's
 * WeChat and Weibo keys), and https to it is trusted.
 */
public abstract class TestCloud {
    private static CloudServer cloud;

    @BeforeClass
    public static synchronized void start() throws Exception {
        if (cloud == null) {
            cloud = new CloudServer().start();
            System.setProperty("yd.server.host", cloud.host());
            // WeChat and Weibo: their web APIs on the stand-in, and the app's keys for them
            System.setProperty("yd.weixin.host", cloud.host());
            System.setProperty("yd.weibo.host", cloud.host());
            System.setProperty("yd.weixin.appid", "standin-wx-appid");
            System.setProperty("yd.weixin.secret", "standin-wx-secret");
            System.setProperty("yd.weibo.appkey", "standin-wb-appkey");
            System.setProperty("yd.weibo.secret", "standin-wb-secret");
            System.setProperty("yd.weibo.redirect", "http://" + cloud.host() + "weibo/callback");
            HttpsURLConnection.setDefaultSSLSocketFactory(cloud.sslContext().getSocketFactory());
        }
    }

    public static CloudServer cloud() {
        return cloud;
    }

    /** Signs the account in through the stand-in (made with the given password when new) and stores the session as a login does. */
    public static void signIn(String account, String sentPassword) {
        if (cloud.userId(account) == null) {
            cloud.addAccount(account, sentPassword);
        }
        AuthModel auth = GsonUtil.getGsonInstance().fromJson(cloud.openSession(account), AuthModel.class);
        TokenManager.getInstance().setAuthModel(auth);
    }

    /** Runs the main looper (where Volley answers) until the condition holds; fails after 10 seconds. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
