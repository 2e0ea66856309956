// Stand-in for the Weibo SDK's share factory: its IWeiboShareAPI prints every share and reports it as sent.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;

public class WeiboShareSDK {
    public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, String text, String imagePath) {
                System.out.println("Weibo share for app " + appKey + ": text=" + text + " image=" + imagePath);
                return true;
            }
        };
    }
}
