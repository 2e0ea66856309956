/*
 * Wraps one Baidu LocationClient, built on the application context and shared across the process
 * through getInstance. A listener registered once in the constructor forwards every location and
 * hotspot callback to whichever listener setLocationListener set last, and drops them while none
 * is set. start and stop drive the client directly. The stored location changes only through
 * setLocation; the callbacks don't write it.
 */
package com.calsalio.yd.manager;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * 百度定位：一个定位客户端，结果交给当前设置的监听者，最近一次的位置留在这里
 */
public class LoctionManager {
    private static LoctionManager instance;
    private final LocationClient client;
    /**
     * Only one outside listener at a time; setting a new one silently replaces the old.
     */
    private BDLocationListener listener;
    private BDLocation location;

    private LoctionManager(Context context) {
        // The application context is used so the process-wide instance doesn't keep an Activity
        // alive.
        client = new LocationClient(context.getApplicationContext());
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                if (listener != null) {
                    listener.onReceiveLocation(bdLocation);
                }
            }

            @Override
            public void onConnectHotSpotMessage(String s, int i) {
                if (listener != null) {
                    listener.onConnectHotSpotMessage(s, i);
                }
            }
        });
    }

    /**
     * The context is used only on the first call; later calls ignore it.
     */
    public static synchronized LoctionManager getInstance(Context context) {
        if (instance == null) {
            instance = new LoctionManager(context);
        }
        return instance;
    }

    public void setLocationListener(BDLocationListener listener) {
        this.listener = listener;
    }

    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }

    public BDLocation getLocation() {
        return location;
    }

    public void setLocation(BDLocation location) {
        this.location = location;
    }
}
