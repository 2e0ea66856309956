/*
 * Read-only holder for province, city and address strings. Nothing in the class assigns these
 * fields, so they stay null unless filled from outside.
 */
package com.calsalio.account.model;

/**
 * 按 IP 定位的用户所在地（v1/web/env/location/get）
 */
public class UserLocationModel {
    private String province;
    private String city;
    private String address;

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }
}
