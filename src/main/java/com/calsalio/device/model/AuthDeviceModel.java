package com.calsalio.device.model;

/**
 * 授权给好友的设备（auth/getAuthFriendDevice、auth/getAuthDevice 的答复项）
 */
public class AuthDeviceModel {
}
