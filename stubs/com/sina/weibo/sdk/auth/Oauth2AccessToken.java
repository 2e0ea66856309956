// Stand-in for the Weibo SDK's Oauth2AccessToken: the token read from an authorisation answer.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private String token;
    private String uid;
    private long expiresTime;

    /** Reads access_token, uid and expires_in (seconds from now) from the answer's Bundle. */
    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        if (bundle != null) {
            accessToken.token = bundle.getString("access_token");
            accessToken.uid = bundle.getString("uid");
            String expiresIn = bundle.getString("expires_in");
            if (!TextUtils.isEmpty(expiresIn)) {
                accessToken.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
            }
        }
        return accessToken;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
    }

    @Override
    public String toString() {
        return "Oauth2AccessToken{uid=" + uid + ", expiresTime=" + expiresTime + "}";
    }
}
