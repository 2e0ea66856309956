package com.calsalio.usercenter.adapter;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

/**
 * 高德定位监听的空实现：子类只覆写需要的回调。
 */
public class AMapLocationAdapter implements AMapLocationListener {

    @Override
    public void onLocationChanged(AMapLocation location) {
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
