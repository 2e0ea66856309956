package com.calsalio.yd.tbapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.SecurityUtils;
import com.calsalio.yd.api.AppBaseApi;
import com.calsalio.yd.app.AppliancesApplication;
import com.calsalio.yd.model.HelpListModel;
import com.calsalio.yd.model.MsgModel;
import com.calsalio.yd.model.SortMsgTime;
import com.calsalio.yd.testing.TestCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** The yd data layer against the cloud stand-in: TbYDapi → YDApi → AppBaseApi, and the models the screens read. */
@RunWith(RobolectricTestRunner.class)
public class YdDataTest extends TestCloud {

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
