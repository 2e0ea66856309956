/*
 * QQ_Weibo has no dialog button and shares through the Tencent entry.
 */
package com.calsalio.share.manager;

/**
 * 分享平台
 */
public enum CommonSharePlatform {
    WeixinFriend,
    WeixinFriendCircle,
    QQ_Friend,
    QQ_Zone,
    QQ_Weibo,
    SinaWeibo
}
