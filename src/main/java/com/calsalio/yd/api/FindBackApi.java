/*
 * Fetches news lists, news details and banners through AppBaseApi, each request signed over https
 * with method 1. All three calls set useCache with CACHE_MODE_NETWORK, so each reply is cached
 * under its URL and params and a failed request is answered from that cache. News replies are
 * parsed into NewListsModel or NewsInfoModel, while banners come back as strings.
 */
package com.calsalio.yd.api;

import com.google.gson.reflect.TypeToken;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.yd.model.NewListsModel;
import com.calsalio.yd.model.NewsInfoModel;

import java.lang.reflect.Type;
import java.util.TreeMap;

/**
 * @desc: 发现模块
 */

public class FindBackApi {

    /**
     * URLs are fixed when the class loads, from ComUrls.SERVER_HOST.
     */
    private static final String bannerListUrl = ComUrls.SERVER_HOST + "v1/app/cms/article/getBannerList";
    private static final String newsListUrl   = ComUrls.SERVER_HOST + "v1/app/cms/article/getNewsList";
    private static final String commonNewsListUrl   = ComUrls.SERVER_HOST + "v1/app/customization/common/news/list";
    private static final String newsDetailUrl   = ComUrls.SERVER_HOST + "v1/app/customization/common/news/get";

    /**
     * 查询资讯列表
     * @param callback
     */
    public static void getNewsList(ICallback<NewListsModel> callback, String pageIndex, String pageRows) {
        // pageIndex and pageRows are put in as given, so the caller chooses their string format,
        // and that exact text becomes part of the cache key.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("pageIndex", pageIndex);
        map.put("pageRows", pageRows);
        Type type = new TypeToken<NewListsModel>(){}.getType();
        AppBaseApi baseApi = new AppBaseApi();
        baseApi.request(callback, type, commonNewsListUrl, map, true, true, true, 1, AppBaseApi.CACHE_MODE_NETWORK);
    }
    /**
     * 查询资讯详情
     * @param callback
     */
    public static void getNewsInfo(ICallback<NewsInfoModel> callback, String newsId) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("newsId", newsId);
        Type type = new TypeToken<NewsInfoModel>(){}.getType();
        AppBaseApi baseApi = new AppBaseApi();
        // Each newsId has its own cache entry, so a detail page that was opened before can still
        // be shown when a later request fails.
        baseApi.request(callback, type, newsDetailUrl, map, true, true, true, 1, AppBaseApi.CACHE_MODE_NETWORK);
    }

    /**
     * 查询banner 列表
     * @param callback
     */
    public static void getBanners(ICallback<String> callback, String channel, int applyType) {
        TreeMap<String, String> map = new TreeMap<>();
        // The appId key carries a fixed literal.
        map.put("appId", "YOUR_APP_ID");
        // applyType goes in as its decimal string; channel goes in unchecked.
        map.put("applyType", String.valueOf(applyType));
        map.put("channel", channel);
        Type type = new TypeToken<String>(){}.getType();
        AppBaseApi baseApi = new AppBaseApi();
        // The reply is a raw String parsed with a String TypeToken, and it is cached and falls
        // back like the news requests.
        baseApi.request(callback, type, bannerListUrl, map, true, true, true, 1, AppBaseApi.CACHE_MODE_NETWORK);
    }

}
