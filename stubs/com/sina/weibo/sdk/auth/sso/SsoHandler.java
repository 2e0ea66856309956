// Stand-in for the Weibo SDK's SsoHandler: signs in the stand-in user (system property standin.weibo.user, default "wbuser") as the Weibo app would.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.security.SecureRandom;

public class SsoHandler {
    /** Lifetime of a stand-in token, in seconds. */
    private static final long EXPIRES_IN = 30L * 24 * 3600;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    /**
     * Answers on the main thread as the Weibo app does after the user agrees: onComplete with
     * access_token "wb.<user>.<random hex>", uid "<user>" and expires_in.
     */
    public void authorize(final WeiboAuthListener listener) {
        String user = System.getProperty("standin.weibo.user", "wbuser");
        final Bundle values = new Bundle();
        values.putString("uid", user);
        values.putString("access_token", "wb." + user + "." + randomHex());
        values.putString("expires_in", String.valueOf(EXPIRES_IN));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
    }

    /** The stand-in answers in authorize itself and starts no activity, so a result here is not its own. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    private static String randomHex() {
        byte[] bytes = new byte[8];
        new SecureRandom().nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
