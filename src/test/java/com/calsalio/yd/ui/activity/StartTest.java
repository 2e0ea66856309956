/*
 * Exercises the launch path and the main screen under Robolectric. It covers the splash timing,
 * the three tabs, the smart tab's readings and check, the city weather panel and its relocation
 * prompt, and the find tab's links. It also covers sharing, each My tab entry and the pre-release
 * switch. Most waits go through waitFor, which moves the main looper's clock 100 ms per poll so
 * that timers and delayed posts come due. Global state is reset afterwards: the location property
 * in locatedNowhere and the server host in a finally block.
 */
package com.calsalio.yd.ui.activity;

import static com.calsalio.device.DeviceTesting.bind;
import static com.calsalio.device.DeviceTesting.signInUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.friend.ui.FriendListActivity;
import com.calsalio.yd.R;
import com.calsalio.yd.manager.MyDeviceManager;
import com.calsalio.yd.testing.TestCloud;
import com.calsalio.yd.ui.CommWebViewAvtivity;
import com.calsalio.yd.ui.faceback.FeedBackActivity;
import com.calsalio.yd.ui.model.CityModel;
import com.calsalio.yd.ui.model.MainbroadairModel;
import com.calsalio.yd.ui.tab.FindTabHolder;
import com.calsalio.yd.ui.tab.MyTabHolder;
import com.calsalio.yd.ui.tab.SmartTabHolder;
import com.calsalio.yd.utils.CityLocationManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import org.litepal.crud.DataSupport;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** The start, the main screen and its three tabs, with the My tab's entries. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends TestCloud {
    @After
    public void locatedNowhere() {
        // System properties are shared by the whole JVM, so the located city set by inCity is
        // cleared after each test.
        System.clearProperty("standin.location.city");
    }

    /** Lets the main looper's clock run (timers, delayed messages, layout) until the condition holds. */
    private static void waitFor(final Callable<Boolean> condition) throws Exception {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The clock moves before each test of the condition, so a two-second delay comes
                // due within about twenty polls.
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                return condition.call();
            }
        });
    }

    private static <T extends Fragment> T tab(MainActivity main, Class<T> c) {
        // Only fragments already added to the manager are searched, so a tab not yet created gives
        // null.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) {
                // The first fragment of the class is returned, so one instance per tab class is
                // assumed.
                return c.cast(f);
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        // The decor view covers the whole window, so ids inside the tabs' fragments are found too.
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Signs the account in, its profile as the stand-in gives it (no picture yet). */
    private static void signedIn(String account) {
        signInUser(account);
        // The profile JSON carries the cloud's id for the account, the account as user name and an
        // empty avatar.
        UserManager.getInstance().setUserModel("{\"userId\":\"" + cloud().userId(account) + "\",\"userName\":\"" + account
                + "\",\"avatar\":\"\"}");
    }

    /** The vendor's weather and air content (WeatherAirScreensTest's), the city the location service finds, and the stored city. */
    private static void inCity(String located, String stored) {
        WeatherAirScreensTest.putAirContent(cloud());
        // Cleared again in locatedNowhere after each test.
        System.setProperty("standin.location.city", located);
        CityModel city = new CityModel();
        city.setCityName(stored);
        // The stored city is saved both as the selected city and as the last located one.
        CityLocationManager.saveSelectedCity(city, RuntimeEnvironment.getApplication());
        CityLocationManager.saveLocationCity(city, RuntimeEnvironment.getApplication());
    }

    /** The main screen, once it shows the current device's readings (CO₂ row = "N ppm"). */
    private MainActivity mainWithReadings(final MainActivity main, final String co2) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) main.findViewById(R.id.list_element);
                // The wait needs all three reading rows and the CO₂ row's value; e.g. co2 600 must
                // show as 600 ppm.
                return list != null && list.getChildCount() == 3
                        && text(list.getChildAt(1), R.id.tv_show_element_dlqi_value).equals(co2 + " ppm");
            }
        });
        return main;
    }

    @Test
    public void theLauncherShowsTheSplashForTwoSecondsThenTheMainScreenWithItsThreeTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The launcher intent resolves to the splash screen and the HOME action to the main
        // screen.
        assertEquals(SplashActivity.class.getName(), app.getPackageManager().resolveActivity(launcher, 0).activityInfo.name);
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(new Intent("HOME"), 0).activityInfo.name);

        SplashActivity splash = open(SplashActivity.class, launcher);
        // Nothing has started at 1.9 seconds, and the main screen has started by 2.1, so the
        // hand-off falls between the two.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = open(MainActivity.class, next);
        assertEquals("智能", text(main, R.id.rb_smart));
        assertEquals("发现", text(main, R.id.rb_find));
        assertEquals("我的", text(main, R.id.rb_my));
        assertTrue(((RadioButton) main.findViewById(R.id.rb_smart)).isChecked());
        assertTrue(tab(main, SmartTabHolder.class).isVisible());
        // Each radio button shows its tab and hides the previous one once the looper runs the
        // fragment transaction.
        main.findViewById(R.id.rb_find).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(tab(main, FindTabHolder.class).isVisible());
        assertFalse(tab(main, SmartTabHolder.class).isVisible());
        main.findViewById(R.id.rb_my).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(tab(main, MyTabHolder.class).isVisible());
        assertFalse(tab(main, FindTabHolder.class).isVisible());

        // The first back press leaves the main screen open, and the second closes it.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void theSmartTabShowsTheDevicesReadingsAndACheckCountsDownAndReports() throws Exception {
        signedIn("13900001401");
        bind("A0B1C2D31401");
        // Per the checks below, pm3, pm25 and pm10 feed the dust row, co2 the oxygen row and
        // electrRadiation the radiation row.
        cloud().feedRunData("A0B1C2D31401", "{\"pm3\":\"20000\",\"pm25\":\"50\",\"pm10\":\"3\",\"co2\":\"600\",\"electrRadiation\":\"30\"}");
        MainActivity main = mainWithReadings(open(MainActivity.class, null), "600");

        ListView list = (ListView) main.findViewById(R.id.list_element);
        assertEquals("粉尘", text(list.getChildAt(0), R.id.tv_show_element_name));
        assertEquals("20000", text(list.getChildAt(0), R.id.headVaTv));
        Map<String, String> dust = new HashMap<>();
        // The dust row's first six sub-items are collected by name, so the checks do not depend on
        // their order.
        for (int i = 0; i < 6; i++) {
            dust.put(((MainbroadairModel) list.getAdapter().getItem(0)).getSub().get(i).getName(),
                    ((MainbroadairModel) list.getAdapter().getItem(0)).getSub().get(i).getValue());
        }
        assertEquals("3", dust.get("PM 2.5"));     // 20000 × 0.00015
        assertEquals("7", dust.get("PM 10"));      // 50 × 0.08 + 3
        // CO₂ at 600 reads 不缺氧; in the switching test 500 reads the same and 2000 reads 微缺氧.
        assertEquals("不缺氧", text(list.getChildAt(1), R.id.tv_show_element_value));
        assertEquals("30 μW", text(list.getChildAt(2), R.id.tv_show_element_dlqi_value));
        assertEquals(1, DataSupport.findAll(DeviceModel.class).size()); // the device list's copy is kept

        final TextView check = (TextView) list.getChildAt(1).findViewById(R.id.btn_element);
        // The check button on the CO₂ row starts a countdown whose text ends in s.
        check.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return check.getText().toString().endsWith("s");
            }
        });
        // By the time the countdown shows, the check has already sent the device a config, which
        // is read back here from the cloud.
        assertTrue(cloud().deviceConfig("A0B1C2D31401").contains("\"type\":4"));
        // Ninety one-second steps let the countdown run out, after which the button reads 检测 again
        // and the success toast has shown.
        for (int s = 0; s < 90; s++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertEquals("检测", check.getText().toString());
        assertEquals("检测成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchingDevicesShowsTheOthersReadings() throws Exception {
        signedIn("13900001402");
        DeviceModel first = bind("A0B1C2D31402");
        cloud().feedRunData("A0B1C2D31402", "{\"pm3\":\"100\",\"co2\":\"500\"}");
        DeviceModel second = bind("A0B1C2D31403");
        cloud().feedRunData("A0B1C2D31403", "{\"pm3\":\"100\",\"co2\":\"2000\"}");
        final MainActivity main = open(MainActivity.class, null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Which bound device is selected first is not fixed, so the test waits for either
                // one and branches on it.
                return MyDeviceManager.getInstance(main).getSelectedDevice() != null;
            }
        });
        boolean firstShown = MyDeviceManager.getInstance(main).getSelectedDevice().getDeviceId().equals(first.getDeviceId());
        final DeviceModel other = firstShown ? second : first;
        mainWithReadings(main, firstShown ? "500" : "2000");

        main.findViewById(R.id.rePopWind).performClick();
        // The device picker is a PopupWindow, and the application shadow returns the latest one
        // shown.
        PopupWindow spinner = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(spinner.isShowing());
        ListView devices = (ListView) spinner.getContentView().findViewById(R.id.listview);
        for (int i = 0; i < devices.getAdapter().getCount(); i++) {
            // the spinner lists the device manager's models (by their string form)
            if (devices.getAdapter().getItem(i).equals(DeviceManager.getInstance().getDeviceMap().get(other.getDeviceId()).toString())) {
                // No row view is passed; the click reaches the item listener by position alone.
                devices.performItemClick(null, i, i);
            }
        }
        mainWithReadings(main, firstShown ? "2000" : "500");
        assertEquals(other.getDeviceId(), MyDeviceManager.getInstance(main).getSelectedDevice().getDeviceId());
        // The switch also changes the oxygen text: 2000 reads 微缺氧 and 500 reads 不缺氧.
        assertEquals(firstShown ? "微缺氧" : "不缺氧", text(((ListView) main.findViewById(R.id.list_element)).getChildAt(1), R.id.tv_show_element_value));
    }

    @Test
    public void signedOutWithNoDeviceTheAqiPanelShowsTheSelectedCitysWeatherAndAqi() throws Exception {
        inCity("广州", "广州");
        final MainActivity main = open(MainActivity.class, null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Signed out with no device, the panel shows the stored city's AQI and weather
                // from the content inCity supplied.
                return text(main, R.id.tv_show_aqi_value).equals("062") && text(main, R.id.weather_text).equals("多云");
            }
        });

        assertEquals("广州", text(main, R.id.tv_show_city));
        assertEquals("空气质量:良", text(main, R.id.tv_show_aqi_cls));
        assertEquals("目前城市排名 3", text(main, R.id.tv_show_rank));
        assertEquals("击败了全国 50 %的城市", text(main, R.id.tv_show_percent));
        assertEquals("26℃", text(main, R.id.weather_temp));
        // The rf_two view stays hidden in this state.
        assertEquals(View.GONE, main.findViewById(R.id.rf_two).getVisibility());
    }

    @Test
    public void theLocatedCityIsOfferedWhenItDiffersAndTakenOnYes() throws Exception {
        // Located 成都 differs from the stored 广州, so the screen offers a switch.
        inCity("成都", "广州");
        final MainActivity main = open(MainActivity.class, null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // The wait needs both a showing dialog and the stored city's weather on screen.
                return d != null && d.isShowing() && text(main, R.id.weather_text).equals("多云");
            }
        });
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(shows(prompt.getWindow().getDecorView(), "检测到您当前的位置为成都, 是否切换到当前位置？"));

        // clickText finds the 是 button by its label anywhere in the dialog.
        clickText(prompt.getWindow().getDecorView(), "是");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Taking the offer reloads the weather for 成都 and shows it as the city.
                return text(main, R.id.weather_text).equals("小雨") && text(main, R.id.tv_show_city).equals("成都");
            }
        });
        // The choice is also saved as the selected city.
        assertEquals("成都", CityLocationManager.getSelectedCity(main).getCityName());
    }

    private static boolean clickText(View v, String label) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(label)) {
            // performClick returns true only when a click listener ran, so a matching label with
            // no listener lets the search go on to later siblings.
            return v.performClick();
        }
        if (v instanceof android.view.ViewGroup) {
            // The search is depth-first through children in order and stops at the first click
            // that is handled.
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (clickText(((android.view.ViewGroup) v).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theFindTabsBannerAndShopTileOpenTheirPages() throws Exception {
        cloud().addNews("PM2.5 与健康", "", "http://news.example/pm25", "", "");
        cloud().addNews("开窗通风的时机", "", "http://news.example/window", "", "");
        cloud().addShopLink("http://shop.example/");
        final MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.rb_find).performClick();
        ShadowLooper.idleMainLooper();
        final View find = tab(main, FindTabHolder.class).getView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The banner counts as loaded once viewGroup has two children, as many as the news
                // items added, and the pager has at least one page.
                return ((android.view.ViewGroup) find.findViewById(R.id.viewGroup)).getChildCount() == 2
                        && ((android.view.ViewGroup) find.findViewById(R.id.view_pager_content)).getChildCount() > 0;
            }
        });

        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) find.findViewById(R.id.view_pager_content);
        View page = null;
        // A ViewPager holds only the pages it has created, and the loop keeps the last match, so
        // the wanted page must be among them.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (text(pager.getChildAt(i), R.id.headName).equals("PM2.5 与健康")) {
                page = pager.getChildAt(i);
            }
        }
        // The page's image view opens the news link in the web screen.
        page.findViewById(R.id.user_center_avatar).performClick();
        Intent news = shadowOf(main).getNextStartedActivity();
        assertEquals(CommWebViewAvtivity.class.getName(), news.getComponent().getClassName());
        assertEquals("http://news.example/pm25", news.getStringExtra("URL"));

        find.findViewById(R.id.shopRela).performClick();
        // The shop screen starts some time after the tap, so the test waits with peek, which
        // leaves the intent queued for the read below.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(main).peekNextStartedActivity() != null;
            }
        });
        Intent shop = shadowOf(main).getNextStartedActivity();
        assertEquals(CommWebViewAvtivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("http://shop.example/", shop.getStringExtra("URL"));
        assertEquals("示例商城", shop.getStringExtra("Name"));
    }

    @Test
    public void theShareButtonSharesTheScreenshotToQQ() throws Exception {
        signedIn("13900001404");
        bind("A0B1C2D31404");
        cloud().feedRunData("A0B1C2D31404", "{\"pm3\":\"100\",\"co2\":\"700\"}");
        MainActivity main = mainWithReadings(open(MainActivity.class, null), "700");

        main.findViewById(R.id.iv_show_share).performClick();
        // The share dialog appears some time after the tap, so the test waits for one holding the
        // share_qq_friend button.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.share_qq_friend) != null;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.share_qq_friend).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Success is seen only through the toast text.
                return "分享成功!".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** The My tab's entry opens its screen, which starts. */
    private void opens(MainActivity main, View my, int entry, Class<? extends Activity> screen) {
        my.findViewById(entry).performClick();
        // Running the looper lets the click's activity start go through before the queue is read.
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // The opened screen must still be open after it is created, so it does not close itself at
        // once.
        assertFalse(open(screen, started).isFinishing());
    }

    @Test
    public void eachMyTabEntryOpensItsScreenAndThoseOfAnAccountSignInFirst() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.rb_my).performClick();
        ShadowLooper.idleMainLooper();
        View my = tab(main, MyTabHolder.class).getView();
        assertEquals("未登录", text(my, R.id.tv_user_name));
        // While signed out, each of these five entries leads to the sign-in screen.
        for (int entry : new int[]{R.id.sdv_user_iv, R.id.itemview_mydevice, R.id.itemview_mymsg, R.id.itemview_myfriend,
                R.id.itemview_feedback}) {
            opens(main, my, entry, LoginActivity.class);
        }
        // These three open their own screens without an account.
        opens(main, my, R.id.rl_right, SettingActivity.class);
        opens(main, my, R.id.itemview_modify, RepairApplyAvtivity.class);
        opens(main, my, R.id.itemview_repair, MyRepairActivity.class);

        // The same my view is reused after signing in, so each entry checks the sign-in state when
        // it is clicked.
        signedIn("13900001405");
        opens(main, my, R.id.sdv_user_iv, UserInfoNewActivity.class);
        opens(main, my, R.id.itemview_mydevice, DeviceListActivity.class);
        opens(main, my, R.id.itemview_mymsg, TbMsgCenterActivity.class);
        opens(main, my, R.id.itemview_myfriend, FriendListActivity.class);
        opens(main, my, R.id.itemview_feedback, FeedBackActivity.class);
    }

    @Test
    public void thePreReleaseSwitchSignsOutAndPointsTheAppAtItsHost() throws Exception {
        // SERVER_HOST is a writable static, so it is saved here and restored in finally.
        String host = ComUrls.SERVER_HOST;
        signedIn("13900001406");
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.rb_my).performClick();
        ShadowLooper.idleMainLooper();
        View my = tab(main, MyTabHolder.class).getView();
        try {
            // One tap changes the host, signs out and resets the tab's user name.
            my.findViewById(R.id.pre_outer_network).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals("test.api.cloud.example/", ComUrls.SERVER_HOST);
            assertFalse(LoginManager.isLogin());
            assertEquals("已切换至预发布环境", ShadowToast.getTextOfLatestToast());
            assertEquals("未登录", text(my, R.id.tv_user_name));
        } finally {
            // Restored even when an assertion fails, because the changed static would otherwise
            // stay for the rest of the JVM.
            ComUrls.SERVER_HOST = host;
        }
    }
}
