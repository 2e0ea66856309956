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

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.SecurityUtils;
import com.calsalio.device.biz.event.DeviceSubmitEvent;
import com.calsalio.device.biz.event.DeviceUpdateEvent;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.yd.R;
import com.calsalio.yd.api.AppBaseApi;
import com.calsalio.yd.app.AppliancesApplication;
import com.calsalio.yd.manager.MyDeviceManager;
import com.calsalio.yd.model.HelpListModel;
import com.calsalio.yd.model.MsgModel;
import com.calsalio.yd.model.RunModel;
import com.calsalio.yd.model.SortMsgTime;
import com.calsalio.yd.testing.TestCloud;
import com.calsalio.yd.ui.adapter.ElementTableAdapter;
import com.calsalio.yd.ui.model.ReportItemModel;
import com.calsalio.yd.ui.model.ReportListModel;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import lecho.lib.hellocharts.view.LineChartView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** The yd data layer against the cloud stand-in: TbYDapi → YDApi → AppBaseApi, and the models the screens read. */
@RunWith(RobolectricTestRunner.class)
public class YdDataTest extends TestCloud {
    private static final long DAY = 24 * 3600 * 1000L;

    /** What a request's callback received. */
    static class Answer<T> implements ICallback<T> {
        T data;
        int code, calls;

        @Override
        public void onSuccess(T data, int code) {
            this.data = data;
            this.code = code;
            calls++;
        }

        @Override
        public void onFailure(int code, String msg, int id) {
            this.code = code;
            calls++;
        }
    }

    /** Run data (type 2) and submit results posted on the bus. */
    public static class Events {
        final List<Object> events = new ArrayList<>();

        public void onEvent(DeviceUpdateEvent event) {
            if (event.type == 2) {
                events.add(event.data);
            }
        }

        public void onEvent(DeviceSubmitEvent event) {
            events.add(event);
        }
    }

    private static void waitFor(final Answer<?> answer) throws Exception {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return answer.calls > 0;
            }
        });
    }

    /** Help list online; offline the same page comes from the cache (code -101), a page never fetched fails with -1 and a toast. */
    @Test
    public void offlineAnswersFromTheCacheOrFails() throws Exception {
        signIn("13800000010", SecurityUtils.encrypt("123456"));
        cloud().addHelp("如何绑定设备", "http://help.example/bind");
        Answer<HelpListModel> online = new Answer<>();
        TbYDapi.getInstance(AppliancesApplication.getInstance()).getHelpList(online, "1", "10");
        waitFor(online);
        assertEquals("如何绑定设备", online.data.getList().get(0).getTitle());
        assertEquals("1", cloud().lastParams("v1/app/customization/common/help/list").get("pageIndex"));

        ConnectivityManager cm = (ConnectivityManager) AppliancesApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Answer<HelpListModel> cached = new Answer<>();
        TbYDapi.getInstance(AppliancesApplication.getInstance()).getHelpList(cached, "1", "10");
        assertEquals(AppBaseApi.CACHE_FALLBACK_CODE, cached.code);
        assertEquals("http://help.example/bind", cached.data.getList().get(0).getLink());

        Answer<HelpListModel> none = new Answer<>();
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
        cloud().feedRunData("C0B1C2D3E461", "{\"pm3\":\"2400\",\"pm25\":\"60\",\"pm10\":\"6\"}", march1 + 2 * DAY);
        cloud().feedRunData("C0B1C2D3E461", "{\"pm3\":\"800\",\"pm25\":\"20\",\"pm10\":\"2\"}", march1 + 4 * DAY);
        Answer<ReportListModel> report = new Answer<>();
        TbYDapi.getInstance(AppliancesApplication.getInstance()).getReportHistory(report, device.getDeviceId(), device.getMacAddress(), "2024-03");
        waitFor(report);
        List<ReportItemModel> pm = report.data.getPm();
        assertEquals(5, pm.size());
        assertEquals("2024-03-3", pm.get(2).getDatetime());
        assertEquals(2400f, pm.get(2).getValue(), 0.01f);
        assertEquals(60f, pm.get(2).getPm25(), 0.01f);
        assertEquals(0f, pm.get(3).getValue(), 0.01f);
        assertEquals(800f, pm.get(4).getValue(), 0.01f);

        ElementTableAdapter adapter = new ElementTableAdapter(AppliancesApplication.getInstance(),
                Collections.singletonList(pm), R.layout.element_table_item);
        adapter.clearValueCache();
        View row = adapter.getView(0, null, new FrameLayout(AppliancesApplication.getInstance()));
        LineChartView chart = (LineChartView) row.findViewById(R.id.chart);
        assertEquals(3, chart.getLineChartData().getLines().size());
        assertEquals(5, chart.getLineChartData().getLines().get(1).getValues().size());
        assertEquals("800", ((TextView) row.findViewById(R.id.line1)).getText().toString());
        assertEquals("粉尘", ((TextView) row.findViewById(R.id.tv_show_item_name)).getText().toString());
    }

    /** The Smart tab's device: polled run data arrives as DeviceUpdateEvent, a check is submitted as config (DeviceSubmitEvent). */
    @Test
    public void selectedDeviceIsPolledAndTakesSubmits() throws Exception {
        signInUser("13900000062");
        DeviceModel device = bind("C0B1C2D3E462");
        cloud().feedRunData("C0B1C2D3E462", "{\"pm3\":\"1500\",\"co2\":\"650\"}");
        Events subscriber = new Events();
        final List<Object> events = subscriber.events;
        EventBus.getDefault().register(subscriber);
        MyDeviceManager manager = MyDeviceManager.getInstance(AppliancesApplication.getInstance());
        try {
            manager.startTimer();
            manager.setSelectedDevice(device);
            idleUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return !events.isEmpty();
                }
            });
            assertEquals("650", GsonUtil.getGsonInstance().fromJson((String) events.get(0), RunModel.class).getCo2());

            manager.submitData(1, "{\"type\":1}");
            idleUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return events.get(events.size() - 1) instanceof DeviceSubmitEvent;
                }
            });
            assertEquals(0, ((DeviceSubmitEvent) events.get(events.size() - 1)).code);
            assertEquals("{\"type\":1}", cloud().deviceConfig("C0B1C2D3E462"));
        } finally {
            manager.stopTimer();
            manager.setSelectedDevice(null);
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /** Messages sort newest first, by createTime, else updateTime. */
    @Test
    public void messagesSortNewestFirst() {
        MsgModel old = message("1", "1700000000000", null);
        MsgModel notice = message("2", null, "1700000500000");
        MsgModel newest = message("3", "1700001000000", null);
        List<MsgModel> list = new ArrayList<>(Arrays.asList(old, newest, notice));
        Collections.sort(list, new SortMsgTime());
        assertEquals(Arrays.asList(newest, notice, old), list);
    }

    private static MsgModel message(String id, String createTime, String updateTime) {
        return GsonUtil.getGsonInstance().fromJson(
                "{\"messageId\":\"" + id + "\",\"createTime\":" + quote(createTime) + ",\"updateTime\":" + quote(updateTime) + "}", MsgModel.class);
    }

    private static String quote(String s) {
        return s == null ? "null" : "\"" + s + "\"";
    }
}
