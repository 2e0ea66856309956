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
import android.widget.ListView;

import com.calsalio.common.business.manager.TokenManager;
import com.calsalio.common.model.AuthModel;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.utils.GsonUtil;

import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import standin.cloud.CloudServer;

/**
 * The cloud stand-in for tests and the start tool. Extend it (its @BeforeClass runs before Robolectric starts the
 * Application) or call start() first: the stand-in is started once (per JVM and Robolectric sandbox), the system
 * property yd.server.host is set to its "http://127.0.0.1:port/" (so are yd.weixin.host and yd.weibo.host, with the
 * app's WeChat and Weibo keys).
 */
public abstract class TestCloud {
    private static CloudServer cloud;

    @BeforeClass
    public static synchronized void start() throws Exception {
        if (cloud == null) {
            cloud = new CloudServer().start();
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
        float x = view.getWidth() / 5f, y = view.getHeight() / 2f;
        float dy = (up ? -200 : 200) * view.getResources().getDisplayMetrics().density;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < actions.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + 50 * i, actions[i], x, y + dy * Math.min(i, 2) / 2, 0);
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
