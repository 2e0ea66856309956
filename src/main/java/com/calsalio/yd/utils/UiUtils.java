/*
 * Static shortcuts to the application object's shared context, handler and main thread, plus
 * resource lookups and helpers that run work through that handler now or later. Every method goes
 * through AppliancesApplication's static getters, so results depend on what that class holds at
 * call time.
 */
package com.calsalio.yd.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;

import com.calsalio.yd.app.AppliancesApplication;

/**
 * UI工具类
 *
 */
public class UiUtils {
    /**
     * 得到context
     *
     * @return
     */
    public static Context getContext() {
        return AppliancesApplication.getAppContext();
    }

    /**
     * 得到handler
     *
     * @return
     */
    public static Handler getHandler() {
        return AppliancesApplication.getMainHandler();
    }

    /**
     * 得到主线程
     *
     * @return
     */
    public static Thread getMainThread() {
        return AppliancesApplication.getMainThread();
    }

    /**
     * 得到主线程Id
     *
     * @return
     */
    public static long getMainTheadId() {
        return AppliancesApplication.getMainThreadId();
    }

    public static Resources getResources2() {
        return getContext().getResources();
    }

    public static String getString2(int id) {
        return getResources2().getString(id);
    }

    public static int getColor2(int id) {
        return getResources2().getColor(id);
    }

    public static String getPackageName2() {
        return getContext().getPackageName();
    }

    /**
     * 保证只能在UI线程，处理消息
     *
     * @param runnable
     */
    public static void runOnUiThread(Runnable runnable) {
        // Compares loopers, not threads: on the main looper the runnable runs synchronously before
        // this returns; on any other thread it is posted to the shared handler and runs later.
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {// 运行在主线程
            runnable.run();
        } else {// 运行在子线程，交给主线程handler处理
            getHandler().post(runnable);
        }
    }

    /**
     * 延迟执行任务
     *
     * @param runnable
     * @param delayMillis 延迟时间--毫秒
     */
    public static void runDelayed(Runnable runnable, long delayMillis) {
        // Always posts, even from the main thread, so the task never runs inside the caller's
        // stack; a delay of zero or less runs it at the handler's next turn.
        getHandler().postDelayed(runnable, delayMillis);
    }
}
