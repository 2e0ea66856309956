/*
 * LitePal-stored device record from the cloud. The identity fields are read-only, while name,
 * online status and room can be changed locally. Equality and hashing use deviceId alone, so two
 * records for the same device match in sets, maps and list lookups even when other fields differ.
 */
package com.calsalio.device.model;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

/**
 * 云端绑定的设备（getBind / getDeviceInfo 的答复），存于 LitePal，按 deviceId 判等。
 * onlineStatus: "0" 局域网在线, "1" wifi 在线, "2" 离线；share: "2" 本人的设备, 其它为被分享的设备。
 */
public class DeviceModel extends DataSupport implements Serializable {

    /**
     * This is the only input to equals and hashCode, so it must not change while the object is
     * held in a HashSet or HashMap.
     */
    private String deviceId;
    private String deviceName;
    private String macAddress;
    /**
     * Stored as a string code, so compare against literals; "2".equals(getOnlineStatus()) also
     * copes with a null status.
     */
    private String onlineStatus;
    private String share;
    private String roomId;
    private String roomName;
    private String productId;
    private String productIcon;
    private String productCode;
    private String bindTime;
    private String deviceBrandId;
    private String deviceTypeId;
    private String deviceSubtypeId;
    private String moduleType;
    private String moduleName;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(String onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public String getShare() {
        return share;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductIcon() {
        return productIcon;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getBindTime() {
        return bindTime;
    }

    public String getDeviceBrandId() {
        return deviceBrandId;
    }

    public String getDeviceTypeId() {
        return deviceTypeId;
    }

    public String getDeviceSubtypeId() {
        return deviceSubtypeId;
    }

    public String getModuleType() {
        return moduleType;
    }

    public String getModuleName() {
        return moduleName;
    }

    @Override
    public boolean equals(Object o) {
        // A record whose deviceId is null equals nothing, not even itself, so list contains or
        // remove will never find it.
        return o instanceof DeviceModel && deviceId != null && deviceId.equals(((DeviceModel) o).deviceId);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0. This stays consistent with equals, because such records are never
        // equal to anything.
        return deviceId == null ? 0 : deviceId.hashCode();
    }
}
