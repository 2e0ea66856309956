/*
 * All paths share the v1 prefix. DEVICE_AUTH_INVITE is the only one under device/ rather than
 * friend/, although it is kept with the friend endpoints.
 */
package com.calsalio.friend.api;

/**
 * 好友相关接口地址（相对 SERVER_HOST）
 */
public class FriendUrls {
    public static final String ADD = "v1/friend/add";
    public static final String AGREE = "v1/friend/agree";
    public static final String INVITE = "v1/friend/invite";
    public static final String DELETE = "v1/friend/delete";
    public static final String UPDATE_NAME = "v1/friend/update";
    public static final String LIST = "v1/friend/list";
    public static final String GET_FRIEND_BY_ID = "v1/friend/get";
    /** 邀请账号使用设备（授权） */
    public static final String DEVICE_AUTH_INVITE = "v1/device/auth/invite";
}
