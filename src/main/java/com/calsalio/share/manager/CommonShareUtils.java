/*
 * Checks whether a platform can be shared to before a share is sent.
 */
package com.calsalio.share.manager;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * 分享工具
 */
public class CommonShareUtils {

    /**
     * 平台是否可分享：微信需已注册的 IWXAPI 且装有微信，其他平台需传入了它的分享入口
     */
    public static boolean isSupport(Context context, CommonSharePlatform platform, Object shareApi) {
        if (platform == CommonSharePlatform.WeixinFriend || platform == CommonSharePlatform.WeixinFriendCircle) {
            // instanceof also rejects null, so a WeChat entry that was never registered reads as
            // unsupported instead of throwing.
            return shareApi instanceof IWXAPI && ((IWXAPI) shareApi).isWXAppInstalled();
        }
        return shareApi != null;
    }
}
