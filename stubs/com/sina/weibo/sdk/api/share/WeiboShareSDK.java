// Stand-in for the Weibo SDK's share factory: its IWeiboShareAPI reports every share as sent.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class WeiboShareSDK {
    public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, String text) {
                Log.i("WeiboStandIn", "share sent for app " + appKey + ": " + text);
                return true;
            }
        };
    }
}
