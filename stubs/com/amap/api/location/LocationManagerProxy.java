/*
 * Stand-in for the AMap location SDK 1.x class com.amap.api.location.LocationManagerProxy (no served AMap version has
 * it, and a location service can't be had here). requestLocationData delivers, on the main thread, once per request
 * (unless removeUpdates or destory come first), the location given by the system properties standin.location.province,
 * standin.location.city and standin.location.district (defaults 北京市, 北京市, 朝阳区; the city is the one the Baidu
 * location stand-in reports too).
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

    public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
        mListener = listener;
        final String province = System.getProperty("standin.location.province", "北京市");
        final String city = System.getProperty("standin.location.city", "北京市");
        final String district = System.getProperty("standin.location.district", "朝阳区");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onLocationChanged(new AMapLocation(province, city, district));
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
