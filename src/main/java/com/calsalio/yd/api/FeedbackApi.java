/*
 * Builds the requests for adding, listing, replying to and deleting feedback and passes them to
 * AppBaseApi. Each call fills a TreeMap of string params and sends it signed over https with
 * method 1. Replies are parsed into the given Type: plain strings, GetFeedModel or GetReplyModel.
 * The lists and deletes ask for caching, while adding and replying leave useCache off.
 */
package com.calsalio.yd.api;

import com.google.gson.reflect.TypeToken;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.yd.ui.faceback.model.GetFeedModel;
import com.calsalio.yd.ui.faceback.model.GetReplyModel;

import java.lang.reflect.Type;
import java.util.TreeMap;

/**
 * @desc: 反馈模块
 */

public class FeedbackApi {

    /**
     * Every endpoint sits under ComUrls.SERVER_HOST; the five URLs differ only in their last path
     * segment.
     */
    public static final String addFeedbackUrl = ComUrls.SERVER_HOST + "v1/app/customization/common/feedback/add";
    public static final String feedbackListUrl = ComUrls.SERVER_HOST + "v1/app/customization/common/feedback/list";
    public static final String replyListUrl = ComUrls.SERVER_HOST + "v1/app/customization/common/feedback/replyList";
    public static final String replyUrl = ComUrls.SERVER_HOST + "v1/app/customization/common/feedback/reply";
    public static final String deleteFeedbackUrl = ComUrls.SERVER_HOST + "v1/app/customization/common/feedback/delete";

    /**
     * 添加反馈
     * @param callback
     * @param feedContent
     */
    public static void addFeedback(ICallback<String> callback, String feedContent, int id) {
        Type type = new TypeToken<String>() {}.getType();
        TreeMap<String, String> map = new TreeMap<>();
        // String concatenation turns a null content into the text "null" and does not leave the
        // key out.
        map.put("content", feedContent + "");

        AppBaseApi baseApi = new AppBaseApi();
        // useCache is false, so the CACHE_AND_NETWORK strategy has no effect and the reply is
        // never cached.
        baseApi.request(callback, type, addFeedbackUrl, map,true, true, false, 1, AppBaseApi.CACHE_MODE_CACHE_AND_NETWORK);
    }

    /**
     * 获取反馈列表
     */
    public static void getFeedbackList(ICallback<GetFeedModel> callback, int pageRows, int pageIndex, int id) {

        Type type = new TypeToken<GetFeedModel>() {}.getType();
        TreeMap<String, String> map = new TreeMap<>();
        map.put("pageRows", pageRows + "");
        map.put("pageIndex", pageIndex + "");

        AppBaseApi baseApi = new AppBaseApi();
        // Each page size and page index gives its own cache key, so pages are cached apart, and a
        // failed load falls back to the last reply for that same page.
        baseApi.request(callback, type, feedbackListUrl, map, true, true, true, 1, AppBaseApi.CACHE_MODE_NETWORK);
    }

    /**
     * 删除反馈
     */
    public static void deleteFeedback(ICallback<String> callback, int feedbackId) {

        Type type = new TypeToken<String>() {}.getType();
        TreeMap<String, String> map = new TreeMap<>();
        map.put("feedbackId", feedbackId + "");

        // The call below sets useCache true but passes a strategy that matches no branch in
        // execute.
        AppBaseApi baseApi = new AppBaseApi();
        // -101 不是任何缓存策略，因此不使用缓存
        baseApi.request(callback, type, deleteFeedbackUrl, map, true, true, true, 1, -101);
    }

    /**
     * 获取回复列表
     */
    public static void getReplyList(ICallback<GetReplyModel> callback, int pageRows, int pageIndex, int feedbackId, int id) {
        Type type = new TypeToken<GetReplyModel>() {}.getType();
        TreeMap<String, String> map = new TreeMap<>();
        map.put("pageRows", pageRows + "");
        map.put("pageIndex", pageIndex + "");
        map.put("feedbackId", feedbackId + "");

        AppBaseApi baseApi = new AppBaseApi();
        // feedbackId is part of the cache key, so each thread's reply pages are cached and fall
        // back on their own.
        baseApi.request(callback, type, replyListUrl, map, true, true, true, 1, AppBaseApi.CACHE_MODE_NETWORK);
    }

    /**
     * 回复
     */
    public static void replyFeedback(ICallback<String> callback, int feedbackId, String replyContent, int id) {

        Type type = new TypeToken<String>() {}.getType();
        TreeMap<String, String> map = new TreeMap<>();
        map.put("feedbackId", feedbackId + "");
        // Same null-to-"null" conversion as addFeedback applies to replyContent.
        map.put("content", replyContent + "");

        AppBaseApi baseApi = new AppBaseApi();
        // useCache is false, so the response is not cached and a failed request is never
        // answered from an earlier response.
        baseApi.request(callback, type, replyUrl, map, true, true, false, 1, AppBaseApi.CACHE_MODE_NETWORK);
    }
}
