/*
 * An event that carries a single FriendModel in its public field for subscribers to read.
 */
package com.calsalio.friend.manager;

import com.calsalio.common.event.BaseEvent;
import com.calsalio.friend.model.FriendModel;

public class FriendModelEvent extends BaseEvent {
    public FriendModel friend;

    public FriendModelEvent(FriendModel friend) {
        this.friend = friend;
    }
}
