/*
 * Requests current weather, the city list and a location lookup through HetNetworkBuilder, using
 * instance methods and instance URL fields. getWeather and getLocation send a city param that
 * falls back to defaultCity when the given city is null or empty. None of the three calls uses
 * https, and only getLocation is signed.
 */
package com.calsalio.yd.api;

import android.text.TextUtils;

import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;

import java.util.TreeMap;

public class WeatherApi {

    private final String weatherNowUrl
            = ComUrls.SERVER_HOST + "v1/web/env/weather/clife/now";
    public final String locationUrl
            = ComUrls.SERVER_HOST + "v1/web/env/location/get";
    public final String cityListUrl
            = ComUrls.SERVER_HOST + "v1/web/env/weather/city/getCityList";

    /**
     * This value replaces a missing city in getWeather and getLocation.
     */
    private final String defaultCity = "ip";

    /**
     * 获取实时天气，城市为空时按 IP 定位
     */
    public void getWeather(ICallback<String> callback, String city) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("city", TextUtils.isEmpty(city) ? defaultCity : city);

        // Unsigned, no https, and no id set.
        new HetNetworkBuilder(new HetBaseNetwork())
                .setParams(params)
                .setMethod(0)
                .setCallBack(callback)
                .setUrl(weatherNowUrl)
                .commit();
    }

    public void getCityList(ICallback<String> callback) {
        // Sends no params at all, only method 0 and the URL.
        new HetNetworkBuilder(new HetBaseNetwork())
                .setMethod(0)
                .setCallBack(callback)
                .setUrl(cityListUrl)
                .commit();
    }

    public void getLocation(ICallback<String> callback, String city) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("city", TextUtils.isEmpty(city) ? defaultCity : city);

        // Unlike getWeather, this request is signed and sets id -1.
        new HetNetworkBuilder(new HetBaseNetwork())
                .setId(-1)
                .setParams(params)
                .setMethod(0)
                .setSign()
                .setCallBack(callback)
                .setUrl(locationUrl)
                .commit();
    }

}
