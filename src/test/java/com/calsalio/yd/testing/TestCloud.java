package com.calsalio.yd.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.manager.RequestManager;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.manager.SinaWeiboLogin;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.manager.WeiXinLogin;
import com.calsalio.common.business.manager.NetworkQueueManager;
import com.calsalio.common.business.manager.TokenManager;
import com.calsalio.common.business.network.HetJsonCodeParse;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.model.AuthModel;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.DeviceOnlineStatus;
import com.calsalio.device.biz.control.DeviceLocalCacheManager;
import com.calsalio.device.biz.controlhandler.DeviceHandlerRegistry;
import com.calsalio.friend.manager.FriendManager;
import com.calsalio.room.data.RoomManager;
import com.calsalio.yd.app.AppliancesApplication;
import com.calsalio.yd.manager.LoctionManager;
import com.calsalio.yd.manager.MyDeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

import standin.cloud.CloudServer;

/**
 * The cloud stand-in for tests and the start tool. Extend it (its @BeforeClass runs before Robolectric starts the
 * Application) or call start() first: the stand-in is started on a free port once per JVM, the system property
 * yd.server.host is set to its "http://127.0.0.1:port/" (so are yd.weixin.host and yd.weibo.host, with the app's
 * WeChat and Weibo keys).
 * <p>
 * Each test is a new start of the app against a new cloud. Robolectric runs all tests of a JVM in one sandbox, where
 * static state lives on from test to test (the EventBus with earlier tests' screens on it, singletons made with an
 * earlier test's Application and session, Volley answers still under way). So before each test the app's static state
 * is made afresh (newStart), and after it the screens that it opened are closed, its requests cancelled and the
 * stand-in is started anew with no data, on the same port (closeApp).
 */
public abstract class TestCloud {
    private static CloudServer cloud;
    private static int port;
    private static final List<ActivityController<?>> SCREENS = new ArrayList<>();

    /**
     * The app's singletons that a new start of the app makes afresh: they keep what the test that made them had (its
     * Application and files, the signed-in session, user, friends, rooms, devices and their pollers, requests queued
     * for a token refresh).
     */
    private static final Class<?>[] SINGLETONS = {TokenManager.class, UserManager.class, LoginManager.class,
            WeiXinLogin.class, SinaWeiboLogin.class, FriendManager.class, RoomManager.class, DeviceManager.class,
            DeviceOnlineStatus.class, DeviceHandlerRegistry.class, MyDeviceManager.class, NetworkQueueManager.class,
            LoctionManager.class};

    @BeforeClass
    public static synchronized void start() throws Exception {
        if (cloud == null) {
            cloud = new CloudServer().start(0);
            port = Integer.parseInt(cloud.host().replaceAll(".*:|/", ""));
            System.setProperty("yd.server.host", "http://" + cloud.host());
            // WeChat and Weibo: their web APIs on the stand-in, and the app's keys for them
            System.setProperty("yd.weixin.host", "http://" + cloud.host());
            System.setProperty("yd.weibo.host", "http://" + cloud.host());
            System.setProperty("yd.weixin.appid", "standin-wx-appid");
            System.setProperty("yd.weixin.secret", "standin-wx-secret");
            System.setProperty("yd.weibo.appkey", "standin-wb-appkey");
            System.setProperty("yd.weibo.secret", "standin-wb-secret");
            System.setProperty("yd.weibo.redirect", "http://" + cloud.host() + "weibo/callback");
        }
    }

    /**
     * Static state of the app as a new start has it: a new EventBus (none of the screens of earlier tests on it), the
     * SINGLETONS not made yet, no device caches, an empty memory cache and no token refresh in the last 20 seconds.
     */
    @Before
    public void newStart() throws Exception {
        freshApp();
    }

    /**
     * After the test: its screens and requests closed (closeScreens), and a new stand-in on the same port (the app's
     * host stays) for the next test.
     */
    @After
    public void closeApp() throws Exception {
        closeScreens();
        cloud.stop();
        cloud = new CloudServer().start(port);
    }

    /** Another phone signs in next: the screens and requests of this one closed, the app's static state afresh. */
    public static void anotherPhone() throws Exception {
        closeScreens();
        freshApp();
    }

    private static void freshApp() throws Exception {
        setStatic(EventBus.class, "defaultInstance", null);
        for (Class<?> c : SINGLETONS) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    setStatic(c, f.getName(), null);
                }
            }
        }
        setStatic(DeviceLocalCacheManager.class, "instances", new HashMap<>());
        ((Map<?, ?>) staticField(AppliancesApplication.class, "sCache").get(null)).clear();
        setStatic(HetJsonCodeParse.class, "lastTokenErrorInTime", 0L);
        setStatic(HetJsonCodeParse.class, "lastInTime", 0L);
    }

    /** The screens opened are closed (paused, stopped, destroyed), the requests under way cancelled (no answer reaches the app). */
    private static void closeScreens() {
        for (ActivityController<?> screen : SCREENS) {
            screen.close();
        }
        SCREENS.clear();
        RequestManager.getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }

    private static Field staticField(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        staticField(c, name).set(null, value);
    }

    /** Starts the screen as the system does (created, started, resumed); it is closed after the test. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        SCREENS.add(controller);
        return controller.get();
    }

    /** Starts the screen that the intent names (an activity-alias starts its target); it is closed after the test. */
    public static Activity open(Intent intent) throws Exception {
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
        return open(Class.forName(info.targetActivity != null ? info.targetActivity : info.name).asSubclass(Activity.class), intent);
    }

    /** Closes a screen that the test opened, as when the user leaves it. */
    public static void close(Activity screen) {
        for (ActivityController<?> controller : SCREENS) {
            if (controller.get() == screen) {
                controller.close();
            }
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

    /** Types the text into the screen's text field. */
    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Waits until the screen is finishing. */
    public static void waitFinished(final Activity screen) throws Exception {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }

    /** Waits until a shown text view of the screen reads the text. */
    public static void waitShown(final Activity screen, final String text) throws Exception {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shows(screen.getWindow().getDecorView(), text);
            }
        });
    }

    /** Waits until the latest toast reads the text. */
    public static void waitToast(final String text) throws Exception {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Whether the view, or a view in it, is a shown text view that reads the text. */
    public static boolean shows(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** What the app handed a callback: data on success (ok), code and msg on failure, the request id; calls counts the answers. */
    public static class Answer<T> implements ICallback<T> {
        public T data;
        public String msg;
        public int code, id, calls;
        public boolean ok;

        @Override
        public void onSuccess(T data, int id) {
            this.data = data;
            this.id = id;
            ok = true;
            calls++;
        }

        @Override
        public void onFailure(int code, String msg, int id) {
            this.code = code;
            this.msg = msg;
            this.id = id;
            calls++;
        }

        /** Waits for the answer. */
        public Answer<T> await() throws Exception {
            idleUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return calls > 0;
                }
            });
            return this;
        }
    }

    /** The vendor publishes version mainVersion (shown as 1.2.mainVersion) of this app, with the APK; gives its URL. */
    public static String publishApp(String mainVersion, byte[] apk) {
        Map<String, String> v = new HashMap<>();
        v.put("appSign", RuntimeEnvironment.getApplication().getPackageName());
        v.put("appType", "1");
        v.put("mainVersion", mainVersion);
        v.put("externalVersion", "1.2." + mainVersion);
        v.put("appName", "室内空气");
        v.put("releaseNote", "修复已知问题");
        return cloud.publishVersion(v, "yd-" + mainVersion + ".apk", apk);
    }

    /**
     * A user's pull on a list (a pull-to-refresh view, or a list that handles the pull itself): the list scrolled to
     * its last row (up) or first (down), then a finger dragged 200dp over it, a fifth from its left edge.
     */
    public static void pull(View view, boolean up) {
        ListView list = (ListView) (view instanceof PullToRefreshBase ? ((PullToRefreshBase<?>) view).getRefreshableView() : view);
        list.setSelection(up ? list.getCount() - 1 - list.getFooterViewsCount() : 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        drag(view, view.getWidth() / 5f, view.getHeight() / 2f, 0,
                (up ? -200 : 200) * view.getResources().getDisplayMetrics().density);
    }

    /** A finger put on the view at x, y (in the view's own coordinates) and drawn dx, dy pixels, as the view gets it. */
    public static void drag(View view, float x, float y, float dx, float dy) {
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < actions.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + 50 * i, actions[i], x + dx * Math.min(i, 2) / 2, y + dy * Math.min(i, 2) / 2, 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    private static final String CROP = "com.android.camera.action.CROP";

    /** Installs stand-ins of the system's camera and gallery apps, so that the app finds someone to ask for a picture. */
    public static void installPictureApps() {
        for (String action : new String[]{MediaStore.ACTION_IMAGE_CAPTURE, Intent.ACTION_PICK, CROP}) {
            ResolveInfo app = new ResolveInfo();
            app.activityInfo = new ActivityInfo();
            app.activityInfo.packageName = "standin.pictures";
            app.activityInfo.name = action;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(action), app);
        }
    }

    /**
     * Answers the picture request (take a photo, pick one, crop) that the activity started last, as the system apps
     * would: a JPEG (for a crop, the given picture scaled) written where the request asks (MediaStore.EXTRA_OUTPUT)
     * or, for a pick, handed back as the result's data, with RESULT_OK. Returns false when no such request is waiting.
     */
    public static boolean answerPictureRequest(Activity activity) throws Exception {
        ShadowActivity screen = shadowOf(activity);
        ShadowActivity.IntentForResult request = screen.peekNextStartedActivityForResult();
        if (request == null || !(MediaStore.ACTION_IMAGE_CAPTURE.equals(request.intent.getAction())
                || Intent.ACTION_PICK.equals(request.intent.getAction()) || CROP.equals(request.intent.getAction()))) {
            return false;
        }
        screen.getNextStartedActivityForResult();
        Intent result = new Intent();
        Uri out = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (out == null) {
            out = Uri.fromFile(new File(activity.getCacheDir(), "picked.jpg"));
            result.setData(out);
        }
        Bitmap picture = Bitmap.createBitmap(144, 144, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(30, 136, 229));
        if (CROP.equals(request.intent.getAction())) {
            // the crop app reads the picture it is given
            Bitmap given = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(request.intent.getData()));
            picture = Bitmap.createScaledBitmap(given, 144, 144, true);
        }
        OutputStream o = activity.getContentResolver().openOutputStream(out);
        picture.compress(Bitmap.CompressFormat.JPEG, 90, o);
        o.close();
        if (request.intent.getBooleanExtra("return-data", false)) {
            result.putExtra("data", picture); // the crop app hands the picture back too when asked
        }
        screen.receiveResult(request.intent, Activity.RESULT_OK, result);
        return true;
    }
}
