/*
 * Mutable holder for one bound device's product, module, network, protocol and binding details,
 * with no logic beyond a counter and a string dump. Many fields are public and also have getters
 * and setters, so both routes read and write the same storage. Only bindStatus (1), bCheck (false)
 * and openPlatform (false) are given initial values; the rest start at Java defaults of null, 0 or
 * false. No setter checks or transforms its input.
 */
package com.calsalio.device.helper;

import android.net.wifi.ScanResult;

import java.util.Arrays;

/**
 * 用户绑定设备
 *
 */
public class DeviceModel2 {
    private String productName;
    private String productCode;
    private String productIcon;
    private int moduleId;
    private int moduleType;
    private String moduleName;
    /**
     * remark is private, has no accessors and appears only in toString; it is separate from the
     * public ramark field below.
     */
    private String remark;
    private String deviceSsisName;

    /**
     * Public fields like this one can be written directly, bypassing the setters; both routes hit
     * the same field.
     */
    public String deviceId;
    private String userKey;
    public String deviceType;
    public String deviceSubType;
    /**
     * ramark is reached through getRamark/setRamark or directly, and is independent of the private
     * remark above.
     */
    public String ramark;
    public String deviceMac;

    public String deviceIcon;
    public String imgUril;
    public String deviceName;
    public int defaultId;
    public int deviceMode;
    public int deviceState;
    public String bindTime;
    private int signal;
    /**
     * setDeviceTypeV42 stores the array reference as given, so later changes the caller makes to
     * that array show up here and in toString.
     */
    public byte[] deviceTypeV42;
    public String ip;
    private int deviceBrandId;
    /**
     * Byte fields hold -128..127; e.g. setProtocolVersion((byte) 200) stores -56, which toString
     * also prints as -56.
     */
    private byte protocolVersion;
    private byte protocolType;
    private boolean bCheck = false;

    private static final long serialVersionUID = 1l;
    /**
     * Has no setter: it starts at 0 and changes only through incrementReqCount, one step per call.
     */
    private int reqCount;
    /**
     * deviceBindStatus, bindType and bindStatus are three independent ints; setting one never
     * changes the others.
     */
    private int deviceBindStatus;
    private int bindType;
    private int productId;
    /**
     * Starts at 1 rather than 0, so a new instance reports getBindStatus() == 1 until it is set.
     */
    private int bindStatus = 1;
    private int connectMode;

    private boolean openPlatform = false;//是否是开放平台设备，true：是开放平台设备，false：不是开放平台设备

    public int getConnectMode() {
        return connectMode;
    }

    public void setConnectMode(int connectMode) {
        this.connectMode = connectMode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductIcon() {
        return productIcon;
    }

    public void setProductIcon(String productIcon) {
        this.productIcon = productIcon;
    }

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    /**
     * Typed as Object so any payload can be attached; toString concatenates it, which prints
     * "null" when unset.
     */
    private Object json;

    public Object getJson() {
        return json;
    }

    public void setJson(Object json) {
        this.json = json;
    }

    @Override
    public String toString() {
        // Lists every field, including remark, which has no accessor. deviceTypeV42 is printed
        // through Arrays.toString under the label deviceType_v42, openPlatform is labelled
        // isOpenPlatform, and scanResult uses ScanResult's own toString.
        return "DeviceModel{" +
                "productName='" + productName + '\'' +
                ", productCode='" + productCode + '\'' +
                ", productIcon='" + productIcon + '\'' +
                ", moduleId=" + moduleId +
                ", moduleType=" + moduleType +
                ", moduleName='" + moduleName + '\'' +
                ", remark='" + remark + '\'' +
                ", deviceSsisName='" + deviceSsisName + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", userKey='" + userKey + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", deviceSubType='" + deviceSubType + '\'' +
                ", ramark='" + ramark + '\'' +
                ", deviceMac='" + deviceMac + '\'' +
                ", deviceIcon='" + deviceIcon + '\'' +
                ", imgUril='" + imgUril + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", defaultId=" + defaultId +
                ", deviceMode=" + deviceMode +
                ", deviceState=" + deviceState +
                ", bindTime='" + bindTime + '\'' +
                ", signal=" + signal +
                ", deviceType_v42=" + Arrays.toString(deviceTypeV42) +
                ", ip='" + ip + '\'' +
                ", deviceBrandId=" + deviceBrandId +
                ", protocolVersion=" + protocolVersion +
                ", protocolType=" + protocolType +
                ", bCheck=" + bCheck +
                ", reqCount=" + reqCount +
                ", deviceBindStatus=" + deviceBindStatus +
                ", bindType=" + bindType +
                ", productId=" + productId +
                ", bindStatus=" + bindStatus +
                ", isOpenPlatform=" + openPlatform +
                ", scanResult=" + scanResult +
                ", radiocastName='" + radiocastName + '\'' +
                ", json='" + json + '\'' +
                '}';
    }

    public String getRadiocastName() {
        return radiocastName;
    }

    public void setRadiocastName(String radiocastName) {
        this.radiocastName = radiocastName;
    }

    /**
     * Has the same effect as setOpenPlatformState; both write openPlatform.
     */
    public void setOpenPlatform(boolean openPlatform) {
        this.openPlatform = openPlatform;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public boolean isOpenPlatform() {
        return openPlatform;
    }

    public void setOpenPlatformState(boolean openPlatform) {
        this.openPlatform = openPlatform;
    }

    /**
     * Holds the android.net.wifi ScanResult object by reference; toString relies on that object's
     * toString.
     */
    private ScanResult scanResult;
    private String radiocastName;

    public ScanResult getScanResult() {
        return scanResult;
    }

    public void setScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
    }

    public String getDeviceSsisName() {
        return deviceSsisName;
    }

    public void setDeviceSsisName(String deviceSsisName) {
        this.deviceSsisName = deviceSsisName;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public String getDeviceIcon() {
        return deviceIcon;
    }

    public void setDeviceIcon(String deviceIcon) {
        this.deviceIcon = deviceIcon;
    }

    public int getDeviceBindStatus() {
        return deviceBindStatus;
    }

    public void setDeviceBindStatus(int deviceBindStatus) {
        this.deviceBindStatus = deviceBindStatus;
    }

    /**
     * Adds one per call; past Integer.MAX_VALUE the count wraps to Integer.MIN_VALUE.
     */
    public void incrementReqCount() {
        this.reqCount++;
    }

    public int getReqCount() {
        return reqCount;
    }

    public int getDeviceBrandId() {
        return deviceBrandId;
    }

    public void setDeviceBrandId(int deviceBrandId) {
        this.deviceBrandId = deviceBrandId;
    }

    /**
     * Returns the stored array itself, so writes through the result change this model's data.
     */
    public byte[] getDeviceTypeV42() {
        return deviceTypeV42;
    }

    public void setDeviceTypeV42(byte[] deviceTypeV42) {
        this.deviceTypeV42 = deviceTypeV42;
    }

    public int getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    /**
     * Accessor pair for the bCheck flag, which starts false.
     */
    public boolean isBCheck() {
        return bCheck;
    }

    public void setBCheck(boolean bCheck) {
        this.bCheck = bCheck;
    }

    public byte getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(byte protocolVersion) {
        this.protocolVersion = protocolVersion;
    }


    public String getBindTime() {
        return bindTime;
    }

    public void setBindTime(String bindTime) {
        this.bindTime = bindTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceSubType() {
        return deviceSubType;
    }

    public void setDeviceSubType(String deviceSubType) {
        this.deviceSubType = deviceSubType;
    }

    public String getRamark() {
        return ramark;
    }

    public void setRamark(String ramark) {
        this.ramark = ramark;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getImgUril() {
        return imgUril;
    }

    public void setImgUril(String imgUril) {
        this.imgUril = imgUril;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getDefaultId() {
        return defaultId;
    }

    public void setDefaultId(int defaultId) {
        this.defaultId = defaultId;
    }

    public int getDeviceMode() {
        return deviceMode;
    }

    public void setDeviceMode(int deviceMode) {
        this.deviceMode = deviceMode;
    }

    public int getDeviceState() {
        return deviceState;
    }

    public void setDeviceState(int deviceState) {
        this.deviceState = deviceState;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public byte getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(byte protocolType) {
        this.protocolType = protocolType;
    }

	/**
	 * signal is private and reached only through this getter and setter.
	 */
	public int getSignal() {
		return signal;
	}

	public void setSignal(int signal) {
		this.signal = signal;
	}
}
