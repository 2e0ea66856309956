// Stand-in for the Weibo SDK's AuthInfo: the app's key, redirect URL and scope, which the stand-in SsoHandler needs not.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
