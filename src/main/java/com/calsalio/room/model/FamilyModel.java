/*
 * From outside, houses can be read through its getter, but this class has no setter for it.
 */
package com.calsalio.room.model;

import org.litepal.crud.DataSupport;

import java.util.List;

/**
 * 家庭及其住所（v1/user/room/list 的答复项），存于 LitePal（住所另存）
 */
public class FamilyModel extends DataSupport {

    private List<HouseModel> houses;

    public List<HouseModel> getHouses() {
        return houses;
    }
}
