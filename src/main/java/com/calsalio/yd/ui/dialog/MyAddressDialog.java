/*
 * Cascading province, city and district picker built on the three-wheel location dialog. It reads
 * a city.json asset as GBK and builds maps from province to cities and from city to districts. The
 * wheels are chained: a change runs updateProvince, updateCities, updateCity and updateDistrict
 * from the changed level down, and each step stores the chosen name in a field. Saving joins the
 * non-empty names with hyphens and passes them to the save listener. All of this is set up in
 * initData, which the base constructor calls.
 */
package com.calsalio.yd.ui.dialog;

import android.content.Context;
import android.view.View;

import com.calsalio.usercenter.adapter.WheelViewAdapter;
import com.calsalio.usercenter.view.dialog.AbstractBaseDialog;
import com.calsalio.usercenter.view.wheelview.ArrayWheelAdapter;
import com.calsalio.usercenter.view.wheelview.OnWheelChangedListener;
import com.calsalio.usercenter.view.wheelview.WheelView;
import com.calsalio.yd.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAddressDialog extends LoctionDialog implements OnWheelChangedListener {
    private WheelViewAdapter wheelAdapter;
    private JSONObject cityData;//json数据
    private Map<String, String[]> cityMap;
    private Map<String, String[]> districtMap;

    private String[] provinces;
    private String[] cities;
    private String[] districts;
    private String province;
    private String city;
    private String district;
    private Context context;

    public MyAddressDialog(Context context) {
        super(context);
    }

    /**
     * The name is stored even if no entry matches, and when names repeat, the last match sets the
     * wheel. A null name throws once provinces is non-empty.
     */
    public void setProvince(String province){
        this.province = province;
        if (provinces != null && provinces.length > 0) {
            for (int i = 0; i < provinces.length; i++) {
                if (province.equals(provinces[i])) {
                    firstWheel.setCurrentItem(i);
                }
            }
        }
    }

    /**
     * Searches the cities array loaded for the wheel at the time of the call, so it only finds
     * cities of the province whose list was last loaded.
     */
    public void setCity(String city){
        this.city = city;
        if (cities != null && cities.length > 0) {
            for (int i = 0; i < cities.length; i++) {
                if (city.equals(cities[i])) {
                    secondWheel.setCurrentItem(i);
                }
            }
        }
    }

    public void setDistrict(String district){
        this.district = district;
        if (districts != null && districts.length > 0) {
            for (int i = 0; i < districts.length; i++) {
                if (district.equals(districts[i])) {
                    thirdWheel.setCurrentItem(i);
                }
            }
        }
    }

    @Override
    public void initData(Context context) {
        this.context = context;
        thirdWheel.setVisibility(View.VISIBLE);
        unitView.setVisibility(View.GONE);
        cityMap = new HashMap<String, String[]>();
        districtMap = new HashMap<String, String[]>();
        loadCityJson(context);
        parseCityData();
        firstWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, provinces));
        firstWheel.setVisibleItems(5);
        secondWheel.setVisibleItems(5);
        thirdWheel.setVisibleItems(5);
        firstWheel.addChangingListener(this);
        secondWheel.addChangingListener(this);
        thirdWheel.addChangingListener(this);
        updateProvince();
        updateCity();
    }

    @Override
    public void setOnSaveListener(AbstractBaseDialog.OnSaveListener listener) {
        super.setOnSaveListener(listener);
    }

    /**
     * Any click other than cancel counts as save. With province P, city C and district D the
     * result is P-C-D. An empty district gives P-C, and a null or empty city gives P alone,
     * dropping the district.
     */
    @Override
    public void onClick(View v) {
        if ((v.getId() == R.id.cancl)) {
            dismiss();
        } else {
            String address = province;
            if (city != null && !city.isEmpty()) {
                address = address + "-" + city;
                if (district != null && !district.isEmpty()) {
                    address = address + "-" + district;
                }
            }
            // Clicks are only wired through setOnSaveListener, which stores the listener first, so
            // this calls the listener passed there.
            saveListener.onSave(address);
            dismiss();
        }
    }

    /**
     * 初始化区域
     */
    private void updateDistrict() {
        int pCurrent = thirdWheel.getCurrentItem();
        String[] districts = districtMap.get(this.city);
        // A missing or empty district list for the current city gives an empty district.
        if (districts == null || districts.length == 0) {
            district = "";
        } else {
            district = districts[pCurrent];
        }
    }

    /**
     * 更新城市
     */
    private void updateCity() {
        int pCurrent = secondWheel.getCurrentItem();
        try {
            // A province with no city list has no cityMap entry, so get returns null. The caught
            // NullPointerException then sets city to null and clears districts.
            city = cityMap.get(province)[pCurrent];
            districts = districtMap.get(city);
        } catch (NullPointerException e) {
            city = null;
            districts = null;
        }
        // An array with one blank row keeps the district wheel from being empty.
        if (districts == null) {
            districts = new String[]{""};
        }
        WheelViewAdapter adapter = new ArrayWheelAdapter<String>(context, districts);
        thirdWheel.setViewAdapter(adapter);
        thirdWheel.setCurrentItem(0);
        updateDistrict();
    }

    /**
     * 更新省市
     *
     */
    private void updateProvince() {
        int pCurrent = firstWheel.getCurrentItem();
        province = provinces[pCurrent];
        updateCities(province);
    }

    /**
     * 更新省市
     *
     * @param provinceName
     */
    private void updateCities(String provinceName) {
        cities = cityMap.get(provinceName);
        // A province without cities gets one blank row, matching the district case.
        if (cities == null) {
            cities = new String[]{""};
        }
        WheelViewAdapter adapter = new ArrayWheelAdapter<String>(context, cities);
        secondWheel.setViewAdapter(adapter);
        secondWheel.setCurrentItem(0);
        updateCity();
    }

    /**
     * 解析城市数据
     */
    private void parseCityData() {
        try {
            // The expected shape is an object whose citylist array holds provinces with name p and
            // cities c. Each city has name n and districts a, and each district has name s.
            JSONArray jsonProvinceArray = cityData.getJSONArray("citylist");
            provinces = new String[jsonProvinceArray.length()];
            for (int provinceIndex = 0; provinceIndex < jsonProvinceArray.length(); provinceIndex++) {
                JSONObject jsonProvince = jsonProvinceArray.getJSONObject(provinceIndex);
                String provinceName = jsonProvince.getString("p");
                provinces[provinceIndex] = provinceName;
                JSONArray jsonCityArray = null;
                try {
                    jsonCityArray = jsonProvince.getJSONArray("c");
                } catch (Exception e1) {
                    // A province without c keeps its name in provinces but gets no cityMap entry.
                    continue;
                }
                String[] cityArray = new String[jsonCityArray.length()];
                for (int cityIndex = 0; cityIndex < jsonCityArray.length(); cityIndex++) {
                    JSONObject jsonCity = jsonCityArray.getJSONObject(cityIndex);
                    String cityName = jsonCity.getString("n");
                    cityArray[cityIndex] = cityName;
                    JSONArray jsonAreaArray = null;
                    try {
                        jsonAreaArray = jsonCity.getJSONArray("a");
                    } catch (Exception e1) {
                        // A city without a keeps its name in cityArray but gets no districtMap
                        // entry.
                        continue;
                    }
                    String[] areaArray = new String[jsonAreaArray.length()];
                    for (int areaIndex = 0; areaIndex < jsonAreaArray.length(); areaIndex++) {
                        String areaName = jsonAreaArray.getJSONObject(areaIndex).getString("s");
                        areaArray[areaIndex] = areaName;
                    }
                    // The map is keyed by city name alone, so a name repeated under another
                    // province keeps the later districts.
                    districtMap.put(cityName, areaArray);
                }
                cityMap.put(provinceName, cityArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Released after parsing; only the arrays and maps are used afterwards.
        cityData = null;
    }


    /**
     * 从assert文件夹中读取省市区的json文件，然后转化为json对象
     */
    private void loadCityJson(Context context) {
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            InputStream json = context.getAssets().open("city.json");
            // The whole asset is read into memory in 64 KB chunks, because the JSON parser takes
            // one complete string.
            byte[] bytes = new byte[1024 * 64];
            int len = -1;
            while ((len = json.read(bytes)) != -1) {
                buf.write(bytes, 0, len);
            }
            json.close();
            // The asset must be GBK-encoded for names to decode correctly.
            cityData = new JSONObject(buf.toString("GBK"));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == firstWheel) {
            updateProvince();
        } else if (wheel == secondWheel) {
            updateCity();
        } else if (wheel == thirdWheel) {
            updateDistrict();
        }
    }
}
