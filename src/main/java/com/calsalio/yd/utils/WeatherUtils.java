/*
 * Maps a weather model's text to a display type by exact match against three fixed lists, combined
 * with the current local hour. Between 06:00 and 17:59 the sunny and cloudy lists decide first;
 * rain-list texts give RAIN at any hour; a sunny or cloudy text outside that range gives NIGHT;
 * anything else, missing text included, gives NONE.
 */
package com.calsalio.yd.utils;

import android.text.TextUtils;

import com.calsalio.yd.ui.model.WeatherModel;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 天气类型获取工具类
 */
public class WeatherUtils {
    /**
     * List.contains compares whole strings exactly, so an extra space or an unlisted wording falls
     * through to NONE.
     */
    private List<String> sunnyWeathers = Arrays.asList("晴", "少云","多云","多云转晴","晴转多云","阵雨转晴","晴转阴","多云转扬沙","晴转扬沙");
    private List<String> cloudyWeathers = Arrays.asList("阴", "霾","暴风","扬沙","浮尘","雾","多云转阴","重度霾转雾","阴转多云","小雨转多云","小雨转阴","阵雨转多云","中雨转阴",
            "雷阵雨转多云","中雨转多云");
    private List<String> rainWeathers = Arrays.asList("小雨", "中雨","大雨","阵雨","雷阵雨","暴雨雾","台风","暴风雪","大雪","中雪","小雪","雨夹雪","冰雹",
            "小雨转中雨","大雨转小雨","大到暴雨转小雨","晴转小雨","多云转阵雨","多云转小雨","中雨转小雨","多云转中雨","阴转小雨","阴转阵雨","阵雨转中雨",
            "小雨转大雨","大雨转阵雨","雷阵雨转阵雨","小到中雨","晴转阵雨","小雨转暴雨","大雨转暴雨","雷阵雨转大到暴雨","中到大雨","多云转雷阵雨","大雨转中雨",
            "中雨转雷阵雨","中雨转阵雨","阴有雷阵雨转雷阵雨" );

    public enum WeacherType {
        SUNSHINE, CLOUD, RAIN, NIGHT,NONE
    }

    /**
     * 根据天气获取对应的天气类型，晴天，夜里和下雨
     *
     * @param weatherModel
     */
    public WeacherType getWeatherType(WeatherModel weatherModel) {
        if (weatherModel == null || TextUtils.isEmpty(weatherModel.getWtext())) {
            return WeacherType.NONE;
        }

        Calendar c = Calendar.getInstance();

        c.setTime(new Date());

        // HOUR_OF_DAY runs 0 to 23 in the default zone. Example: at 20 with a sunny-list text the
        // daytime checks are skipped, RAIN does not match, and NIGHT is returned; at 10 with an
        // unlisted text, NONE.
        int hour = c.get(Calendar.HOUR_OF_DAY);//获取当前小时

        String weather = weatherModel.getWtext();

        //早上6点到晚上18点
        if (hour >= 6 && hour < 18) {
            if (sunnyWeathers.contains(weather)) {
                return WeacherType.SUNSHINE;
            } else if (cloudyWeathers.contains(weather)) {
                return WeacherType.CLOUD;
            }
        }

        if (rainWeathers.contains(weather)) {
            return WeacherType.RAIN;
        }

        //白天或非晴/阴类天气返回NONE，否则为夜间
        if ((hour < 18 && hour >= 6) || (!sunnyWeathers.contains(weather) && !cloudyWeathers.contains(weather))) {
            return WeacherType.NONE;
        }

        return WeacherType.NIGHT;
    }
}
