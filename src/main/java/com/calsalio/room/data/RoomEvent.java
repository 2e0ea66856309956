/*
 * Event type that carries one room in a public field.
 */
package com.calsalio.room.data;

import com.calsalio.common.event.BaseEvent;
import com.calsalio.room.model.RoomModel;

/**
 * 房间事件
 */
public class RoomEvent extends BaseEvent {

    public RoomModel room;

    public RoomEvent(RoomModel room) {
        this.room = room;
    }
}
