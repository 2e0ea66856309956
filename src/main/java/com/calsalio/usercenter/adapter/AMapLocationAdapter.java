/*
 * Location updates reaching an instance that does not override onLocationChanged are discarded.
 */
package com.calsalio.usercenter.adapter;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

/**
 * 高德定位监听的空实现：子类只覆写需要的回调。
 */
public class AMapLocationAdapter implements AMapLocationListener {

    @Override
    public void onLocationChanged(AMapLocation location) {
    }
}
