/*
 * LitePal-stored room that links to its house by id, not by object reference, and is Serializable.
 */
package com.calsalio.room.model;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

/**
 * 房间（v1/user/room/list 中住所的房间），存于 LitePal
 */
public class RoomModel extends DataSupport implements Serializable {

    private String roomId;
    private String roomName;
    private String userId;
    private String houseId;

    /**
     * LitePal creates rows through the no-argument constructor when it loads query results.
     */
    public RoomModel() {
    }

    public RoomModel(String roomId, String roomName, String userId, HouseModel house) {
        this.roomId = roomId;
        this.roomName = roomName;
        this.userId = userId;
        // A null house leaves houseId null instead of throwing.
        this.houseId = house == null ? null : house.getHouseId();
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }
}
