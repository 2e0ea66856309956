package com.calsalio.yd.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calsalio.common.utils.NetworkUtils;

/**
 * 网络连接变化（CONNECTIVITY_ACTION）时告诉监听者现在是否有网
 */
public class NetWorkBroadcastReceiver extends BroadcastReceiver {
    private NetWorkStatusListener listener;

    public void setListener(NetWorkStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onNetworkStatusChanged(NetworkUtils.isNetworkAvailable(context));
        }
    }

    public interface NetWorkStatusListener {
        void onNetworkStatusChanged(boolean status);
    }
}
