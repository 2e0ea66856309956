/*
 * An event with no payload, posted when the friend list changes.
 */
package com.calsalio.friend.manager;

import com.calsalio.common.event.BaseEvent;

public class FriendListChangedEvent extends BaseEvent {
}
