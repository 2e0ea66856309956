package com.calsalio.common.event;

/**
 * 刷新 token 失败、刷新 token 过期或异地登录时发出，界面据此退出登录。
 */
public class RefreshTokenErrorEvent extends BaseEvent {
}
