// Stand-in for the Weibo SDK's IWeiboShareAPI: the Weibo share entry (made by WeiboShareSDK.createWeiboAPI).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

public interface IWeiboShareAPI {
    boolean registerApp();

    /** Sends a share: its text, and the path of its picture or null; true when the request was sent. */
    boolean sendRequest(Activity activity, String text, String imagePath);
}
