/*
 * Sends app HTTP requests through HetNetworkBuilder and can parse JSON replies and cache
 * responses. Each public overload ends in execute; the typed ones pass through requestAndParse,
 * which turns the raw string reply into T with Gson. When useCache is set, execute first wraps the
 * callback according to the cache strategy, then checks connectivity, then sets up a fresh builder
 * with the https and sign flags and commits it. Cached text lives in the application-wide cache
 * under a key of URL plus the params as JSON. Replies served from that cache carry CACHE_HIT_CODE
 * or CACHE_FALLBACK_CODE in place of the server code.
 */
package com.calsalio.yd.api;

import android.text.TextUtils;

import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.yd.R;
import com.calsalio.yd.app.AppliancesApplication;
import com.calsalio.yd.utils.AppUtil;
import com.calsalio.yd.utils.ToastUtil;

import java.lang.reflect.Type;
import java.util.TreeMap;

/**
 * @desc: YD 业务基类
 */

public class AppBaseApi {

    /** 缓存命中（来自缓存） */
    public static final int CACHE_HIT_CODE = -100;
    /** 缓存兜底（网络失败读缓存） */
    public static final int CACHE_FALLBACK_CODE = -101;

    /** 缓存策略 */
    public static final int CACHE_MODE_NETWORK = 1;
    /**
     * Cache-first: if the key has a non-empty cached value, the caller gets it and no network
     * request is sent; otherwise the network reply is fetched and written back.
     */
    public static final int CACHE_MODE_CACHE_FIRST = 16;
    /**
     * Cache-and-network: a cached value, if present, is delivered at once, and the network reply
     * follows, so the caller's onSuccess can run twice for one request.
     */
    public static final int CACHE_MODE_CACHE_AND_NETWORK = 17;
    /**
     * 简单请求（默认不带缓存）
     */
    public <T> void request(ICallback<T> callback, Type type, String url, TreeMap<String, String> params, int method) {
        // The short overloads fix https on, signing off and caching off, so their replies are
        // never cached.
        request(callback, type, url, params, true, false, false, method);
    }

    public void request(ICallback<String> callback, String url, TreeMap<String, String> params, int method) {
        // Same defaults as the typed overload, but the caller gets the raw response string with no
        // Gson parsing.
        request(callback, url, params, true, false, false, method);
    }

    /**
     * 请求（可选 https、签名、缓存）
     *
     * @param useCache 是否启用缓存
     */
    public <T> void request(ICallback<T> callback, Type type, String url,
                             TreeMap<String, String> params, boolean withHttps,
                             boolean withSign, boolean useCache, int method) {
        // cacheTimeSeconds is -1 here, and CACHE_MODE_NETWORK only takes effect when useCache is
        // true.
        requestAndParse(callback, type, url, params, withHttps, withSign, useCache, method,
                CACHE_MODE_NETWORK, -1);
    }

    public void request(ICallback<String> callback, String url,
                        TreeMap<String, String> params, boolean withHttps,
                        boolean withSign, boolean useCache, int method) {
        // Goes straight to execute with no parsing step, so cached and network replies reach the
        // callback as unparsed text.
        execute(callback, url, params, withHttps, withSign, useCache, method, CACHE_MODE_NETWORK, -1);
    }

    /**
     * 请求并指定缓存策略（优先缓存/优先网络）
     */
    public <T> void request(ICallback<T> callback, Type type, String url,
                             TreeMap<String, String> params, boolean withHttps,
                             boolean withSign, boolean useCache, int method, int cacheStrategy) {
        // cacheStrategy only matters when useCache is true; with useCache false, execute sends the
        // request unwrapped whatever strategy is passed.
        requestAndParse(callback, type, url, params, withHttps, withSign, useCache, method,
                cacheStrategy, -1);
    }

    public void request(ICallback<String> callback, String url,
                        TreeMap<String, String> params, boolean withHttps,
                        boolean withSign, boolean useCache, int method, int cacheStrategy) {
        // Raw-string form of the strategy overload: cacheStrategy is honoured only when useCache
        // is true, and the callback receives unparsed text.
        execute(callback, url, params, withHttps, withSign, useCache, method, cacheStrategy, -1);
    }

    /**
     * 有缓存的请求（自动缓存回写）
     * @param cacheTimeSeconds 缓存时间
     */
    public void requestWithCache(ICallback<String> callback, String url,
                                  TreeMap<String, String> params, int method, int cacheTimeSeconds) {
        // Neither https nor signing is used here; on a cache hit the caller gets the cached string
        // with CACHE_HIT_CODE and no request is made.
        execute(callback, url, params, false, false, true, method,
                CACHE_MODE_CACHE_FIRST, cacheTimeSeconds); // 优先缓存，无缓存才走网络
    }

    /**
     * 泛型请求并自动解析
     */
    public <T> void requestAndParse(ICallback<T> callback, final Type type, String url,
                                     TreeMap<String, String> params, boolean withHttps,
                                     boolean withSign, final boolean useCache, int method,
                                     int cacheStrategy, int cacheTimeSeconds) {
        final ICallback<T> finalCallback = callback;

        // Parsing sits outside the cache wrappers, so the raw JSON text is what gets cached, and
        // cached or fallback text is parsed exactly like a live reply.
        execute(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int code) {
                T result;
                try {
                    // If parsing throws, the exception is printed and passed on to the caller's
                    // onFailure.
                    result = GsonUtil.getGsonInstance().fromJson(data, type);
                } catch (Exception e) {
                    e.printStackTrace();
                    finalCallback.onFailure(-1, e.getMessage(), -1);
                    return;
                }
                // The code is passed through unchanged, so typed callers can still tell a server
                // reply from CACHE_HIT_CODE (-100) or CACHE_FALLBACK_CODE (-101).
                finalCallback.onSuccess(result, code);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                // Failures pass straight through; any cache fallback has already been tried by the
                // inner wrapper before this point.
                finalCallback.onFailure(code, msg, id);
            }
        }, url, params, withHttps, withSign, useCache, method, cacheStrategy, cacheTimeSeconds);
    }

    /**
     * 核心执行方法
     *
     * @param cacheStrategy CACHE_MODE_NETWORK / CACHE_MODE_CACHE_FIRST / CACHE_MODE_CACHE_AND_NETWORK
     */
    private void execute(ICallback<String> callback, String url,
                          TreeMap<String, String> params, boolean withHttps,
                          boolean withSign, boolean useCache, int method,
                          int cacheStrategy, int cacheTimeSeconds) {
        // 缓存策略处理
        if (useCache) {
            // With cache-first, a hit makes wrapWithCacheFirst call onSuccess itself and hand back
            // the same callback object, so the identity check ends execute without a network
            // request. A miss returns a new wrapper, which then replaces the callback. Any other
            // strategy value leaves the callback unwrapped.
            if (cacheStrategy == CACHE_MODE_NETWORK) {
                // 请求成功回写缓存，失败读缓存
                callback = wrapWithCacheWrite(callback, url, params, cacheTimeSeconds);
            } else if (cacheStrategy == CACHE_MODE_CACHE_FIRST) {
                // 优先读缓存，无缓存再走网络
                if(callback == wrapWithCacheFirst(callback, url, params, cacheTimeSeconds))
                    return;
                else
                    callback = wrapWithCacheFirst(callback, url, params, cacheTimeSeconds);
            } else if (cacheStrategy == CACHE_MODE_CACHE_AND_NETWORK) {
                // 先读缓存，再走网络
                callback = wrapWithCacheFallback(callback, url, params, cacheTimeSeconds);
            }
        }

        // 网络检测
        if (!AppUtil.isNetworkAvailable(AppliancesApplication.getInstance())) {
            // The offline check runs after wrapping, so the toast appears even when cached data is
            // about to be delivered.
            ToastUtil.showToast(AppliancesApplication.getInstance(),
                    AppliancesApplication.getInstance().getString(R.string.cb_network_err));
            // Because the callback may already be wrapped, this failure can become a cache
            // fallback: the NETWORK and CACHE_AND_NETWORK wrappers answer with cached text and
            // CACHE_FALLBACK_CODE when any is stored.
            callback.onFailure(-1, "", -1);
            return;
        }

        // A new builder is made for each call, and the id is always -1, so callers of this class
        // cannot tell requests apart by id.
        HetNetworkBuilder builder = new HetNetworkBuilder(new HetBaseNetwork());
        if (withHttps) builder.setHttps();
        if (withSign) builder.setSign();
        builder.setCallBack(callback)
                .setParams(params)
                .setUrl(url)
                .setMethod(method)
                .setId(-1)
                .commit();
    }

    /**
     * 包装 Callback：成功回写缓存，失败读缓存兜底
     */
    private ICallback<String> wrapWithCacheWrite(final ICallback<String> callback,
                                                   final String url,
                                                   final TreeMap<String, String> params,
                                                   final int cacheTimeSeconds) {
        // params is a TreeMap, so its JSON lists keys in sorted order and the same params give the
        // same key whatever order they were added in; for example url "u" with b=2 and a=1 gives
        // u{"a":"1","b":"2"}. Null params give just the URL.
        final String key = url + (params == null ? "" : GsonUtil.getGsonInstance().toJson(params));
        return new ICallback<String>() {
            @Override
            public void onSuccess(String data, int code) {
                // Every successful reply overwrites the cache entry before the caller sees it.
                AppliancesApplication.putCache(key, data, cacheTimeSeconds);
                callback.onSuccess(data, code);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                // The cache is read only when the request fails, so the fallback is whatever was
                // stored most recently; an empty or missing entry falls through to the real
                // failure.
                String cached = (String) AppliancesApplication.getCache(key);
                if (!TextUtils.isEmpty(cached)) {
                    callback.onSuccess(cached, CACHE_FALLBACK_CODE);
                    return;
                }
                callback.onFailure(code, msg, id);
            }
        };
    }

    /**
     * 先尝试缓存，无缓存再走网络（无缓存时自动写入）
     */
    private ICallback<String> wrapWithCacheFirst(final ICallback<String> callback,
                                                   final String url,
                                                   final TreeMap<String, String> params,
                                                   final int cacheTimeSeconds) {
        final String key = url + (params == null ? "" : GsonUtil.getGsonInstance().toJson(params));

        // 先检查缓存
        String cached = (String) AppliancesApplication.getCache(key);
        // A hit calls onSuccess synchronously, before execute returns, and returns the caller's
        // own callback as the hit signal.
        if (!TextUtils.isEmpty(cached)) {
            callback.onSuccess(cached, CACHE_HIT_CODE);
            return callback; // 有缓存直接返，不再发网络
        }

        // 无缓存，走网络并写回
        return new ICallback<String>() {
            @Override
            public void onSuccess(String data, int code) {
                // Only reached on a cache miss; the reply is stored so the next cache-first call
                // for the same key can skip the network.
                AppliancesApplication.putCache(key, data, cacheTimeSeconds);
                callback.onSuccess(data, code);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                callback.onFailure(code, msg, id);
            }
        };
    }

    /**
     * 先返回缓存结果，再请求网络
     * 回调先执行一次（有缓存时），再执行一次（网络结果）
     */
    private ICallback<String> wrapWithCacheFallback(final ICallback<String> callback,
                                                      final String url,
                                                      final TreeMap<String, String> params,
                                                      final int cacheTimeSeconds) {
        final String key = url + (params == null ? "" : GsonUtil.getGsonInstance().toJson(params));

        // 先检查缓存，有则立即回调一次
        final String cached = (String) AppliancesApplication.getCache(key);
        // The cache is read once, when the wrapper is built, and that snapshot is reused below if
        // the request fails.
        if (!TextUtils.isEmpty(cached)) {
            // First delivery; the network result later calls onSuccess again on the same callback.
            callback.onSuccess(cached, CACHE_HIT_CODE);
        }

        // 返回包装回调，网络结果会再回调一次
        return new ICallback<String>() {
            @Override
            public void onSuccess(String data, int code) {
                // A fresh network reply replaces the cached value, so the next call's first
                // delivery shows this reply.
                AppliancesApplication.putCache(key, data, cacheTimeSeconds);
                callback.onSuccess(data, code);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                // On failure the earlier snapshot is delivered a second time, now marked
                // CACHE_FALLBACK_CODE, so callers see the cached data twice with different codes.
                if (!TextUtils.isEmpty(cached)) {
                    callback.onSuccess(cached, CACHE_FALLBACK_CODE);
                    return;
                }
                callback.onFailure(code, msg, id);
            }
        };
    }
}
