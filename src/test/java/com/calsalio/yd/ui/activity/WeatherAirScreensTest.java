package com.calsalio.yd.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshListView;
import com.calsalio.common.utils.ModelUtils;
import com.calsalio.yd.R;
import com.calsalio.yd.manager.WeatherPopManager;
import com.calsalio.yd.tbapi.TbWeatherApi;
import com.calsalio.yd.tbapi.TbYDapi;
import com.calsalio.yd.testing.TestCloud;
import com.calsalio.yd.ui.model.AqiDetailModel;
import com.calsalio.yd.ui.model.CityModel;
import com.calsalio.yd.ui.model.WeatherModel;
import com.calsalio.yd.utils.CityLocationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.cloud.CloudServer;

/** Choose city, weather popup, PM2.5 ranking, city AQI ranking and result, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WeatherAirScreensTest extends TestCloud {
    private static CloudServer airCleanPut;
    private Context app;

    /**
     * The vendor's content of the weather and air screens: cities (三亚 only here, not in the app's asset), weather of
     * 广州 and 成都, AQI of five cities, PM2.5 rows of four in both categories. Also the start tool's "cities" command.
     */
    public static void putAirContent(CloudServer cloud) {
        String[][] cities = {{"101310201", "三亚", "sanya", "20", "1"}, {"101020100", "上海", "shanghai", "45", "1"},
                {"101280101", "广州", "guangzhou", "62", "2"}, {"101270101", "成都", "chengdu", "80", "2"},
                {"101010100", "北京", "beijing", "120", "3"}};
        for (String[] c : cities) {
            cloud.addCity(c[0], c[1], c[2]);
            cloud.putAqi(c[0], Integer.parseInt(c[3]), c[4]);
        }
        Object[][] weathers = {{"101280101", 26, 30, 22, "多云", "duoyun"}, {"101270101", 18, 20, 14, "小雨", "xiaoyu"}};
        for (Object[] w : weathers) {
            Map<String, Object> weather = new HashMap<>();
            weather.put("temp", w[1]);
            weather.put("temp1", w[2]);
            weather.put("temp2", w[3]);
            weather.put("wtext", w[4]);
            weather.put("weatherV2Icon", "http://" + cloud.host() + "files/weather/" + w[5] + ".png");
            cloud.putWeather((String) w[0], weather);
        }
        if (airCleanPut != cloud) { // once per stand-in: rows are added, not replaced
            airCleanPut = cloud;
            String[][] rows = {{"广州", "1200", "300", "35", "10"}, {"北京", "2500", "800", "80", "20"},
                    {"上海", "1800", "200", "50", "8"}, {"成都", "900", "400", "60", "15"}};
            for (String[] r : rows) {
                cloud.putAirClean("2", r[0], r[1], r[2]);
                cloud.putAirClean("1", r[0], r[3], r[4]);
            }
        }
    }

    @Before
    public void content() {
        app = RuntimeEnvironment.getApplication();
        putAirContent(cloud());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Opens the city list and waits until it shows (the list's dialog closes 1.5 s after the cities are read). */
    private ListView openCityList() throws Exception {
        Activity screen = open(ChooseCityActivity.class, null);
        final ListView list = (ListView) screen.findViewById(R.id.choose_city_listview);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > 5;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return list;
    }

    /** The row of a city, -1 when the list has none. */
    private static int position(ListView list, String cityName) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (cityName.equals(((CityModel) list.getAdapter().getItem(i)).getCityName())) {
                return i;
            }
        }
        return -1;
    }

    /** The city list comes from the stand-in (default row, 4 hot cities, then A-Z); the picked city is saved and the screen closes. */
    @Test
    public void chooseCityFromTheListIsSaved() throws Exception {
        ListView list = openCityList();
        assertEquals("##", ((CityModel) list.getAdapter().getItem(0)).getCityIndex());
        assertEquals("☆", ((CityModel) list.getAdapter().getItem(1)).getCityIndex());
        assertEquals("S", ((CityModel) list.getAdapter().getItem(position(list, "三亚"))).getCityIndex());
        list.performItemClick(null, position(list, "三亚"), 0);
        assertTrue(((Activity) list.getContext()).isFinishing());
        assertEquals("101310201", CityLocationManager.getSelectedCity(app).getCode());
        assertEquals("三亚", CityLocationManager.getSelectedCity(app).getCityName());
    }

    /** Offline, the city list is read from the asset citylist (no 三亚 there), and the pick is saved the same way. */
    @Test
    public void chooseCityFromTheAssetWhenOffline() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ListView list = openCityList();
        assertEquals(-1, position(list, "三亚"));
        list.performItemClick(null, position(list, "乌鲁木齐"), 0);
        assertEquals("101130101", CityLocationManager.getSelectedCity(app).getCode());
    }

    /** The city list's "locate me": row 0 becomes the city the stand-in locates, is saved as the located city and can be picked; a failed location keeps the row. */
    @Test
    public void locateMeReplacesTheFirstRow() throws Exception {
        cloud().setLocation("101020100", "上海市", "浦东新区");
        final ListView list = openCityList();
        list.getChildAt(0).findViewById(R.id.location).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "上海".equals(((CityModel) list.getAdapter().getItem(0)).getCityName());
            }
        });
        assertEquals("101020100", CityLocationManager.getLocationCity(app).getCode());

        cloud().setLocation("100000000", "", ""); // a place the vendor knows no city for
        list.getChildAt(0).findViewById(R.id.location).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return cloud().lastParams("v1/web/env/location/get") != null && !((BaseActivity) list.getContext()).isDialogShow();
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("上海", text(list.getChildAt(0), R.id.title));
        list.performItemClick(null, 0, 0);
        assertEquals("101020100", CityLocationManager.getSelectedCity(app).getCode());
    }

    private static List<String> rows(PullToRefreshListView list, int column) {
        ListView rows = list.getRefreshableView();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i).findViewById(column);
            if (row != null) {
                out.add(((TextView) row).getText().toString());
            }
        }
        return out;
    }

    /** PM2.5 rows sorted by outdoor value up, then down, then by indoor; the own city's rank and values on top; the category tab reloads. */
    @Test
    public void pm25RankingSortsBothWaysWithOwnCityOnTop() throws Exception {
        CityModel guangzhou = new CityModel();
        guangzhou.setCityName("广州");
        guangzhou.setCode("101280101");
        CityLocationManager.saveSelectedCity(guangzhou, app);
        final Activity screen = open(NewAirSortActivity.class, null);
        final PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.mode_list);
        waitForRows(screen, list, "成都");
        assertEquals(Arrays.asList("成都", "广州", "上海", "北京"), rows(list, R.id.tv_show_place));
        assertEquals("2", text(screen, R.id.loc_rank));
        assertEquals("1200", text(screen, R.id.loc_aqi_out));
        assertEquals("300", text(screen, R.id.loc_aqi_in));
        assertEquals("室外（个/升）", text(screen, R.id.tv_out));

        screen.findViewById(R.id.lin_out).performClick();
        waitForRows(screen, list, "北京");
        assertEquals(Arrays.asList("北京", "上海", "广州", "成都"), rows(list, R.id.tv_show_place));
        assertEquals("3", text(screen, R.id.loc_rank));

        screen.findViewById(R.id.lin_in).performClick();
        waitForRows(screen, list, "上海");
        assertEquals(Arrays.asList("200", "300", "400", "800"), rows(list, R.id.tv_show_aqi_in));
        assertEquals("2", text(screen, R.id.loc_rank));

        screen.findViewById(R.id.rb_tab_jz).performClick();
        waitForRows(screen, list, "广州");
        assertEquals(Arrays.asList("35", "50", "60", "80"), rows(list, R.id.tv_show_aqi_out));
        assertEquals("35", text(screen, R.id.loc_aqi_out));
        assertEquals("室内（μg/m³）", text(screen, R.id.tv_in));
    }

    private static void waitForRows(final Activity screen, final PullToRefreshListView list, final String first) throws Exception {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                List<String> shown = rows(list, R.id.tv_show_place);
                return !((BaseActivity) screen).isDialogShow() && !shown.isEmpty() && shown.get(0).equals(first);
            }
        });
    }

    /** The AQI ranking best first with the selected city's AQI and rank on top; a tapped row opens its result: AQI, grade, rank, share beaten. */
    @Test
    public void cityAqiRankingAndResult() throws Exception {
        CityModel guangzhou = new CityModel();
        guangzhou.setCityName("广州");
        CityLocationManager.saveSelectedCity(guangzhou, app);
        final Activity ranking = open(RankingActivity.class, null);
        final PullToRefreshListView list = (PullToRefreshListView) ranking.findViewById(R.id.mode_list);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rows(list, R.id.tv_show_place).size() >= 5 && !text(ranking, R.id.loc_rank).equals("--");
            }
        });
        assertEquals(Arrays.asList("三亚", "上海", "广州", "成都", "北京"), rows(list, R.id.tv_show_place).subList(0, 5));
        assertEquals("广州(当前城市)", text(ranking, R.id.loction));
        assertEquals("62", text(ranking, R.id.loc_aqi));
        assertEquals("3", text(ranking, R.id.loc_rank));

        ListView rows = list.getRefreshableView();
        rows.performItemClick(null, 3, 0); // the header row is position 0
        final Activity result = open(shadowOf(ranking).getNextStartedActivity());
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text(result, R.id.tv_show_rank).length() > 0;
            }
        });
        assertEquals("广州", text(result, R.id.tv_show_city));
        assertEquals("062", text(result, R.id.tv_show_aqi_value));
        assertEquals("空气质量:良", text(result, R.id.tv_show_aqi_cls));
        assertEquals("目前城市排名 3", text(result, R.id.tv_show_rank));
        assertEquals("击败了全国 50 %的城市", text(result, R.id.tv_show_percent));
    }

    /** The weather popup shows the selected city's weather and AQI grade (as the Smart tab loads them); its city opens the city list. */
    @Test
    public void weatherPopupShowsTheSelectedCity() throws Exception {
        CityModel guangzhou = new CityModel();
        guangzhou.setCityName("广州");
        guangzhou.setCode("101280101");
        CityLocationManager.saveSelectedCity(guangzhou, app);
        final Answer<String> weather = new Answer<>();
        final Answer<AqiDetailModel> aqi = new Answer<>();
        TbWeatherApi.getInstance(app).getWeather(weather, CityLocationManager.getSelectedCity(app).getCode());
        TbYDapi.getInstance(app).getAqiHistory(aqi, CityLocationManager.getSelectedCity(app).getCityName());
        weather.await();
        aqi.await();
        Activity screen = open(SearchActivity.class, null); // a screen to show it over
        WeatherPopManager pop = WeatherPopManager.getInstance(screen);
        pop.toggle(screen.findViewById(R.id.serchBg), 0, 0, ModelUtils.Json2Model(weather.data, WeatherModel.class), aqi.data);
        assertTrue(pop.getPopupWindow().isShowing());
        View content = pop.getPopupWindow().getContentView();
        assertEquals("广州", text(content, R.id.popview_item_location));
        assertEquals("26°", text(content, R.id.popview_item_temp));
        assertEquals("22℃/30℃  多云", text(content, R.id.popview_item_text));
        assertEquals("62", text(content, R.id.popview_item_temp_aqi));
        assertEquals("良(PM)", text(content, R.id.popview_item_text_aqi));

        content.findViewById(R.id.popview_item_location).performClick();
        assertEquals(ChooseCityActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertNull(pop.getPopupWindow());
    }

    /** The weather popup closed and opened again for another city shows that city. */
    @Test
    public void weatherPopupReopenedForAnotherCityShowsThatCity() throws Exception {
        Answer<String> guangzhou = new Answer<>(), chengdu = new Answer<>();
        TbWeatherApi.getInstance(app).getWeather(guangzhou, "101280101");
        TbWeatherApi.getInstance(app).getWeather(chengdu, "101270101");
        guangzhou.await();
        chengdu.await();
        Activity screen = open(SearchActivity.class, null);
        WeatherPopManager pop = WeatherPopManager.getInstance(screen);
        View parent = screen.findViewById(R.id.serchBg);
        pop.toggle(parent, 0, 0, ModelUtils.Json2Model(guangzhou.data, WeatherModel.class), null);
        pop.toggle(parent, 0, 0, ModelUtils.Json2Model(guangzhou.data, WeatherModel.class), null);
        pop.toggle(parent, 0, 0, ModelUtils.Json2Model(chengdu.data, WeatherModel.class), null);
        View content = pop.getPopupWindow().getContentView();
        assertEquals("成都", text(content, R.id.popview_item_location));
        content.performClick(); // closed, as the next test finds it
    }
}
