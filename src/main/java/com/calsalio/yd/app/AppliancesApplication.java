/*
 * Starts the app process and holds process-wide state. In onCreate it stores itself and the main
 * thread's Handler, Thread and thread id in static fields. It then points the release server at
 * the yd.server.host property, passes the app id, secret and main action to AppContext, and
 * initializes ActiveAndroid. Finally it hands the WeChat and Weibo keys and the Weibo redirect to
 * ThirdKeyConstant and starts share-config parsing. The static getters return null or 0 until
 * onCreate has run. A concurrent map keeps cached values whose optional expiry is measured on
 * SystemClock.elapsedRealtime, so wall-clock changes don't affect it.
 */
package com.calsalio.yd.app;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.activeandroid.ActiveAndroid;
import com.calsalio.account.constant.ThirdKeyConstant;
import com.calsalio.common.AppContext;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.share.utils.HetShareSDKConfigUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 应用入口：初始化公共库（Volley、Fresco、LitePal、ActiveAndroid），按设置选择服务器，并提供主线程与内存缓存。
 * 设置（Java 系统属性）：yd.server.host 服务器地址（以 "/" 结尾，可带协议头，如 "http://127.0.0.1:端口/"，
 * 不带时由网络层补上；默认正式服务器），
 * yd.app.id / yd.app.secret 云端分配的应用 ID 与密钥；
 * 第三方登录：yd.weixin.appid / yd.weixin.secret 微信开放平台的应用 ID 与密钥，yd.weibo.appkey / yd.weibo.secret /
 * yd.weibo.redirect 新浪微博的 App Key、App Secret 与授权回调地址，yd.weixin.host / yd.weibo.host 微信、微博接口的服务器
 * （带协议头，以 "/" 结尾，默认 https://api.weixin.qq.com/、https://api.weibo.com/）。
 */
public class AppliancesApplication extends Application {
    /** 启动后进入主界面的 Action */
    private static final String MAIN_ACTION = "HOME";

    private static AppliancesApplication sInstance;
    private static Handler sMainHandler;
    private static Thread sMainThread;
    private static long sMainThreadId;
    /**
     * ConcurrentHashMap rejects null keys, so putCache, getCache and removeCache throw on a null
     * key. Null values are fine because each value is wrapped in a CacheEntry. Expired entries
     * leave the map only when getCache reads them or removeCache is called.
     */
    private static final Map<String, CacheEntry> sCache = new ConcurrentHashMap<>();

    private static class CacheEntry {
        final Object value;
        /** 过期时刻（SystemClock.elapsedRealtime），-1 表示不过期 */
        final long expiresAt;

        CacheEntry(Object value, long expiresAt) {
            this.value = value;
            this.expiresAt = expiresAt;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // The no-argument Handler binds to the calling thread's looper. onCreate runs on the main
        // thread, so this handler posts to the UI thread.
        sMainHandler = new Handler();
        sMainThread = Thread.currentThread();
        // myTid is the kernel thread id, which is not the same number as Thread.getId of
        // sMainThread.
        sMainThreadId = android.os.Process.myTid();
        ComUrls.setServerHost(ComUrls.HostType.RELEASE, System.getProperty("yd.server.host"));
        AppContext.getInstance().init(this, System.getProperty("yd.app.id", "yd-app"),
                System.getProperty("yd.app.secret", "yd-app-secret"), MAIN_ACTION);
        ActiveAndroid.initialize(this);
        AppContext.getInstance().useBirthday(true);
        ThirdKeyConstant.getInstance().init(System.getProperty("yd.weixin.appid"), System.getProperty("yd.weixin.secret"),
                System.getProperty("yd.weibo.appkey"), System.getProperty("yd.weibo.secret"));
        ThirdKeyConstant.getInstance().setDirectUrl(System.getProperty("yd.weibo.redirect"));
        HetShareSDKConfigUtils.getInstance(this).startParse();
    }

    public static AppliancesApplication getInstance() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sInstance;
    }

    public static Handler getMainHandler() {
        return sMainHandler;
    }

    public static Thread getMainThread() {
        return sMainThread;
    }

    public static long getMainThreadId() {
        return sMainThreadId;
    }

    /**
     * 放入内存缓存
     *
     * @param seconds 有效秒数，-1 表示不过期
     */
    public static void putCache(String key, Object value, int seconds) {
        // Example: 30 seconds at elapsedRealtime 10000 gives expiresAt 40000. Any negative value
        // gives -1, which never expires. Zero gives expiresAt equal to now, so the next getCache
        // already treats the entry as expired. The 1000L keeps the multiplication in long.
        sCache.put(key, new CacheEntry(value, seconds < 0 ? -1 : SystemClock.elapsedRealtime() + seconds * 1000L));
    }

    /**
     * 取缓存，没有或已过期时为 null
     */
    public static Object getCache(String key) {
        CacheEntry entry = sCache.get(key);
        if (entry == null) {
            return null;
        }
        // The check reaches the time comparison only for entries with expiresAt 0 or more.
        // Reaching the expiry instant exactly already counts as expired, and an expired entry is
        // dropped here on read.
        if (entry.expiresAt >= 0 && SystemClock.elapsedRealtime() >= entry.expiresAt) {
            sCache.remove(key);
            return null;
        }
        return entry.value;
    }

    public static void removeCache(String key) {
        sCache.remove(key);
    }
}
