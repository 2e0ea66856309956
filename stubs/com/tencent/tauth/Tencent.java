// Stand-in for the QQ SDK's Tencent: the QQ share entry. A share to QQ or QQ zone is printed (target and the share
// Bundle) and answered as the QQ app answers a sent share: onComplete on the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.TreeSet;

public class Tencent {
    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        send("QQ", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        send("QQ zone", params, listener);
    }

    private static void send(String target, Bundle params, final IUiListener listener) {
        StringBuilder text = new StringBuilder("QQ share to ").append(target).append(':');
        for (String key : new TreeSet<>(params.keySet())) {
            text.append(' ').append(key).append('=').append(params.get(key));
        }
        System.out.println(text);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(new JSONObject());
            }
        });
    }
}
