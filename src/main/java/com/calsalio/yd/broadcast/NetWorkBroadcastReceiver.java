/*
 * Turns connectivity broadcasts into one yes/no callback. On each broadcast it reads the active
 * network and reports true only when one exists and is connected.
 */
package com.calsalio.yd.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接变化（ConnectivityManager.CONNECTIVITY_ACTION）：告诉监听者现在是否有网络
 */
public class NetWorkBroadcastReceiver extends BroadcastReceiver {

    /**
     * Holds at most one listener; setListener replaces the previous one, and while it is null
     * broadcasts are ignored.
     */
    private NetWorkStatusListener listener;

    public interface NetWorkStatusListener {
        void onNetworkStatusChanged(boolean status);
    }

    public void setListener(NetWorkStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both end up reported as false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (listener != null) {
            listener.onNetworkStatusChanged(info != null && info.isConnected());
        }
    }
}
