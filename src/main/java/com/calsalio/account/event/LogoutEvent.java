package com.calsalio.account.event;

import com.calsalio.common.event.BaseEvent;

/**
 * 已退出登录
 */
public class LogoutEvent extends BaseEvent {
}
