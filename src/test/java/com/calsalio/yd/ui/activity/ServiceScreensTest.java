/*
 * Opens the repair, news, help, settings and about screens under Robolectric against the test
 * cloud and checks what each sends or starts. Helpers unwrap the pull-to-refresh list to the
 * screen's own adapter, wait for rows, dialogs and files, and tap rows at the matching list
 * position. The settings test registers the test object on the default EventBus, whose onEvent
 * counts each LogoutEvent in logoutsPosted. The update tests publish a package's bytes, wait until
 * the downloaded file has their length, then compare contents and the notification the download
 * leaves.
 */
package com.calsalio.yd.ui.activity;

import static com.calsalio.device.DeviceTesting.signInUser;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.calsalio.account.event.LogoutEvent;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.widget.ItemLinearLayout;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.version.model.AppVersionModel;
import com.calsalio.yd.R;
import com.calsalio.yd.model.HelpItemModel;
import com.calsalio.yd.model.NewsItemModel;
import com.calsalio.yd.model.RepairListModel;
import com.calsalio.yd.tbapi.TbYDapi;
import com.calsalio.yd.testing.TestCloud;
import com.calsalio.yd.ui.CommWebViewAvtivity;
import com.calsalio.yd.update.UpdateService;
import com.calsalio.yd.utils.ApkUpdateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

/** Repair, news and help pages, settings, about and the app update, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServiceScreensTest extends TestCloud {
    /**
     * Raised by onEvent while this object is registered; only settingsSignOut registers it, so it
     * stays 0 in the other tests.
     */
    private int logoutsPosted;

    private static ListView listOf(Activity screen) {
        // mode_list is a PullToRefreshBase, and its refreshable view is the ListView that holds
        // the rows.
        return (ListView) ((PullToRefreshBase<?>) screen.findViewById(R.id.mode_list)).getRefreshableView();
    }

    private static ListAdapter rows(Activity screen) {
        ListAdapter a = listOf(screen).getAdapter();
        // A header on the ListView wraps its adapter in HeaderViewListAdapter; unwrapping makes
        // item 0 the first data row rather than the header.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Waits until the list has more than the given rows; gives its last row. */
    private static Object lastRowAfter(final Activity screen, final int rows) throws Exception {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Strictly more than rows: with 0 this waits for the first page, with 10 for
                // anything past ten rows.
                return rows(screen).getCount() > rows;
            }
        });
        // The last item is read after the wait, e.g. 资讯12 once all twelve news items are listed.
        return rows(screen).getItem(rows(screen).getCount() - 1);
    }

    /** Taps the list's row (0-based) and gives the screen it starts. */
    private static Intent tapRow(Activity screen, int row) {
        ListView list = listOf(screen);
        // The view comes from the unwrapped adapter, but the click position counts the ListView's
        // header row, hence row + 1; the id passed is the row itself.
        list.performItemClick(rows(screen).getView(row, null, list), row + 1, row);
        // getNextStartedActivity removes the intent it returns, so each started screen can be read
        // only once.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static void waitDialog(final String message) throws Exception {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // Only a showing dialog whose comm_promp_message text equals the message ends the
                // wait, so an earlier dialog left on top does not.
                return d != null && d.isShowing()
                        && message.equals(((TextView) d.findViewById(R.id.comm_promp_message)).getText().toString());
            }
        });
    }

    private static File waitFile(final File file, final int length) throws Exception {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // File.length is 0 while the file is missing, so this waits for creation and the
                // full byte count together; a file that ends up larger never matches.
                return file.length() == length;
            }
        });
        return file;
    }

    @Test
    public void repairSubmittedWithThePickedAddressEmptyPhoneRefused() throws Exception {
        signInUser("13900001501");
        int before = cloud().repairs().size();
        RepairApplyAvtivity form = open(RepairApplyAvtivity.class, null); // as the My tab opens it: no device
        ((TextView) form.findViewById(R.id.contentEt)).setText("屏幕不亮");
        form.findViewById(R.id.tv_right_save).performClick();
        // The phone field is still empty, so saving is refused with this toast.
        assertEquals("请输入手机号码后再试", ShadowToast.getTextOfLatestToast());

        ((TextView) form.findViewById(R.id.ipone_num)).setText("13900001501");
        form.findViewById(R.id.location).performClick();
        // The location dialog's save applies its current picks, which the form then shows as three
        // hyphen-joined parts.
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        String area = ((ItemLinearLayout) form.findViewById(R.id.location)).getRightText();
        assertEquals(3, area.split("-").length);
        ((TextView) form.findViewById(R.id.infoAddress)).setText("科技园1号");
        form.findViewById(R.id.tv_right_save).performClick();
        // Once the cloud accepts the repair, the form finishes and starts the acceptance screen.
        waitFinished(form);
        assertEquals(RepairAccpectActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        List<Map<String, String>> repairs = cloud().repairs();
        // Counting from the size before keeps the check to this submission, whatever repairs the
        // cloud already holds; the new one sits at index before.
        assertEquals(before + 1, repairs.size());
        Map<String, String> repair = repairs.get(before);
        assertEquals("屏幕不亮", repair.get("description"));
        assertEquals("13900001501", repair.get("phone"));
        // The stored address is the picked area followed directly by the typed street, with no
        // separator.
        assertEquals(area + "科技园1号", repair.get("address"));
    }

    @Test
    public void repairApplicationRowsRateAndOpenTheirDetails() throws Exception {
        MyRepairApplyActivity applications = open(MyRepairApplyActivity.class, null);
        ListView list = listOf(applications);
        // The rating button is clicked on a newly bound row 0; the test then checks that tapping
        // the row opens its details.
        rows(applications).getView(0, null, list).findViewById(R.id.tv_show_pf).performClick();
        assertEquals(RepairDetailsActivity.class.getName(), tapRow(applications, 0).getComponent().getClassName());
    }

    /** 我的维修 lists the signed-in user's applications, newest first, and no one else's. */
    @Test
    public void myRepairsListTheUsersApplicationsNewestFirst() throws Exception {
        // The first repair is sent under a different account from the other two, so the last
        // account sees only its own two.
        String[][] sent = {{"13900001503", "别人的设备"}, {"13900001502", "先报修的设备"}, {"13900001502", "后报修的设备"}};
        for (String[] repair : sent) {
            signInUser(repair[0]);
            Answer<String> added = new Answer<>();
            TbYDapi.getInstance(RuntimeEnvironment.getApplication())
                    .submitRepair(added, repair[1], "", "", "屏幕不亮", repair[0], "科技园1号");
            assertTrue(added.await().ok);
        }
        MyRepairActivity mine = open(MyRepairActivity.class, null);
        // Newest first, so the last row is the earlier of the user's two repairs.
        assertEquals("先报修的设备", ((RepairListModel) lastRowAfter(mine, 0)).getDeviceName());
        assertEquals(2, rows(mine).getCount());
        assertEquals("后报修的设备", ((RepairListModel) rows(mine).getItem(0)).getDeviceName());
        // Row 1 is that earlier repair, so its details name 先报修的设备.
        RepairDetailsActivity detail = open(RepairDetailsActivity.class, tapRow(mine, 1));
        assertEquals("先报修的设备", ((TextView) detail.findViewById(R.id.tv_product_name)).getText().toString());
    }

    @Test
    public void newsAndHelpListsPageAndOpenTheirPages() throws Exception {
        for (int i = 1; i <= 12; i++) {
            // Twelve items of each kind exceed the first page, so the last items appear only after
            // a pull.
            cloud().addNews("资讯" + i, "", "http://127.0.0.1/news" + i + ".html", "简介" + i, "http://127.0.0.1/source" + i + ".html");
            cloud().addHelp("常见问题" + i, "http://127.0.0.1/help" + i + ".html");
        }
        InformationActivity news = open(InformationActivity.class, null);
        lastRowAfter(news, 0);
        // A pull with true loads the next page, after which the list holds more than ten rows.
        pull(news.findViewById(R.id.mode_list), true);
        NewsItemModel last = (NewsItemModel) lastRowAfter(news, 10);
        // The last row is the twelfth item added, so the list keeps the order in which items were
        // added.
        assertEquals("资讯12", last.getTitle());
        Intent page = tapRow(news, rows(news).getCount() - 1);
        CommWebViewAvtivity web = open(CommWebViewAvtivity.class, page);
        // The web screen loads the news item's link, the third argument to addNews.
        assertEquals("http://127.0.0.1/news12.html", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        // WebViewActivity reads the item from the NewModel extra and loads its fifth-argument
        // link; the wait polls because that load can come after the screen opens.
        Intent source = new Intent().putExtra("NewModel", last);
        final WebView sourcePage = (WebView) open(WebViewActivity.class, source).findViewById(R.id.webView);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "http://127.0.0.1/source12.html".equals(shadowOf(sourcePage).getLastLoadedUrl());
            }
        });

        HelpActivity help = open(HelpActivity.class, null);
        lastRowAfter(help, 0);
        pull(help.findViewById(R.id.mode_list), true);
        assertEquals("常见问题12", ((HelpItemModel) lastRowAfter(help, 10)).getTitle());
        // A help row passes its link as the URL extra of the started screen.
        assertEquals("http://127.0.0.1/help12.html", tapRow(help, rows(help).getCount() - 1).getStringExtra("URL"));
    }

    /**
     * EventBus delivers a posted event to each registered object's public onEvent method that
     * takes the event's type.
     */
    public void onEvent(LogoutEvent event) {
        logoutsPosted++;
    }

    /** The settings' sign-out clears the session and posts LogoutEvent. */
    @Test
    public void settingsSignOut() throws Exception {
        signInUser("13900001601");
        EventBus.getDefault().register(this);
        SettingActivity settings = open(SettingActivity.class, null);
        settings.findViewById(R.id.btn_logout).performClick();
        // Sign-out asks for confirmation, and only its positive button carries it out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFinished(settings);
        assertFalse(LoginManager.isLogin());
        // Exactly one LogoutEvent arrived during the sign-out.
        assertEquals(1, logoutsPosted);
    }

    /** The version shown, none newer, then the one the vendor publishes: downloaded and offered for install. */
    @Test
    public void aboutShowsThePublishedUpdateWhichDownloadsAndInstalls() throws Exception {
        AboutActivity about = open(AboutActivity.class, null);
        TextView version = (TextView) about.findViewById(R.id.about_soft_version);
        assertEquals("V1.1.3", version.getText().toString());
        publishApp("9", null); // the installed version
        version.performClick();
        // A check against the published version 9 ends in this toast, with no update dialog.
        waitToast("已是最新版本");

        byte[] apk = "PK the vendor's package of version 10".getBytes("UTF-8");
        publishApp("10", apk);
        version.performClick();
        // A newer published version brings up a prompt showing the published note; its positive
        // button starts the download.
        waitDialog("修复已知问题");
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_promp_positive).performClick();
        // The download goes to ApkUpdateUtil's file, and the wait ends when that file has every
        // byte of the package.
        File file = waitFile(ApkUpdateUtil.getDownloadFile(), apk.length);
        waitDialog(about.getString(R.string.prompt_install_now));
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        NotificationManager notifications = (NotificationManager) about.getSystemService(Context.NOTIFICATION_SERVICE);
        // The finished download leaves notification 1, whose content intent opens the file as an
        // Android package.
        assertEquals("application/vnd.android.package-archive",
                shadowOf(shadowOf(notifications).getNotification(1).contentIntent).getSavedIntent().getType());
        // The positive button on the install prompt starts a view intent for the downloaded file.
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_promp_positive).performClick();
        Intent install = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(file.getAbsolutePath(), install.getData().getPath());
    }

    /** The app update in the background: yd UpdateService started as the account area's About screen starts it. */
    @Test
    public void updateServiceDownloadsThePublishedApk() throws Exception {
        byte[] apk = "PK the vendor's package of version 11".getBytes("UTF-8");
        AppVersionModel version = GsonUtil.getGsonInstance().fromJson(
                "{\"mainVersion\":\"11\",\"url\":\"" + publishApp("11", apk) + "\"}", AppVersionModel.class);
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "service.apk");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), UpdateService.class)
                .putExtra("appVersion", version).putExtra("fileName", target.getAbsolutePath()).putExtra("downUrl", version.getUrl());
        // create followed by startCommand with flags 0 and start id 1 runs the service the way a
        // started service runs.
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        waitFile(target, apk.length);
        assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The content intent can be set after the file is complete, so it is awaited on its own.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(notifications).getNotification(1) != null && shadowOf(notifications).getNotification(1).contentIntent != null;
            }
        });
    }
}
