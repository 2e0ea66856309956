/*
 * Persists two separate city records, the user-chosen city and the device-located city, in one
 * private SharedPreferences file under distinct key sets. It also asks the weather API for the
 * current location and hands the parsed city to a caller callback. Reading before any save yields
 * a CityModel whose four fields are null, not a null model. Callers must save the located city
 * themselves, since requesting it does not store it.
 */
package com.calsalio.yd.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.yd.model.AdressModel;
import com.calsalio.yd.tbapi.TbWeatherApi;
import com.calsalio.yd.ui.model.CityModel;

import java.lang.reflect.Type;

public class CityLocationManager {
    /**
     * Both records live in this one file, so the selected-city and located-city key names must
     * stay distinct or one save would overwrite the other.
     */
    private static final String PREFS_NAME = "location_city";
    private static final String KEY_CITY_CODE = "CITY_CODE";
    private static final String KEY_CITY_NAME = "CITY_NAME";
    private static final String KEY_CITY_ENGLISH_NAME = "CITY_ENGLISH_NAME";
    private static final String KEY_CITY_INDEX = "CITY_INDEX";

    private static final String KEY_LOCATION_CITY_CODE = "LOCATION_CITY_CODE";
    private static final String KEY_LOCATION_CITY_NAME = "LOCATION_CITY_NAME";
    private static final String KEY_LOCATION_CITY_ENGLISH_NAME = "LOCATION_CITY_ENGLISH_NAME";
    private static final String KEY_LOCATION_CITY_INDEX = "LOCATION_CITY_INDEX";

    private CityLocationManager() {
    }

    /**
     * Returns null only when context is null; otherwise each missing key becomes a null field on a
     * fresh model.
     */
    public static CityModel getSelectedCity(Context context) {
        CityModel cityModel = null;
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            cityModel = new CityModel();
            cityModel.setCode(preferences.getString(KEY_CITY_CODE, null));
            cityModel.setCityName(preferences.getString(KEY_CITY_NAME, null));
            cityModel.setCityEnglishName(preferences.getString(KEY_CITY_ENGLISH_NAME, null));
            cityModel.setCityIndex(preferences.getString(KEY_CITY_INDEX, null));
        }
        return cityModel;
    }

    /**
     * Does nothing when either argument is null. Null fields are passed through to putString as
     * they are.
     */
    public static void saveSelectedCity(CityModel cityModel, Context context) {
        if (cityModel != null && context != null) {
            SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(KEY_CITY_CODE, cityModel.getCode());
            editor.putString(KEY_CITY_NAME, cityModel.getCityName());
            editor.putString(KEY_CITY_ENGLISH_NAME, cityModel.getCityEnglishName());
            editor.putString(KEY_CITY_INDEX, cityModel.getCityIndex());
            // commit writes synchronously and blocks the calling thread until the file is written.
            editor.commit();
        }
    }

    public static CityModel getLocationCity(Context context) {
        CityModel cityModel = null;
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            cityModel = new CityModel();
            cityModel.setCode(preferences.getString(KEY_LOCATION_CITY_CODE, null));
            cityModel.setCityName(preferences.getString(KEY_LOCATION_CITY_NAME, null));
            cityModel.setCityEnglishName(preferences.getString(KEY_LOCATION_CITY_ENGLISH_NAME, null));
            cityModel.setCityIndex(preferences.getString(KEY_LOCATION_CITY_INDEX, null));
        }
        return cityModel;
    }

    /**
     * Mirrors saveSelectedCity but writes the location keys, leaving the selected city untouched.
     */
    public static void saveLocationCity(CityModel cityModel, Context context) {
        if (cityModel != null && context != null) {
            SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(KEY_LOCATION_CITY_CODE, cityModel.getCode());
            editor.putString(KEY_LOCATION_CITY_NAME, cityModel.getCityName());
            editor.putString(KEY_LOCATION_CITY_ENGLISH_NAME, cityModel.getCityEnglishName());
            editor.putString(KEY_LOCATION_CITY_INDEX, cityModel.getCityIndex());
            editor.commit();
        }
    }

    /**
     * Asynchronous: the result arrives through callback, which receives either a built CityModel
     * or null on any failure. The callback may itself be null, in which case the lookup still runs
     * but nobody is notified.
     */
    public static void requestLocationCity(final LocationCityCallBack callback, Context context) {
        TbWeatherApi.getInstance(context).getLocation(new ICallback() {
            @Override
            public void onSuccess(Object o, int code) {
                // The success payload is cast to String and parsed as JSON.
                parseAndNotify((String) o, code);
            }

            public void parseAndNotify(String data, int code) {
                Type type = new TypeToken<AdressModel>() {
                }.getType();
                // Gson returns null for null or empty input, which is why the null check below
                // exists.
                AdressModel model = (AdressModel) GsonUtil.getGsonInstance().fromJson(data, type);
                if (model == null) { // an answer without data locates nothing
                    // Routes a parse miss through onFailure, so callers see the same null result
                    // as for a network failure; the -1 and empty message are not passed on.
                    onFailure(-1, "", code);
                    return;
                }
                CityModel cityModel = new CityModel();
                // The index is fixed to "#" rather than taken from the response; the other three
                // fields come from the parsed address.
                cityModel.setCityIndex("#");
                cityModel.setCityName(model.getCity());
                cityModel.setCode(model.getCityCode());
                cityModel.setCityEnglishName(model.getEnglishName());
                if (callback != null) {
                    callback.onCityLocated(cityModel);
                }
            }

            @Override
            public void onFailure(int error, String msg, int code) {
                // Failure is reported only as a null city; the error code and message are dropped.
                if (callback != null) {
                    callback.onCityLocated(null);
                }
            }
        }, null);
    }

    /**
     * Single-method listener. A null argument means the location could not be determined.
     */
    public interface LocationCityCallBack {
        void onCityLocated(CityModel city);
    }
}
