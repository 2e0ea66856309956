/*
 * Exercises the data layer through TbYDapi against the test cloud. It covers a help list fetched
 * online, served from the cache when offline, and failing for a page never fetched. It also covers
 * a monthly report whose per-day rows feed ElementTableAdapter's chart. Each test signs in, seeds
 * the cloud, calls TbYDapi with an Answer callback and then reads what that callback recorded.
 */
package com.calsalio.yd.tbapi;

import static com.calsalio.device.DeviceTesting.bind;
import static com.calsalio.device.DeviceTesting.signInUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calsalio.common.utils.SecurityUtils;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.yd.R;
import com.calsalio.yd.api.AppBaseApi;
import com.calsalio.yd.app.AppliancesApplication;
import com.calsalio.yd.model.HelpListModel;
import com.calsalio.yd.testing.TestCloud;
import com.calsalio.yd.ui.adapter.ElementTableAdapter;
import com.calsalio.yd.ui.model.ReportItemModel;
import com.calsalio.yd.ui.model.ReportListModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import lecho.lib.hellocharts.view.LineChartView;

import java.util.Collections;
import java.util.List;

/** The yd data layer against the cloud stand-in: TbYDapi → YDApi → AppBaseApi, and the models the screens read. */
@RunWith(RobolectricTestRunner.class)
public class YdDataTest extends TestCloud {
    /**
     * Milliseconds in one day, used to space the fed readings two days apart.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /** Help list online; offline the same page comes from the cache (code -101), a page never fetched fails with -1 and a toast. */
    @Test
    public void offlineAnswersFromTheCacheOrFails() throws Exception {
        // The password goes in encrypted, as the app's login sends it, and signIn creates the
        // account on first use.
        signIn("13800000010", SecurityUtils.encrypt("123456"));
        cloud().addHelp("如何绑定设备", "http://help.example/bind");
        Answer<HelpListModel> online = new Answer<>();
        TbYDapi.getInstance(AppliancesApplication.getInstance()).getHelpList(online, "1", "10");
        online.await();
        assertEquals("如何绑定设备", online.data.getList().get(0).getTitle());
        // lastParams records what the app sent, so the page argument "1" must arrive as the
        // pageIndex parameter.
        assertEquals("1", cloud().lastParams("v1/app/customization/common/help/list").get("pageIndex"));

        ConnectivityManager cm = (ConnectivityManager) AppliancesApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info makes the app treat the phone as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        Answer<HelpListModel> cached = new Answer<>();
        // There is no await here because the offline answer is already recorded when the call
        // returns, as the assertions right after rely on.
        TbYDapi.getInstance(AppliancesApplication.getInstance()).getHelpList(cached, "1", "10");
        // The cached page comes back through onSuccess, with CACHE_FALLBACK_CODE in place of the
        // request id.
        assertEquals(AppBaseApi.CACHE_FALLBACK_CODE, cached.id);
        assertEquals("http://help.example/bind", cached.data.getList().get(0).getLink());

        Answer<HelpListModel> none = new Answer<>();
        // Page 2 was never fetched online, so there is nothing cached and the call fails with code
        // -1, null data and a toast.
        TbYDapi.getInstance(AppliancesApplication.getInstance()).getHelpList(none, "2", "10");
        assertEquals(-1, none.code);
        assertNull(none.data);
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
    }

    /** A month report: the days between those with data are filled, each day keeps the server's values; the chart draws them. */
    @Test
    public void monthReportRowsComeFromTheServersData() throws Exception {
        signInUser("13900000061");
        DeviceModel device = bind("C0B1C2D3E461");
        long march1 = 1709287200000L; // 2024-03-01 10:00 UTC
        cloud().feedRunData("C0B1C2D3E461", "{\"pm3\":\"1200\",\"pm25\":\"30\",\"pm10\":\"3\"}", march1);
        // The readings fall on days 1, 3 and 5 of the month, two days apart.
        cloud().feedRunData("C0B1C2D3E461", "{\"pm3\":\"2400\",\"pm25\":\"60\",\"pm10\":\"6\"}", march1 + 2 * DAY);
        cloud().feedRunData("C0B1C2D3E461", "{\"pm3\":\"800\",\"pm25\":\"20\",\"pm10\":\"2\"}", march1 + 4 * DAY);
        Answer<ReportListModel> report = new Answer<>();
        TbYDapi.getInstance(AppliancesApplication.getInstance()).getMonthlyReport(report, device.getDeviceId(), device.getMacAddress(), "2024-03");
        report.await();
        List<ReportItemModel> pm = report.data.getPm();
        // Days 1 to 5 give five rows, one per day. Days 2 and 4 have no data, so their rows are
        // filled with zero values.
        assertEquals(5, pm.size());
        // Index 2 is day 3, and the day in the datetime is not zero-padded.
        assertEquals("2024-03-3", pm.get(2).getDatetime());
        // The row value comes from the reading's pm3 field (2400), and getPm25 from its pm25 field
        // (60).
        assertEquals(2400f, pm.get(2).getValue(), 0.01f);
        assertEquals(60f, pm.get(2).getPm25(), 0.01f);
        // Index 3 is day 4, a gap day, so its value is 0.
        assertEquals(0f, pm.get(3).getValue(), 0.01f);
        assertEquals(800f, pm.get(4).getValue(), 0.01f);

        ElementTableAdapter adapter = new ElementTableAdapter(AppliancesApplication.getInstance(),
                Collections.singletonList(pm), R.layout.element_table_item);
        adapter.clearValueCache();
        View row = adapter.getView(0, null, new FrameLayout(AppliancesApplication.getInstance()));
        LineChartView chart = (LineChartView) row.findViewById(R.id.chart);
        // The chart has three lines, and the second one carries one point per row, five here.
        assertEquals(3, chart.getLineChartData().getLines().size());
        assertEquals(5, chart.getLineChartData().getLines().get(1).getValues().size());
        // line1 reads 800, the same as the last row's value.
        assertEquals("800", ((TextView) row.findViewById(R.id.line1)).getText().toString());
        assertEquals("粉尘", ((TextView) row.findViewById(R.id.tv_show_item_name)).getText().toString());
    }
}
