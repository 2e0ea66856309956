/*
 * Every callback names the platform, and the three outcome methods also pass a message.
 */
package com.calsalio.share.listener;

import com.calsalio.share.manager.CommonSharePlatform;

/**
 * 分享过程的回调：选了平台、成功、失败、取消
 */
public interface ICommonShareListener {
    /**
     * CommonShareDialog calls this when a platform button is tapped.
     */
    void onStartShare(CommonSharePlatform type);

    void onShareSuccess(CommonSharePlatform type, String msg);

    void onShareFialure(CommonSharePlatform type, String msg);

    void onShareCancel(CommonSharePlatform type, String msg);
}
