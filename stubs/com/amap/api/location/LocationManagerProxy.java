/*
 * Stand-in for the AMap location SDK 1.x class com.amap.api.location.LocationManagerProxy (no served AMap version has
 * it, and a location service can't be had here). requestLocationData delivers, on the main thread, the location given
 * by the system property yd.location = "province,city,district" (default "广东省,深圳市,南山区"), once per request,
 * until removeUpdates or destory.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationManagerProxy {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener mListener;

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    public void requestLocationData(final String provider, long minTime, float minDistance, AMapLocationListener listener) {
        mListener = listener;
        final String[] parts = System.getProperty("yd.location", "广东省,深圳市,南山区").split(",", -1);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onLocationChanged(new AMapLocation(provider, parts[0],
                            parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : ""));
                }
            }
        });
    }

    public void setGpsEnable(boolean enable) {
    }

    public void removeUpdates(AMapLocationListener listener) {
        if (mListener == listener) {
            mListener = null;
        }
    }

    public void destory() {
        mListener = null;
        mHandler.removeCallbacksAndMessages(null);
    }
}
