/*
 * Turns a JSON object of string pairs from the page into a TreeMap of request parameters and sends
 * it with HetNetworkBuilder over HTTPS with id -1, passing the result or error to the caller's
 * callback. proxyHttpWithSign adds the server host in front of the path and signs the request
 * unless needSign is "0" in any letter case; both of its branches use JsonCodeErrorParse.
 * proxyHttp sends to the URL as given, unsigned, with SuccessJsonCodeParse. A type of "GET" in any
 * letter case selects method 0, and every other type selects 1.
 */
package com.calsalio.device.h5;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.device.h5.json.SuccessJsonCodeParse;
import com.calsalio.device.h5.json.JsonCodeErrorParse;

import java.lang.reflect.Type;
import java.util.TreeMap;

public class HttpProxy {

    public static void proxyHttpWithSign(final ICallback<String> callback, final String url, String json, String type,String needSign) {
        // method 0 is GET, 1 is POST; signed unless needSign is "0"
        if ("0".equalsIgnoreCase(needSign)) {
            Type typeMap = new TypeToken<TreeMap<String, String>>() {
            }.getType();
            // TreeMap keeps the parameters sorted by key, e.g. {"b":"2","a":"1"} becomes a=1, b=2.
            TreeMap<String, String> map = new Gson().fromJson(json, typeMap);
            new HetNetworkBuilder(new HetBaseNetwork())
                    .setHttps()
                    .setId(-1)
                    .setIJsonCodeParse(new JsonCodeErrorParse())
                    .setParams(map)
                    .setMethod(type.equalsIgnoreCase("GET") ? 0 : 1)
                    .setCallBack(callback)
                    .setUrl(ComUrls.SERVER_HOST + url)
                    .commit();

        } else {
            Type typeMap = new TypeToken<TreeMap<String, String>>() {
            }.getType();
            // Same parameter parsing as the unsigned branch; only setSign differs in the request
            // below.
            TreeMap<String, String> map = new Gson().fromJson(json, typeMap);
            new HetNetworkBuilder(new HetBaseNetwork())
                    .setHttps()
                    .setId(-1)
                    .setIJsonCodeParse(new JsonCodeErrorParse())
                    .setSign()
                    .setParams(map)
                    .setMethod(type.equalsIgnoreCase("GET") ? 0 : 1)
                    .setCallBack(callback)
                    .setUrl(ComUrls.SERVER_HOST + url)
                    .commit();
        }
    }

    public static void proxyHttp(final ICallback<String> callback, String url, String json, String type) {

        Type typeMap = new TypeToken<TreeMap<String, String>>() {
        }.getType();
        // JSON values must map to strings for this TypeToken.
        TreeMap<String, String> map = new Gson().fromJson(json, typeMap);
        // The URL is used without the server host prefix.
        new HetNetworkBuilder(new HetBaseNetwork())
                .setHttps()
                .setId(-1)
                .setIJsonCodeParse(new SuccessJsonCodeParse())
                .setParams(map)
                .setMethod(type.equalsIgnoreCase("GET") ? 0 : 1)
                .setCallBack(callback)
                .setUrl(url)
                .commit();
    }
}
