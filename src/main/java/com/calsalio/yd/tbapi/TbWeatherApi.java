/*
 * Lazily creates one shared TbWeatherApi and routes each weather, city-list or location request to
 * a new WeatherApi, passing the caller's callback through. Results come back only through that
 * callback, so nothing here returns data or keeps it between calls.
 */
package com.calsalio.yd.tbapi;

import android.content.Context;

import com.calsalio.common.callback.ICallback;
import com.calsalio.yd.api.WeatherApi;

/**
 * 天气接口
 */
public class TbWeatherApi {
    public static TbWeatherApi instance = null;
    private Context context;


    public TbWeatherApi(Context context) {
        this.context = context;
    }

    public static TbWeatherApi getInstance(Context context) {
        // The first caller's context is kept, and later calls get that same instance whatever
        // context they pass.
        if (instance == null) {
            instance = new TbWeatherApi(context);
        }
        return instance;
    }

    /**
     * 获取天气信息
     * @param callback
     * @param cityName
     */
    public void getWeather(ICallback<String>  callback,String cityName){
        // A fresh WeatherApi per call, so this class carries no request state over.
        WeatherApi weatherApi = new WeatherApi();
        weatherApi.getWeather(callback,cityName);
    }

    /**
     * 获取城市列表
     * @param callback
     */
    public void getCityList(ICallback<String> callback){
        WeatherApi weatherApi = new WeatherApi();
        weatherApi.getCityList(callback);
    }
    /**
     * 获取精准定位定位
     *
     * @param callback
     * @param city
     */
    public void getLocation(ICallback<String> callback,String city){
        WeatherApi weatherApi = new WeatherApi();
        weatherApi.getLocation(callback,city);
    }
}
