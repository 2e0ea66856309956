/*
 * Shows a pickable, letter-indexed city list. A tap either hands the chosen city to SearchActivity
 * or saves it and closes, depending on the "FLAG" extra. When the network is up, the list is
 * requested on a worker thread; otherwise, or when the request fails or its reply does not parse,
 * it is read from the bundled "citylist" asset. Both paths end in parseCities, which puts the
 * default and hot cities first, appends the lettered entries to cityList, and posts a delayed
 * message whose handler hides the loading dialog and refreshes the adapter. cityList is the
 * adapter's own list, so it is only ever filled in place.
 */
package com.calsalio.yd.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.LinkedTreeMap;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.HandlerUtil;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.NetworkUtils;
import com.calsalio.yd.R;
import com.calsalio.yd.tbapi.TbWeatherApi;
import com.calsalio.yd.ui.adapter.SortAdapter;
import com.calsalio.yd.ui.model.CityModel;
import com.calsalio.yd.ui.widget.SideBar;
import com.calsalio.yd.utils.CityLocationManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市选择页面
 */
public class ChooseCityActivity extends BaseActivity implements HandlerUtil.MessageListener {
    /**
     * Chunk size for the stream copies in parseCityStream and copyRawToFile.
     */
    private static final int    BUFFER_SIZE      = 1024;
    /**
     * Sent 1500 ms after parseCities finishes; handleMessage treats every message it receives the
     * same way.
     */
    private static final int    MSG_CITY_LOADED  = 0x01;
    /**
     * Copied from the "FLAG" extra, defaulting to 0; only the value 1 routes a tap to
     * SearchActivity.
     */
    private              int    sourceFlag;
    private              ListView cityListView;
    private              SideBar    sideBar;
    private              TextView   letterDialog;
    private              SortAdapter   adapter;
    /**
     * Backing list of the adapter: entries are added in place and notifyDataSetChanged is called
     * later, so assigning a new list here would leave the adapter showing the old one.
     */
    private              List<CityModel> cityList         = new LinkedList<>();
    /**
     * Overwritten each time createDefaultCity runs.
     */
    private              CityModel       defaultCity;
    /**
     * Delivers posted messages to this activity's handleMessage.
     */
    HandlerUtil.StaticHandler handler = new HandlerUtil.StaticHandler(this);


    @Override
    protected void initTitleView() {
        mTitleView.setTitleText("选择城市");
    }

    @Override
    protected View initWidgetView() {
        View mView = View.inflate(this, R.layout.activity_choose_city, null);
        sideBar = (SideBar) mView.findViewById(R.id.choose_city_sidebar);
        letterDialog = (TextView) mView.findViewById(R.id.choose_city_dialog);
        cityListView = (ListView) mView.findViewById(R.id.choose_city_listview);
        sourceFlag = getIntent().getIntExtra("FLAG", 0);
        sideBar.setIndicatorDialog(letterDialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The adapter maps the touched letter to the first row of that section; -1 means
                // there is no such section, and the list stays where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    cityListView.setSelection(position);
                }
            }
        });
        adapter = new SortAdapter(this, cityList);
        cityListView.setAdapter(adapter);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // position indexes cityList directly, so the default and hot-city rows at the top
                // count too.
                CityModel city = cityList.get(position);
                if (sourceFlag == 1) {
                    Intent intent = new Intent(ChooseCityActivity.this, SearchActivity.class);
                    intent.putExtra("CityModel", city);
                    startActivity(intent);
                } else {
                    // finish only schedules the close, so the save below still runs.
                    finish();
                    CityLocationManager.saveSelectedCity(city, ChooseCityActivity.this);
                }
            }
        });
        // The dialog stays up until handleMessage hides it, after one of the load paths has parsed
        // its data.
        showDialog("正在加载中...");
        if (NetworkUtils.isNetworkAvailable(this)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    requestCityList();
                }
            }).start();
        } else {
            loadLocalCityList();
        }

        return mView;
    }

    @Override
    public void handleMessage(Message msg) {
        // Hides the dialog and redraws the list from cityList as it stands now.
        Log.e("message", "notify");
        hideDialog();
        adapter.notifyDataSetChanged();
    }

    /**
     * 加载本地城市列表
     */
    private void loadLocalCityList() {
        try {
            // parseCityStream expects this asset to hold the letter groups under a top-level
            // "data" object.
            InputStream in = getAssets().open("citylist");
            parseCityStream(in);
        } catch (IOException e) {
            // do nothing
        }
    }

    /**
     * 从网络请求城市列表
     */
    private void requestCityList() {
        TbWeatherApi.getInstance(mContext).getCityList(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int requestCode) {
                handleCityList(data, requestCode);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, int requestCode) {
                // A failed request shows the bundled list instead.
                loadLocalCityList();
            }

            public void handleCityList(String data, int requestCode) {
                // A null reply does nothing, so no message is posted and nothing is parsed.
                if (data != null) {
                    LogUtils.e("cityList::" + data.toString());
                    JSONObject tempJsonObj = null;
                    try {
                        Map property = GsonUtil.getGsonInstance().fromJson(data.toString(), LinkedTreeMap.class);
                        tempJsonObj = new JSONObject(data.toString());
                    } catch (JSONException | JsonSyntaxException e) {
                        // A reply that is no city list falls back to the bundled one, as a failed
                        // request does.
                        e.printStackTrace();
                        loadLocalCityList();
                        return;
                    }
                    // The reply's top-level object is passed as is, so its keys must be the letter
                    // groups themselves, whereas the asset nests them under "data".
                    parseCities(tempJsonObj);
                }
            }


        });


    }

    private void parseCityStream(InputStream in) {
        BufferedInputStream bis = new BufferedInputStream(in);
        byte[] buff = new byte[BUFFER_SIZE];

        int size = 0;
        StringBuilder buffer = new StringBuilder();
        // 先收集全部字节再解码，避免多字节字符被缓冲区边界截断
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            // read returns -1 only at end of stream; each pass stores exactly the number of bytes
            // just read.
            size = bis.read(buff);
            while (size != -1) {
                bytes.write(buff, 0, size);
                size = bis.read(buff);
            }
            buffer.append(new String(bytes.toByteArray(), "UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
            // A read error returns before parsing, so no cities are added and no message is
            // posted.
            return;
        }

        try {
            LogUtils.d("888888 " + buffer.toString());
            // Only the "data" object is handed on; a missing key or malformed text ends in the
            // catch below.
            JSONObject jObject = new JSONObject(buffer.toString()).getJSONObject("data");
            parseCities(jObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseCities(JSONObject jObject) {
        // Five fixed entries go to the front: the default city, then four hot cities.
        cityList.addAll(0, buildHotCities());
        try {
            // Walks the letters as char codes; for example, i = 'a' gives index "a", read from key
            // "a" and stored as section "A".
            for (int i = 'a'; i <= 'z'; i++) {
                String index = (char) i + "";
                if (isExcludedIndex(index)) {
                    continue;// 排除某些不显示的citylist
                }
                // getJSONArray throws when a letter key is absent, which ends the whole loop;
                // cities added before that point stay in the list.
                JSONArray jArray = jObject.getJSONArray(index);
                for (int j = 0; j < jArray.length(); j++) {
                    JSONObject tmpJObj = jArray.getJSONObject(j);
                    CityModel city = new CityModel();
                    city.setCityName(tmpJObj.getString("cityName"));
                    city.setCityIndex(index.toUpperCase());
                    city.setCityEnglishName(tmpJObj.getString("cityEnglishName"));
                    city.setCode(tmpJObj.getInt("code") + "");
                    // Entries whose English name is "changsha" get this display name whatever the
                    // data says.
                    if (city.getCityEnglishName().equals("changsha")) {
                        city.setCityName("长沙");
                    }
                    cityList.add(city);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached even after a JSONException, so once parsing is attempted the dialog is
        // dismissed.
        handler.sendEmptyMessageDelayed(MSG_CITY_LOADED, 1500);
    }

    private CityModel createDefaultCity() {
        // Its section key "##" differs from the "☆" used by the hot cities and from every letter
        // section.
        defaultCity = new CityModel();
        defaultCity.setCityName(getResources().getString(R.string.defalut_city));
        defaultCity.setCityIndex("##");
        return defaultCity;
    }

    private List<CityModel> buildHotCities() {
        List<CityModel> hotCities = new LinkedList<>();
        hotCities.add(createDefaultCity());
        CityModel city = new CityModel();
        city.setCityIndex("☆");
        // Each hot city gets a fixed code string, stored the same way as the codes of parsed
        // entries.
        city.setCode("101280601");
        city.setCityName("深圳");
        city.setCityEnglishName("shenzhen");
        hotCities.add(city);
        city = new CityModel();
        city.setCityIndex("☆");
        city.setCode("101280101");
        city.setCityName("广州");
        city.setCityEnglishName("guangzhou");
        hotCities.add(city);
        city = new CityModel();
        city.setCityIndex("☆");
        city.setCode("101010100");
        city.setCityName("北京");
        city.setCityEnglishName("beijing");
        hotCities.add(city);
        city = new CityModel();
        city.setCityIndex("☆");
        city.setCode("101020100");
        city.setCityName("上海");
        city.setCityEnglishName("shanghai");
        hotCities.add(city);
        return hotCities;
    }


    /**
     * Rebuilds tmp_city.db in the cache directory from the raw province_city resource and returns
     * its path, even when creating or copying fails. Any existing file is deleted and an empty one
     * created first, because copyRawToFile returns early when its target does not exist.
     */
    private String prepareCityDbPath() {
        // 检查文件是否存在
        File fileDir = this.getCacheDir();
        String dbFilePath = fileDir + File.separator + "tmp_city.db";
        File dbFile = new File(dbFilePath);
        if (dbFile.exists()) {
            dbFile.delete();
        }

        try {
            dbFile.createNewFile();
            copyRawToFile(dbFilePath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return dbFilePath;
    }

    /**
     * Streams the raw resource into the file in BUFFER_SIZE chunks, overwriting it; both streams
     * close when the try block exits, and any failure is printed and swallowed.
     */
    private void copyRawToFile(String dbFile) {
        File file = new File(dbFile);
        if (!file.exists()) {
            return;
        }

        // get raw file in res
        try (InputStream is = this.getResources().openRawResource(R.raw.province_city);
             FileOutputStream fos = new FileOutputStream(dbFile)) {
            byte[] buffer = new byte[BUFFER_SIZE];
            int count = 0;
            while ((count = is.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isExcludedIndex(String index) {
        // Letters i, o, u and v are skipped by parseCities; the index is always a single character
        // here.
        return "iouv".contains(index);
    }

}
