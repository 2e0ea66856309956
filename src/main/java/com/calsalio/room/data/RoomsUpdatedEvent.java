/*
 * Event with no data, posted whenever the cached room list changes.
 */
package com.calsalio.room.data;

import com.calsalio.common.event.BaseEvent;

/**
 * 房间列表更新事件
 */
public class RoomsUpdatedEvent extends BaseEvent {

    public RoomsUpdatedEvent() {
        super();
    }

}
