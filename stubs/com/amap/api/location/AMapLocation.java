/*
 * Stand-in for the AMap (Gaode) location SDK 1.x class com.amap.api.location.AMapLocation (LocationManagerProxy is in
 * no served AMap version). A location with its province, city and district names.
 */
package com.amap.api.location;

public class AMapLocation {
    private final String province;
    private final String city;
    private final String district;

    public AMapLocation(String province, String city, String district) {
        this.province = province;
        this.city = city;
        this.district = district;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
