/*
 * Robolectric tests drive the device list, add, info, rename, fan setting and data table screens
 * end to end. Each test signs a user in or out, binds devices and seeds config or run data through
 * cloud(), then opens activities, taps their views and checks toasts, shown text, DeviceManager's
 * map, the local cache and the parameters the cloud last received. A screen started by another is
 * taken from the starter's next started intent. Asynchronous work is awaited with waitShown,
 * waitFinished or idleUntil before asserting. Private helpers find a list row, the fan switch's
 * drawable, the shown date and a day cell in the calendar dialog.
 */
package com.calsalio.yd.ui.activity;

import static com.calsalio.device.DeviceTesting.bind;
import static com.calsalio.device.DeviceTesting.loadDevices;
import static com.calsalio.device.DeviceTesting.signInUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshListView;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.control.DeviceLocalCacheManager;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.device.ui.detail.ModifyDeviceNameActivity;
import com.calsalio.yd.R;
import com.calsalio.yd.testing.TestCloud;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;

import hirondelle.date4j.DateTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

/** The yd device screens against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest extends TestCloud {
    /** A tap on the list's row of that device index (the list's header row comes first). */
    private static void tapRow(Activity screen, int index) {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.mode_list)).getRefreshableView();
        // Child, position and item id all use index + 1 because position 0 is the header, so
        // device 0 is child 1; the row must already be laid out for getChildAt to return it.
        list.performItemClick(list.getChildAt(index + 1), index + 1, list.getItemIdAtPosition(index + 1));
    }

    @Test
    public void aDeviceBoundByMacShowsInMyDevices() throws Exception {
        signInUser("13900000111");
        Activity list = open(DeviceListActivity.class, null);
        // Waiting for the empty-list text first shows the newly signed-in user starts with no
        // devices.
        waitShown(list, "还没有绑定设备");
        list.findViewById(R.id.right_img_one).performClick();
        Activity add = open(shadowOf(list).getNextStartedActivity());

        // An address of only five octets is refused with a toast, and the add screen stays open.
        type(add, R.id.address, "A0:B1:C2:D3:E4");
        add.findViewById(R.id.bind_rel).performClick();
        assertEquals("mac格式错误, 请重新输入", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        // With six octets the bind goes through: the button text changes while binding, and the
        // request's mac has the colons stripped, so "A0:B1:C2:D3:E4:71" is sent as "A0B1C2D3E471".
        type(add, R.id.address, "A0:B1:C2:D3:E4:71");
        add.findViewById(R.id.bind_rel).performClick();
        assertEquals("绑定中...", ((TextView) add.findViewById(R.id.bind_text)).getText().toString());
        waitFinished(add);
        assertEquals("A0B1C2D3E471", cloud().lastParams("v1/device/bind").get("mac"));
        waitShown(list, "MAC：A0B1C2D3E471");
        assertTrue(shows(list.getWindow().getDecorView(), "空气检测仪"));
    }

    @Test
    public void aDeviceRenamedFromItsInfoIsRenamedInTheListAndUnbound() throws Exception {
        signInUser("13900000112");
        // Bound through the helper, not the UI, so the list shows the device as soon as it loads.
        DeviceModel device = bind("A0B1C2D3E472");
        Activity list = open(DeviceListActivity.class, null);
        waitShown(list, "空气检测仪");
        tapRow(list, 0);
        Activity info = open(shadowOf(list).getNextStartedActivity());
        assertTrue(shows(info.getWindow().getDecorView(), "mac：A0B1C2D3E472"));

        info.findViewById(R.id.rl_device_Name).performClick();
        // The rename screen is started for a result; the request is kept so that result can be
        // handed back to the info screen.
        ShadowActivity.IntentForResult request = shadowOf(info).getNextStartedActivityForResult();
        Activity rename = open(request.intent);
        assertTrue(rename instanceof ModifyDeviceNameActivity);
        type(rename, R.id.editText_ModifyDeviceName, "客厅检测仪");
        rename.findViewById(R.id.right_text).performClick();
        waitFinished(rename);
        // The rename updates DeviceManager's map on its own, before the info screen receives any
        // result.
        assertEquals("客厅检测仪", DeviceManager.getInstance().getDeviceMap().get(device.getDeviceId()).getDeviceName());
        // Robolectric does not pass results between activities by itself, so rename's result code
        // and intent are delivered to info by hand, which then updates its name field.
        shadowOf(info).receiveResult(request.intent, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        assertEquals("客厅检测仪", ((TextView) info.findViewById(R.id.tv_device_name)).getText().toString());
        waitShown(list, "客厅检测仪");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the screen takes no second tap within a second
        info.findViewById(R.id.delDevice).performClick();
        waitFinished(info);
        assertEquals("解除成功", ShadowToast.getTextOfLatestToast());
        waitShown(list, "还没有绑定设备");
        // The device is gone on the cloud side too, not just from the list.
        assertTrue(loadDevices().isEmpty());
    }

    @Test
    public void fanChildLockAndWindLevelAreSubmittedAndReadBack() throws Exception {
        signInUser("13900000113");
        final DeviceModel device = bind("A0B1C2D3E473");
        // The config holds childPro 1 and the run data holds a standard wind stall of 5, which the
        // screen must read back.
        cloud().reportConfig("A0B1C2D3E473", "{\"childPro\":1}");
        cloud().feedRunData("A0B1C2D3E473", "{\"standardWindStall\":5,\"naturalWindStall\":1,\"sleepWindStall\":3}");
        // A bare host activity lets FanSettingActivity.start build its own launch intent.
        Activity host = open(Activity.class, null);
        FanSettingActivity.start(host, device.getDeviceId());
        final Activity fan = open(shadowOf(host).getNextStartedActivity());
        // Once the cache holds a config containing childPro, the screen has loaded what the cloud
        // reported.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                String config = DeviceLocalCacheManager.getInstance(device.getDeviceId()).getConf();
                return config != null && config.contains("childPro");
            }
        });
        assertTrue(shows(fan.getWindow().getDecorView(), "5档"));
        // Stall 5 is shown as the "5档" text and as seek bar progress 4, one below the stall.
        assertEquals(4, ((SeekBar) fan.findViewById(R.id.sb_standard)).getProgress());
        // childPro 1 shows the closed switch.
        assertEquals(R.mipmap.switch_close, switchShown(fan));

        fan.findViewById(R.id.ib_switch).performClick();
        assertEquals(R.mipmap.switch_open, switchShown(fan));
        SeekBar sleep = (SeekBar) fan.findViewById(R.id.sb_sleep);
        // The start and stop tracking calls are made by hand around setProgress, as a user's drag
        // would make them.
        shadowOf(sleep).getOnSeekBarChangeListener().onStartTrackingTouch(sleep);
        sleep.setProgress(1);
        shadowOf(sleep).getOnSeekBarChangeListener().onStopTrackingTouch(sleep);
        // Waits until the submitted config reaches the cloud, then checks that the opened switch
        // went with it as childPro 2.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return cloud().deviceConfig("A0B1C2D3E473").contains("\"wind\":19");
            }
        });
        assertTrue(cloud().deviceConfig("A0B1C2D3E473").contains("\"childPro\":2"));

        close(fan); // the user leaves the screen and opens it again: it shows what the device's config now holds
        final Activity again = open(new Intent(RuntimeEnvironment.getApplication(), FanSettingActivity.class)
                .putExtra("deviceId", device.getDeviceId()));
        // Reading the config back is asynchronous, so the test waits for the open switch rather
        // than asserting at once.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return switchShown(again) == R.mipmap.switch_open;
            }
        });
    }

    /** Signed out there is no device map: the fan screen still opens, and a change is refused as for a device out of reach. */
    @Test
    public void signedOutTheFanScreenOpensAndRefusesAChange() throws Exception {
        LoginManager.logout();
        // No device is bound and no user is signed in; the id is only passed as the extra.
        Activity fan = open(new Intent(RuntimeEnvironment.getApplication(), FanSettingActivity.class).putExtra("deviceId", "10001"));
        fan.findViewById(R.id.ib_switch).performClick();
        assertEquals("设备已离线", ShadowToast.getTextOfLatestToast());
    }

    private static int switchShown(Activity fan) {
        // getCreatedFromResId gives the resource id the background drawable was built from, so it
        // can be compared with the mipmap ids.
        return shadowOf(fan.findViewById(R.id.ib_switch).getBackground()).getCreatedFromResId();
    }

    @Test
    @Config(qualifiers = "w360dp-h1000dp")
    public void theDataTableShowsTheDaysAndTheMonthsRowsAndRefusesAFutureDate() throws Exception {
        signInUser("13900000114");
        DeviceModel device = bind("A0B1C2D3E474");
        // Two readings today, at 11:00 and 13:00, with co2 650 and 750; the day view shows the
        // later one, 750, and the month view shows 700, their mean (650 + 750) / 2.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 11);
        cloud().feedRunData("A0B1C2D3E474", "{\"pm3\":\"1200\",\"co2\":\"650\",\"electrRadiation\":\"40\"}", day.getTimeInMillis());
        day.set(Calendar.HOUR_OF_DAY, 13);
        cloud().feedRunData("A0B1C2D3E474", "{\"pm3\":\"1200\",\"co2\":\"750\",\"electrRadiation\":\"40\"}", day.getTimeInMillis());
        // day still holds today at 13:00 and is used later as the calendar day to tap.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());

        FragmentActivity table = open(DataTableActivity.class, new Intent().putExtra("DeviceModel", device));
        waitShown(table, "750 ppm");
        assertEquals(today, cloud().lastParams("v1/app/customization/common/report/day").get("date"));
        assertTrue(shows(table.getWindow().getDecorView(), "40 μW"));
        assertTrue(shows(table.getWindow().getDecorView(), "粉尘"));

        table.findViewById(R.id.tv_mouth).performClick();
        waitShown(table, "700 ppm");
        // The month request carries only yyyy-MM, the first seven characters of today's date.
        assertEquals(today.substring(0, 7), cloud().lastParams("v1/app/customization/common/report/month").get("date"));

        // Stepping right from today is refused, while stepping left moves the shown date to
        // yesterday.
        table.findViewById(R.id.rlayout_right).performClick();
        assertEquals("不能选择超过当前时间的日期", ShadowToast.getTextOfLatestToast());
        table.findViewById(R.id.rlayout_left).performClick();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime()), shownDate(table));

        table.findViewById(R.id.ll_date).performClick();
        // Idling lets the dialog fragment's transaction commit, so it can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        CaldroidFragment calendar = (CaldroidFragment) table.getSupportFragmentManager().findFragmentByTag("CALDROID_DIALOG_FRAGMENT");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // The grid searched is the one for yesterday's month, the date now selected; tomorrow is
        // refused with a toast and the dialog stays up.
        tapDay(calendar, yesterday, tomorrow);
        assertEquals("不能选择超过当前时间的日期", ShadowToast.getTextOfLatestToast());
        assertTrue(calendar.getDialog().isShowing());
        // Tapping today is accepted: the shown date changes, and after idling the dialog fragment
        // is removed.
        tapDay(calendar, yesterday, day);
        assertEquals(today, shownDate(table));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(calendar.isAdded());
    }

    private static String shownDate(Activity table) {
        return ((TextView) table.findViewById(R.id.tv_show_date)).getText().toString();
    }

    /** A tap on the day in the calendar's grid of the month shown (that of the selected date). */
    private static void tapDay(CaldroidFragment calendar, Calendar shown, Calendar day) {
        // Every Caldroid grid in the dialog is collected, since the dialog can hold grids for
        // several months.
        List<GridView> grids = new ArrayList<>();
        grids(calendar.getDialog().getWindow().getDecorView(), grids);
        for (GridView grid : grids) {
            List<DateTime> days = ((CaldroidGridAdapter) grid.getAdapter()).getDatetimeList();
            // Cell 15 is checked because the leading days of the previous month fill less than a
            // week, so it always lies in the grid's own month; Calendar months count from 0 and
            // DateTime months from 1, hence the + 1.
            if (days.get(15).getMonth() == shown.get(Calendar.MONTH) + 1) {
                for (int i = 0; i < days.size(); i++) {
                    if (days.get(i).getYear() == day.get(Calendar.YEAR) && days.get(i).getMonth() == day.get(Calendar.MONTH) + 1
                            && days.get(i).getDay() == day.get(Calendar.DAY_OF_MONTH)) {
                        // Position and id are both the cell index i.
                        grid.performItemClick(grid.getChildAt(i), i, i);
                        return;
                    }
                }
            }
        }
        // Also reached when the grid of the shown month does not contain the requested day.
        throw new AssertionError("no grid of the month shown");
    }

    private static void grids(View v, List<GridView> found) {
        // The search is depth first; a matching grid is added and its children are still searched.
        if (v instanceof GridView && ((GridView) v).getAdapter() instanceof CaldroidGridAdapter) {
            found.add((GridView) v);
        }
        // The instanceof check in the loop condition makes the loop run zero times for a view that
        // is not a ViewGroup.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            grids(((ViewGroup) v).getChildAt(i), found);
        }
    }
}
