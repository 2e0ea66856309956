/*
 * Read-only view of one authorised user: the id, the display name and the avatar, with getters
 * only.
 */
package com.calsalio.device.model;

/**
 * 设备的授权用户（auth/getDeviceAuthUser 的答复项）
 */
public class DeviceUserModel {

    private String userId;
    private String userName;
    private String avatar;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }
}
