/*
 * Gives typed access to per-device settings kept in shared preferences through
 * SharePreferencesUtil and the application context. Every key is lowercased before reading,
 * writing or removing, and device settings use a fixed prefix plus the MAC address, such as
 * "ble_ver_" plus the address.
 */
package com.calsalio.device.biz.conf;

import com.calsalio.common.AppContext;
import com.calsalio.common.utils.SharePreferencesUtil;

public class Config {
    final static String KEY_BLE_VER = "ble_ver_";
    final static String KEY_WIFI_VER = "wifi_ver_";
    final static String KEY_BLE_UPLOAD = "ble_upload_";
    final static String KEY_BLE_POWER = "ble_power_";
    final static String KEY_PUB_USER = "pub_user";

    /**
     * 获取SharedPreferences
     *
     * @param key           键
     * @param defaultVTable 默认值
     * @return 返回获取的数据
     */
    public static String getValue(String key, String defaultVTable) {
        // All three accessors lowercase the key, so "ble_ver_AA:BB" and "ble_ver_aa:bb" read and
        // write the same entry.
        key = key.toLowerCase();
        String value = SharePreferencesUtil.getString(AppContext.getInstance().getAppContext(), key);
        if (value == null) {
            return defaultVTable;
        }
        return value;
    }

    /**
     * 存储SharedPreferences
     *
     * @param key   键
     * @param value 值
     */
    public static void setValue(String key, String value) {
        // A null value is ignored instead of stored, so any earlier value for the key stays in
        // place.
        if (value != null) {
            key = key.toLowerCase();
            SharePreferencesUtil.putString(AppContext.getInstance().getAppContext(), key, value);
        }
    }

    public static void delKey(String key) {
        key = key.toLowerCase();
        SharePreferencesUtil.removeKey(AppContext.getInstance().getAppContext(), key);
    }

    public static String getBleVer(String macAddress) {
        // A device with no stored version reads as "1.0.0".
        String value = getValue(KEY_BLE_VER + macAddress, "1.0.0");
        if (value == null) {
            return "1.0.0";
        }
        return value;
    }

    public static void setBleVer(String macAddress, String ver) {
        setValue(KEY_BLE_VER + macAddress, ver);
    }

    public static String getWifiVer(String macAddress) {
        String value = getValue(KEY_WIFI_VER + macAddress, "1.0.0");
        if (value == null) {
            return "1.0.0";
        }
        return value;
    }

    public static void setWifiVer(String macAddress, String ver) {
        setValue(KEY_WIFI_VER + macAddress, ver);
    }

    public static void setUploadTime(String macAddress, String time) {
        setValue(KEY_BLE_UPLOAD + macAddress, time);
    }

    public static String getUploadTime(String macAddress) {
        // An empty string, not null, means no upload time has been saved.
        return getValue(KEY_BLE_UPLOAD + macAddress, "");
    }

    public static void deleteUploadTime(String macAddress) {
        delKey(KEY_BLE_UPLOAD + macAddress);
    }

    public static void setBlePower(String macAddress, int power) {
        // The int is stored as its decimal string, for example 35 becomes "35", and is read back
        // as a string.
        setValue(KEY_BLE_POWER + macAddress, power + "");
    }

    /**
     * Reads the same key that setBlePower writes and falls back to "20" when it has never been
     * set.
     */
    public static String getSnoringPower(String macAddress) {
        return getValue(KEY_BLE_POWER + macAddress, "20");
    }



}
