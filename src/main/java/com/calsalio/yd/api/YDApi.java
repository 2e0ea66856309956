/*
 * Static wrappers over one service path. Each public method names an endpoint under PATH and gives
 * its parameters as key-value pairs, then passes them to query for reads or submit for writes.
 * Both helpers build a sorted parameter map with params and start a new AppBaseApi request whose
 * result goes to the callback. The TypeToken given with each read tells the request which model to
 * parse the body into, while writes always get a String.
 */
package com.calsalio.yd.api;

import com.google.gson.reflect.TypeToken;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.yd.model.AirCleanSortModel;
import com.calsalio.yd.model.HelpListModel;
import com.calsalio.yd.model.RepairInfoModel;
import com.calsalio.yd.model.RepairListDataModel;
import com.calsalio.yd.model.ShopModel;
import com.calsalio.yd.ui.model.AqiDetailModel;
import com.calsalio.yd.ui.model.MainbroadairModel;
import com.calsalio.yd.ui.model.RankItemModel;
import com.calsalio.yd.ui.model.RankListModel;
import com.calsalio.yd.ui.model.ReportListModel;
import com.calsalio.yd.ui.model.ShopListModel;
import com.calsalio.yd.ui.model.YDDeviceModel;

import java.lang.reflect.Type;
import java.util.List;
import java.util.TreeMap;

/**
 * @desc: 远大业务：帮助、商城、城市空气、设备报表、报修
 * 查询走 https、签名，并缓存（网络失败时给出上次的结果）；提交不缓存。
 */
public class YDApi {

    private static final String PATH = "v1/app/customization/common/";

    /**
     * 帮助列表
     */
    public static void getHelpList(ICallback<HelpListModel> callback, String pageIndex, String pageRows) {
        // Resolves to SERVER_HOST + "v1/app/customization/common/help/list" with pageIndex and
        // pageRows; every parameter here is passed as a string.
        query(callback, new TypeToken<HelpListModel>() {}.getType(), "help/list", "pageIndex", pageIndex, "pageRows", pageRows);
    }

    /**
     * 轮播图
     */
    public static void getBannerList(ICallback<ShopListModel> callback) {
        query(callback, new TypeToken<ShopListModel>() {}.getType(), "banner/list");
    }

    /**
     * 商城地址
     */
    public static void getShopLinkList(ICallback<List<ShopModel>> callback) {
        // The anonymous TypeToken subclass keeps the List<ShopModel> argument, which erasure would
        // drop from a plain class literal, so the items are parsed as ShopModel.
        query(callback, new TypeToken<List<ShopModel>>() {}.getType(), "shop/list");
    }

    /**
     * 城市 aqi 详情（城市编码或名称）
     */
    public static void getCityAqiDetail(ICallback<AqiDetailModel> callback, String city) {
        query(callback, new TypeToken<AqiDetailModel>() {}.getType(), "aqi/detail", "city", city);
    }

    /**
     * 城市空气质量（城市编码或名称）
     */
    public static void getCityAirQualityDetail(ICallback<AqiDetailModel> callback, String city) {
        // Same model and parameter as getCityAqiDetail; only the endpoint differs.
        query(callback, new TypeToken<AqiDetailModel>() {}.getType(), "aqi/quality", "city", city);
    }

    /**
     * 城市空气 AQI 排行
     */
    public static void getCityAqiRankList(ICallback<RankListModel> callback, String cityName, String classification, String defaultDate) {
        query(callback, new TypeToken<RankListModel>() {}.getType(), "aqi/rank",
                "cityName", cityName, "classification", classification, "defaultDate", defaultDate);
    }

    /**
     * 城市空气 AQI 排行（由好到差）
     */
    public static void getCityCleanSort(ICallback<List<RankItemModel>> callback) {
        query(callback, new TypeToken<List<RankItemModel>>() {}.getType(), "aqi/sort");
    }

    /**
     * 设备日报，date 为 yyyy-MM-dd
     */
    public static void getDailyReport(ICallback<ReportListModel> callback, String deviceId, String mac, String date) {
        // The map holds the keys sorted as date, deviceId, mac, whatever the argument order.
        query(callback, new TypeToken<ReportListModel>() {}.getType(), "report/day", "deviceId", deviceId, "mac", mac, "date", date);
    }

    /**
     * 设备月报，date 为 yyyy-MM
     */
    public static void getMonthlyReport(ICallback<ReportListModel> callback, String deviceId, String mac, String date) {
        query(callback, new TypeToken<ReportListModel>() {}.getType(), "report/month", "deviceId", deviceId, "mac", mac, "date", date);
    }

    /**
     * 播音秀数据
     */
    public static void getShowValue(ICallback<List<MainbroadairModel>> callback, String version, String id) {
        query(callback, new TypeToken<List<MainbroadairModel>>() {}.getType(), "broadcast/list", "version", version, "id", id);
    }

    /**
     * 提交播音秀数据
     */
    public static void checkValue(ICallback<String> callback, String deviceId, String date, String value) {
        // A write: the callback gets the response body as a String.
        submit(callback, "broadcast/check", "deviceId", deviceId, "date", date, "value", value);
    }

    /**
     * 按日期查播音数据
     */
    public static void getCheckedValue(ICallback<MainbroadairModel> callback, String checkdate, String talkdate, String deviceId) {
        query(callback, new TypeToken<MainbroadairModel>() {}.getType(), "broadcast/detail",
                "checkdate", checkdate, "talkdate", talkdate, "deviceId", deviceId);
    }

    /**
     * 按 SN 查设备
     */
    public static void getDeviceList(ICallback<List<YDDeviceModel>> callback, String sn) {
        query(callback, new TypeToken<List<YDDeviceModel>>() {}.getType(), "device/list", "sn", sn);
    }

    /**
     * 账号绑定的设备
     */
    public static void getDeviceListForAccount(ICallback<List<YDDeviceModel>> callback, String accountId, String page, String limit) {
        query(callback, new TypeToken<List<YDDeviceModel>>() {}.getType(), "device/account",
                "accountId", accountId, "page", page, "limit", limit);
    }

    /**
     * 报修详情
     */
    public static void getRepairDetail(ICallback<RepairInfoModel> callback, String sn) {
        query(callback, new TypeToken<RepairInfoModel>() {}.getType(), "repair/get", "sn", sn);
    }

    /**
     * 报修记录：本人的报修申请，新的在前
     */
    public static void getRepairList(ICallback<RepairListDataModel> callback, String pageIndex, String pageRows) {
        query(callback, new TypeToken<RepairListDataModel>() {}.getType(), "repair/list", "pageIndex", pageIndex, "pageRows", pageRows);
    }

    /**
     * 提交报修
     */
    public static void addRepair(ICallback<String> callback, String deviceName, String moduleName, String mac,
                                 String description, String phone, String address) {
        // Six pairs, each key named after its argument.
        submit(callback, "repair/add", "deviceName", deviceName, "moduleName", moduleName, "mac", mac,
                "description", description, "phone", phone, "address", address);
    }

    /**
     * PM2.5 净化排行：date 为 yyyy-MM-dd，category 1 μg/m³ / 2 个/升，sortTab 1 室外 / 2 室内，sortDirection 1 升序 / 2 降序
     */
    public static void getCityAirCleanSort(ICallback<List<AirCleanSortModel>> callback, String date, String category,
                                           String sortTab, String sortDirection) {
        query(callback, new TypeToken<List<AirCleanSortModel>>() {}.getType(), "pm25/sort",
                "date", date, "category", category, "sortTab", sortTab, "sortDirection", sortDirection);
    }

    private static <T> void query(ICallback<T> callback, Type type, String path, String... keysAndValues) {
        // Each call uses a new AppBaseApi, so requests share no instance state; every read passes
        // the same flags and CACHE_MODE_NETWORK, and only the path, parameters and type vary.
        new AppBaseApi().request(callback, type, ComUrls.SERVER_HOST + PATH + path, params(keysAndValues), true, true, true, 1,
                AppBaseApi.CACHE_MODE_NETWORK);
    }

    private static void submit(ICallback<String> callback, String path, String... keysAndValues) {
        // Differs from query only in the third flag, which is false here, in the missing cache
        // mode and in the type, which is fixed to String.
        new AppBaseApi().request(callback, new TypeToken<String>() {}.getType(), ComUrls.SERVER_HOST + PATH + path,
                params(keysAndValues), true, true, false, 1);
    }

    private static TreeMap<String, String> params(String... keysAndValues) {
        TreeMap<String, String> map = new TreeMap<>();
        // Reads the varargs as key, value pairs: ("pageIndex", "1", "pageRows", "20") gives
        // {pageIndex=1, pageRows=20}. An odd count throws ArrayIndexOutOfBoundsException on the
        // last key, a repeated key keeps its later value, null values are stored, a null key
        // throws NullPointerException, and no pairs give an empty map.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
