/*
 * LitePal-stored friend profile that is also Serializable. Id, name and avatar have both getters
 * and setters. Birthday, authorised device count, city, height, sex and weight have setters only,
 * so this class writes them but does not read them back.
 */
package com.calsalio.friend.model;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

/**
 * 好友（v1/friend/list、v1/friend/get 的答复项），存于 LitePal
 */
public class FriendModel extends DataSupport implements Serializable {

    private String friendId;
    private String friendName;
    private String avatar;
    private String birthday;
    /**
     * The count is kept as the string that was received, not as a number.
     */
    private String authDeviceCount;
    private String city;
    /**
     * Height and weight are plain strings with no unit attached here.
     */
    private String height;
    private String sex;
    private String weight;

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setAuthDeviceCount(String authDeviceCount) {
        this.authDeviceCount = authDeviceCount;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
