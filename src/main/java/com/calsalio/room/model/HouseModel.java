/*
 * houseId is the key that RoomModel copies into each room, linking every room back to its house.
 */
package com.calsalio.room.model;

import org.litepal.crud.DataSupport;

import java.util.List;

/**
 * 住所及其房间（v1/user/room/list 中家庭的住所），存于 LitePal（房间另存）
 */
public class HouseModel extends DataSupport {

    private String houseId;
    private List<RoomModel> rooms;

    public String getHouseId() {
        return houseId;
    }

    public List<RoomModel> getRooms() {
        return rooms;
    }
}
