package com.calsalio.yd.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calsalio.account.callback.LoginStateCallback;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.utils.SecurityUtils;
import com.calsalio.device.api.DeviceAuthApi;
import com.calsalio.device.api.DeviceBindApi;
import com.calsalio.device.DeviceTesting;
import com.calsalio.device.biz.DeviceAuthManager;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.manager.H5DownManager;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.friend.manager.FriendManager;
import com.calsalio.usercenter.view.wheelview.WheelView;
import com.calsalio.yd.R;
import com.calsalio.yd.testing.TestCloud;
import com.calsalio.yd.ui.activity.WeatherAirScreensTest;
import com.calsalio.yd.ui.fragment.H5BtnListFragment;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Starts the app under Robolectric against the cloud stand-in (started first, in this JVM, by TestCloud): the
 * Application, then the launcher activity of the manifest or the class in the system property launch.activity.
 * Prints each screen's visible texts with their view ids and saves a PNG in target/screenshots; with
 * launch.interactive, reads commands from stdin: click ID|TEXT, type ID TEXT (on a wheel: turned to the row that reads
 * TEXT), pull ID up|down, swipe ID|TEXT (a finger drawn leftwards over the view: a list row's delete), back (the Back
 * key), shot, quit (and the set-up commands below); the tap of type and click moves focus as on a device. The camera,
 * gallery and crop apps are stood in for: a picture request is answered at once. Screens that a command starts open in
 * turn (an activity-alias opens its target), the one below paused first, and leave when finished; services that a
 * command starts run.
 * With standin.app.version ("mainVersion/externalVersion") the stand-in publishes that app version with a package.
 * Run it with tools/run-app.sh [ActivityClass] (JAVA_OPTS="-D..." for such settings).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp extends TestCloud {
    /** An account on the stand-in to sign in with. */
    private static final String DEMO_ACCOUNT = "13800000000", DEMO_PASSWORD = "123456";

    private int shots;
    private final Set<Activity> askedForResult = new HashSet<>();
    private int toasts; // the toasts shown so far

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        cloud().addAccount(DEMO_ACCOUNT, SecurityUtils.encrypt(DEMO_PASSWORD));
        System.out.println("cloud stand-in at " + cloud().host() + " (account " + DEMO_ACCOUNT + ", password "
                + DEMO_PASSWORD + ")");
        System.out.println("Application started: " + app.getClass().getName() + ", server host " + ComUrls.SERVER_HOST);
        installPictureApps();
        String version = System.getProperty("standin.app.version"); // "mainVersion/externalVersion", e.g. "10/1.2.0"
        if (version != null) {
            Map<String, String> v = new HashMap<>();
            v.put("appSign", app.getPackageName());
            v.put("appType", "1");
            v.put("mainVersion", version.split("/")[0]);
            v.put("externalVersion", version.split("/")[1]);
            v.put("appName", app.getString(com.calsalio.yd.R.string.app_name));
            v.put("releaseNote", "新版本");
            Map<String, String> apk = new HashMap<>();
            apk.put("AndroidManifest.xml", "<manifest package=\"" + app.getPackageName() + "\"/>");
            System.out.println("app version published: " + cloud().publishVersion(v, "yd-" + version.split("/")[1] + ".apk",
                    CloudServer.zip(apk)));
        }
        // the place the vendor's IP lookup gives for this machine (v1/web/env/location/get)
        cloud().addCity("101280601", "深圳市", "Shenzhen");
        cloud().setLocation("101280601", "广东省", "南山区");
        if (Boolean.getBoolean("launch.interactive")) {
            mainScreenContent();
        }
        String cls = System.getProperty("launch.activity");
        Intent intent;
        if (cls != null && !cls.isEmpty()) {
            intent = new Intent().setClassName(app, cls);
        } else {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> ri = app.getPackageManager().queryIntentActivities(intent, 0);
            if (ri.isEmpty()) {
                System.out.println("no launcher activity in the manifest yet: nothing more to show");
                return;
            }
            intent.setClassName(app, ri.get(0).activityInfo.name);
        }
        Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
        stack.push(start(intent));
        Activity a = stack.peek().get();
        show(a);
        if (!Boolean.getBoolean("launch.interactive")) {
            return;
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        prompt();
        for (String line; (line = in.readLine()) != null; prompt()) {
            line = line.replaceAll("\\s+#.*$", "").trim(); // a note after " #" is not typed
            a = follow(a, stack, app); // screens started since (e.g. when an answer of the stand-in arrived)
            if (a == null || line.equals("quit")) {
                break;
            } else if (line.startsWith("click ")) {
                View v = find(root(a), line.substring(6).trim(), a);
                if (v == null) {
                    System.out.println("no such view");
                    continue;
                } else {
                    if (!clickRow(v)) {
                        View target = v; // the tap reaches the innermost view that takes clicks
                        while (!target.isClickable() && target.getParent() instanceof View) {
                            target = (View) target.getParent();
                        }
                        target = target.isClickable() ? target : v;
                        target.requestFocus(); // focus moves to the view when it takes focus, off the field before
                        target.performClick();
                    }
                    idle();
                }
            } else if (line.startsWith("type ")) {
                String[] parts = line.split(" ", 3);
                View v = parts.length == 3 ? find(root(a), parts[1], a) : null;
                if (v instanceof TextView) {
                    v.requestFocus(); // the field is tapped first: focus moves to it, off the field before
                    ((TextView) v).setText(parts[2]);
                    idle();
                } else if (v instanceof SeekBar) { // a drag of the bar to that position
                    SeekBar bar = (SeekBar) v;
                    shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
                    bar.setProgress(Integer.parseInt(parts[2]));
                    shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
                    idle();
                } else if (v instanceof WheelView) { // a drag of the wheel until the row that reads TEXT is in its middle
                    WheelView wheel = (WheelView) v;
                    int row = 0;
                    while (row < wheel.getViewAdapter().getItemsCount()
                            && find(wheel.getViewAdapter().getItem(row, null, wheel), parts[2], a) == null) {
                        row++;
                    }
                    if (row == wheel.getViewAdapter().getItemsCount()) {
                        System.out.println("no such row");
                        continue;
                    }
                    dragMiddle(wheel, 0, (wheel.getCurrentItem() - row) * wheel.getChildAt(0).getHeight());
                    idle();
                } else {
                    System.out.println("no such text field");
                    continue;
                }
            } else if (line.startsWith("pull ")) {
                String[] parts = line.split(" ");
                View v = parts.length == 3 ? find(root(a), parts[1], a) : null;
                if (v == null) {
                    System.out.println("no such list");
                    continue;
                }
                pull(v, parts[2].equals("up"));
                idle();
            } else if (line.startsWith("swipe ")) {
                View v = find(root(a), line.substring(6).trim(), a);
                if (v == null) {
                    System.out.println("no such view");
                    continue;
                }
                dragMiddle(v, -v.getRootView().getWidth() / 2f, 0); // leftwards, half the screen's width
                idle();
            } else if (line.startsWith("start ") || line.startsWith("signin ") || line.startsWith("bind ")
                    || line.startsWith("firmware ") || line.startsWith("agree ") || line.startsWith("wait ")
                    || line.startsWith("h5") || line.equals("cities") || line.equals("offline")
                    || line.startsWith("report ") || line.startsWith("config ")
                    || line.matches("(invite|share|notice|message|news|help|reply|version|expire|elsewhere|js) .*")) {
                setUp(a, line.split(" "));
            } else if (line.equals("back")) { // the Back key, sent as the system sends it (to a showing dialog)
                Window.Callback w = dialog(a) != null ? dialog(a) : a;
                w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                idle();
            } else if (line.equals("shot")) {
                shot(a);
                continue;
            } else {
                System.out.println("commands: click ID|TEXT, type ID TEXT, pull ID up|down, swipe ID|TEXT, back, shot, quit,"
                        + " signin ACCOUNT, bind MAC, firmware VERSION, agree DEVICEID, report MAC JSON, config MAC JSON,"
                        + " h5package VERSION, h5 DEVICEID, wait SECONDS, cities, offline, start CLASS [KEY=VALUE ...],"
                        + " invite ACCOUNT, share MAC ACCOUNT, notice TITLE TEXT, message ACCOUNT COUNT [LINK], news COUNT,"
                        + " help COUNT, reply TEXT, version MAINVERSION, expire ACCOUNT [refresh], elsewhere ACCOUNT,"
                        + " h5page DEVICEID, js METHOD [ARG ...]");
                continue;
            }
            a = follow(a, stack, app);
            if (a == null) {
                break;
            }
            show(a);
        }
    }

    /**
     * Answers picture requests, opens the screens started meanwhile (the screen below is paused before the new one
     * resumes, and resumed again when the new one finishes, as on a device), runs the services started, takes the
     * finished screens off the stack; gives the screen on top, or null when the last one has finished.
     */
    private Activity follow(Activity a, Deque<ActivityController<? extends Activity>> stack, Application app)
            throws Exception {
        while (true) {
            while (answerPictureRequest(a)) {
                shadowOf(a).getNextStartedActivity(); // the request is in the list of started screens too
                System.out.println("(a picture was handed to the app)");
                idle();
            }
            Intent next = shadowOf(a).getNextStartedActivity();
            if (next != null && next.getComponent() == null && next.getAction() != null) {
                // an action (the main screen's "HOME"): the activity of the manifest that answers it
                ResolveInfo answers = app.getPackageManager().resolveActivity(next, 0);
                next = answers == null ? null : new Intent(next).setClassName(app, answers.activityInfo.name);
            }
            ShadowActivity.IntentForResult forResult = shadowOf(a).getNextStartedActivityForResult();
            if (next != null && next.getComponent() != null) {
                stack.peek().pause();
                String target = screenClass(next).getName();
                boolean open = false;
                for (ActivityController<? extends Activity> screen : stack) {
                    open |= screen.get().getClass().getName().equals(target);
                }
                while (open && (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                    // CLEAR_TOP: the screens above the open one of that class close, and it is made anew
                    ActivityController<? extends Activity> closed = stack.pop();
                    closed.stop().destroy();
                    open = !closed.get().getClass().getName().equals(target);
                }
                stack.push(start(next));
                a = stack.peek().get();
                if (forResult != null && forResult.intent.filterEquals(next)) {
                    askedForResult.add(a);
                }
            } else if (next != null) {
                System.out.println("started: " + next);
            }
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
                System.out.println("service started: " + service.getComponent().getClassName());
                Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class),
                        service).create().startCommand(0, 1);
                idle();
            }
            for (ActivityController<? extends Activity> finished : new ArrayList<>(stack)) {
                if (!finished.get().isFinishing()) {
                    continue;
                }
                stack.remove(finished);
                if (finished.get() == a) { // the screen on top
                    finished.pause();
                    if (stack.isEmpty()) {
                        finished.stop().destroy();
                        System.out.println("(the last screen has finished: the app is closed)");
                        return null;
                    }
                    if (askedForResult.remove(a)) { // it hands its result to the screen below first
                        shadowOf(stack.peek().get()).receiveResult(a.getIntent(), shadowOf(a).getResultCode(),
                                shadowOf(a).getResultIntent());
                    }
                    stack.peek().resume();
                    a = stack.peek().get();
                }
                finished.stop().destroy();
                idle();
            }
            if (shadowOf(a).peekNextStartedActivity() == null) {
                return a;
            }
        }
    }

    /**
     * Set-up commands of a run: signin ACCOUNT (signs the account in through the app's login, LoginManager.hetLogin
     * with the password 123456, which stores the session and the user that user/get gives; made if new), bind MAC
     * (binds a device of product 1677 for the signed-in user as AddDeviceActivity does, then loads the device list; the
     * product's catalogue entry is the vendor's: a Wi-Fi air monitor), firmware VERSION (the vendor publishes a
     * firmware of that product), agree DEVICEID (the signed-in user accepts a device share), report MAC JSON / config
     * MAC JSON (the device reports run data / its config), h5package VERSION (the vendor publishes the JS SDK and that
     * version of the product's H5 package, zips of the asset pages), h5 DEVICEID (the device screen's H5 check,
     * H5DownManager.checkH5Downloaded, from the current screen), wait SECONDS (lets that much time pass on the main
     * looper: timers and polling run), cities (the vendor fills its city list, weather, AQI and PM2.5 ranking), offline
     * (the network goes away), start CLASS [KEY=VALUE ...] (the current screen starts a screen with string extras, as
     * its callers pass them; VALUE device:ID hands on the bound device of that id); invite ACCOUNT (the signed-in user
     * asks the account, made if new, to be friends), share MAC ACCOUNT (and shares that bound device with it), notice
     * TITLE TEXT (the vendor's notice to all), message ACCOUNT COUNT [LINK] (COUNT vendor messages to the account:
     * notices, or web pages at LINK), news COUNT and help COUNT (the vendor's news and help pages), reply TEXT (the
     * vendor's staff answer the feedback last opened), version MAINVERSION (the vendor publishes that app version with
     * its APK); expire ACCOUNT [refresh] (the account's access token runs out, or its refresh token too), elsewhere
     * ACCOUNT (the account signs in on another phone); h5page DEVICEID (the main screen shows the device page,
     * H5BtnListFragment, switched to that device as the Smart tab would; what the page is handed, its javascript:
     * calls, is printed), js METHOD [ARG ...] (the page's script calls its bridge, bindJavaScript; missing arguments
     * are empty).
     */
    private void setUp(Activity a, String[] w) throws Exception {
        if (w[0].equals("signin")) {
            if (cloud().userId(w[1]) == null) {
                cloud().addAccount(w[1], SecurityUtils.encrypt(DEMO_PASSWORD));
            }
            LoginManager.getInstance().hetLogin(new LoginStateCallback() { // the login screen's call, with its password
                public void loginSuccess(String accessToken, String userName) {
                    UserModel user = UserManager.getInstance().getUserModel(); // as user/get gave it
                    System.out.println("signed in as " + w[1] + " (userId " + user.getUserId() + ", " + user.getUserName() + ")");
                }

                public void queryError(int code, String msg) {
                    System.out.println("signin: " + code + " " + msg);
                }

                public void isFirstLogin(UserModel userModel) {
                }

                public void notFirstLogin(UserModel userModel) {
                }

                public void getThirdIdSuccess(String thirdId, String type) {
                }
            }, w[1], DEMO_PASSWORD);
            idle();
        } else if (w[0].equals("bind")) {
            DeviceBindApi.bind(answer("bind"), "8", w[1], "1677", "");
            idle();
            DeviceManager.getInstance().initDeviceList(answer("getBind"));
            idle();
            System.out.println("device " + w[1] + ": deviceId " + cloud().deviceId(w[1]));
        } else if (w[0].equals("firmware")) {
            System.out.println("firmware " + w[1] + ": deviceVersionId " + cloud().publishFirmware("1677", w[1]));
        } else if (w[0].equals("wait")) {
            for (int k = 0; k < Integer.parseInt(w[1]); k++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                idle();
            }
        } else if (w[0].equals("h5package")) {
            DeviceTesting.publishH5(w[1]);
            System.out.println("H5 package " + w[1] + " of product 1677 and the JS SDK published");
        } else if (w[0].equals("expire")) {
            if (w.length > 2 && w[2].equals("refresh")) {
                cloud().expireRefreshToken(w[1]);
            } else {
                cloud().expireAccessToken(w[1]);
            }
        } else if (w[0].equals("elsewhere")) {
            cloud().openSession(w[1]);
            System.out.println(w[1] + " signed in on another phone");
        } else if (w[0].equals("h5page")) {
            DeviceModel device = DeviceManager.getInstance().getDeviceMap().get(w[1]);
            FragmentManager fragments = ((FragmentActivity) a).getSupportFragmentManager();
            H5BtnListFragment page = (H5BtnListFragment) fragments.findFragmentByTag("h5page");
            if (page == null) {
                page = H5BtnListFragment.newInstance(device);
                fragments.beginTransaction().add(android.R.id.content, page, "h5page").commitNow();
                WebView web = page.getView().findViewById(R.id.device_h5_webview);
                shadowOf(web).performSuccessfulPageLoadClientCallbacks(); // each loadUrl reaches the client
                web.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        System.out.println("page: " + url);
                    }
                });
            }
            page.switchDevice(device);
            idle();
        } else if (w[0].equals("js")) {
            View page = ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("h5page").getView();
            Object bridge = shadowOf((WebView) page.findViewById(R.id.device_h5_webview)).getJavascriptInterface("bindJavaScript");
            for (Method m : bridge.getClass().getMethods()) {
                if (m.getName().equals(w[1]) && m.isAnnotationPresent(JavascriptInterface.class)) {
                    Object[] args = new Object[m.getParameterTypes().length];
                    for (int k = 0; k < args.length; k++) {
                        args[k] = k + 2 < w.length ? w[k + 2] : "";
                    }
                    m.invoke(bridge, args);
                }
            }
            idle();
        } else if (w[0].equals("h5")) {
            H5DownManager.checkH5Downloaded(LaunchApp.<String>answer("H5 page"), a,
                    DeviceManager.getInstance().getDeviceMap().get(w[1]), "设备H5下载");
        } else if (w[0].equals("invite") || w[0].equals("share")) {
            String to = w[w.length - 1];
            if (cloud().userId(to) == null) {
                cloud().addAccount(to, SecurityUtils.encrypt(DEMO_PASSWORD));
            }
            if (w[0].equals("invite")) {
                FriendManager.getInstance().inviteFriend(LaunchApp.<String>answer("invite"), to);
            } else {
                DeviceAuthManager.getInstance().invite(LaunchApp.<String>answer("share"), cloud().deviceId(w[1]), to);
            }
            idle();
        } else if (w[0].equals("notice")) {
            System.out.println("notice " + cloud().postNotice(w[1], w[2]));
        } else if (w[0].equals("message")) {
            for (int k = 1; k <= Integer.parseInt(w[2]); k++) {
                cloud().sendMessage(w[1], (w.length > 3 ? "网页" : "通知") + k, "第" + k + "条消息", w.length > 3 ? w[3] : null);
            }
        } else if (w[0].equals("news") || w[0].equals("help")) {
            for (int k = 1; k <= Integer.parseInt(w[1]); k++) {
                String page = "http://" + cloud().host() + "files/" + w[0] + k + ".html";
                if (w[0].equals("news")) {
                    cloud().addNews("资讯" + k, "", page, "第" + k + "条资讯的简介", page.replace(".html", "-source.html"));
                } else {
                    cloud().addHelp("常见问题" + k, page);
                }
            }
        } else if (w[0].equals("reply")) {
            cloud().replyFeedback(Integer.parseInt(cloud().lastParams("v1/app/customization/common/feedback/replyList")
                    .get("feedbackId")), w[1]);
        } else if (w[0].equals("version")) {
            Map<String, String> v = new HashMap<>();
            v.put("appSign", RuntimeEnvironment.getApplication().getPackageName());
            v.put("appType", "1");
            v.put("mainVersion", w[1]);
            v.put("externalVersion", "1.2." + w[1]);
            v.put("appName", "室内空气");
            v.put("releaseNote", "修复已知问题，提升稳定性");
            System.out.println("version " + w[1] + ": " + cloud().publishVersion(v, "yd-" + w[1] + ".apk",
                    ("APK of version " + w[1]).getBytes("UTF-8")));
        } else if (w[0].equals("report")) {
            cloud().feedRunData(w[1], w[2]);
        } else if (w[0].equals("config")) {
            cloud().reportConfig(w[1], w[2]);
        } else if (w[0].equals("cities")) {
            WeatherAirScreensTest.putAirContent(cloud());
            System.out.println("cities, weather of 广州 and 成都, AQI and PM2.5 rows published");
        } else if (w[0].equals("offline")) {
            shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        } else if (w[0].equals("agree")) {
            DeviceAuthApi.agree(answer("agree"), w[1]);
            idle();
        } else {
            Intent i = new Intent().setClassName(RuntimeEnvironment.getApplication(), w[1]);
            for (int k = 2; k < w.length; k++) {
                String key = w[k].substring(0, w[k].indexOf('=')), value = w[k].substring(w[k].indexOf('=') + 1);
                if (value.startsWith("device:")) { // the bound device of that id, as a screen hands it on
                    i.putExtra(key, DeviceManager.getInstance().getDeviceMap().get(value.substring(7)));
                } else {
                    i.putExtra(key, value);
                }
            }
            a.startActivity(i);
        }
    }

    /** A finger put on the middle of the view and drawn dx, dy pixels, as the view's window gets it. */
    private static void dragMiddle(View v, float dx, float dy) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        drag(v.getRootView(), at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, dx, dy);
    }

    /** A tap on a list row's text (no click of its own up to the row) is the row's tap. */
    private static boolean clickRow(View v) {
        View row = v;
        while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
            if (row.isClickable()) {
                return false;
            }
            row = (View) row.getParent();
        }
        if (!(row.getParent() instanceof AdapterView) || row.isClickable()) {
            return false;
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        return list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** The content of the popup (the weather popup, the Smart tab's device list) while it shows over the screen a, which opened it. */
    private static View popup(Activity a) {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() && p.getContentView().getContext() == a ? p.getContentView() : null;
    }

    /**
     * The vendor's content of the main screen for a run (not for the tests, whose stand-in is shared): its product,
     * the weather and AQI of this machine's city (深圳市, where the location service finds it too) and others', news
     * and a shop.
     */
    private static void mainScreenContent() {
        cloud().putProduct(DeviceTesting.PRODUCT, DeviceTesting.product());
        WeatherAirScreensTest.putAirContent(cloud());
        Map<String, Object> weather = new HashMap<>();
        weather.put("temp", 28);
        weather.put("wtext", "晴");
        weather.put("weatherV2Icon", "");
        cloud().putWeather("101280601", weather);
        cloud().putAqi("101280601", 38, "1");
        cloud().addNews("室内空气与健康", "", "http://news.example/1", "", "");
        cloud().addNews("雾霾天怎样开窗", "", "http://news.example/2", "", "");
        cloud().addShopLink("http://shop.example/");
    }

    private static <T> ICallback<T> answer(final String name) {
        return new ICallback<T>() {
            public void onSuccess(T data, int id) {
                System.out.println(name + ": ok" + (data instanceof String ? " " + data : ""));
            }

            public void onFailure(int code, String msg, int id) {
                System.out.println(name + ": " + code + " " + msg);
            }
        };
    }

    private static void prompt() {
        System.out.print("> ");
        System.out.flush();
    }

    private ActivityController<? extends Activity> start(Intent i) throws Exception {
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(screenClass(i), i).setup();
        idle();
        return screen;
    }

    /** The activity class that the intent opens (an activity-alias opens its target). */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> screenClass(Intent i) throws Exception {
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(i, 0).activityInfo;
        return (Class<? extends Activity>) Class.forName(info.targetActivity != null ? info.targetActivity : info.name);
    }

    /** Runs the main looper a while, so that answers of the stand-in arrive. */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The activity's showing dialog, or null (a dialog of a finished screen went with it). */
    private static Dialog dialog(Activity a) {
        Dialog d = ShadowDialog.getLatestDialog();
        Context c = d == null ? null : d.getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return d != null && d.isShowing() && (c == a || !(c instanceof Activity)) ? d : null;
    }

    /** The showing popup, else the showing dialog's window, else the activity's. */
    private static View root(Activity a) {
        if (popup(a) != null) {
            return popup(a);
        }
        Dialog d = dialog(a);
        return d != null ? d.getWindow().getDecorView() : a.getWindow().getDecorView();
    }

    private void show(Activity a) throws Exception {
        System.out.println("== " + a.getClass().getName() + " ==");
        dump(a.getWindow().getDecorView(), a, "  ");
        Dialog d = dialog(a);
        if (d != null) {
            System.out.println("  -- dialog --");
            dump(d.getWindow().getDecorView(), a, "    ");
        }
        if (popup(a) != null) {
            System.out.println("  -- popup --");
            dump(popup(a), a, "    ");
        }
        if (ShadowToast.shownToastCount() > toasts) { // a toast shown since (the same text again too)
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        toasts = ShadowToast.shownToastCount();
        shot(a);
    }

    private void shot(Activity a) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        root.draw(canvas);
        if (popup(a) != null) { // drawn where it shows
            int[] at = new int[2];
            popup(a).getLocationOnScreen(at);
            canvas.translate(at[0], at[1]);
            popup(a).draw(canvas);
        }
        File dir = new File("target/screenshots");
        dir.mkdirs();
        File f = new File(dir, String.format("%02d-%s.png", ++shots, a.getClass().getSimpleName()));
        try (FileOutputStream o = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("screenshot: " + f.getAbsolutePath());
    }

    private static void dump(View v, Activity a, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String id = v.getId() > 0 ? idName(a, v.getId()) : "";
            System.out.println(indent + "[" + v.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + "] "
                    + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), a, indent);
            }
        }
    }

    private static String idName(Activity a, int id) {
        try {
            return a.getResources().getResourceEntryName(id);
        } catch (Exception e) {
            return "";
        }
    }

    /** The view of that id or text: the first that shows on the screen (as a finger finds it), else the first. */
    private static View find(View root, String key, Activity a) {
        View v = find(root, key, a, true);
        return v != null ? v : find(root, key, a, false);
    }

    private static View find(View v, String key, Activity a, boolean onScreen) {
        if (v.getVisibility() != View.VISIBLE || onScreen && !v.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        if (v.getId() > 0 && key.equals(idName(a, v.getId()))) {
            return v;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(key)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = find(((ViewGroup) v).getChildAt(i), key, a, onScreen);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** tools/run-app.sh [ActivityClass]: interactive, commands on stdin. */
    public static void main(String[] args) {
        System.setProperty("launch.interactive", "true");
        if (System.getProperty("standin.location.city") == null) {
            System.setProperty("standin.location.city", "深圳市");
        }
        if (args.length > 0) {
            System.setProperty("launch.activity", args[0]);
        }
        Result result = JUnitCore.runClasses(LaunchApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
