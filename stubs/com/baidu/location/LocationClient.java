// Stand-in for the Baidu location SDK's LocationClient: start() delivers, on the main thread, the city given by system properties standin.location.city (default "北京市") and standin.location.citycode.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /** A network fix of the set city, to every listener; none after stop(). */
    public void start() {
        started = true;
        final BDLocation location = new BDLocation(BDLocation.TypeNetWorkLocation,
                System.getProperty("standin.location.city", "北京市"),
                System.getProperty("standin.location.citycode", ""));
        main.post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    if (started) {
                        listener.onReceiveLocation(location);
                    }
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
