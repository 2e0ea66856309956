/*
 * Maps a device's type and subtype ids to the local HTML asset pages for its control list and its
 * dashboard. The pairs "1"/"5", "7"/"5" and "17"/"2" choose the fridge, airpurifier-Sy and
 * smartfan asset folders. Both getters write their result into a static field and return that
 * field, so the answer carries over from earlier calls.
 */
package com.calsalio.yd.manager;

import com.calsalio.device.model.DeviceModel;

public class UrlManager {

    /**
     * App 控制列表链接
     */
    private static String appBtnListUrl = "file:///android_asset/fridge/page/appBtnList.html";

    /**
     * App 仪表盘链接
     */
    private static String indexUrl = "file:///android_asset/fridge/page/index.html";

    /**
     * 获取app 按钮列表
     */
    public static String getAppBtnListUrl(DeviceModel model){
        if(model!=null){
            // equals is called on the ids, so a model with a null type or subtype id throws
            // NullPointerException.
            if(model.getDeviceTypeId().equals("1")
                    && model.getDeviceSubtypeId().equals("5")){
                appBtnListUrl = "file:///android_asset/fridge/page/appBtnList.html";
            }
            if(model.getDeviceTypeId().equals("7")
                    && model.getDeviceSubtypeId().equals("5")){
                appBtnListUrl = "file:///android_asset/airpurifier-Sy/page/appBtnList.html";
            }
            if(model.getDeviceTypeId().equals("17")
                    && model.getDeviceSubtypeId().equals("2")){
                appBtnListUrl = "file:///android_asset/smartfan/page/appBtnList.html";
            }
        }
        // The stored field is returned, so a null or unmatched model gets the last matched page.
        // For example, after a "17"/"2" call, a "1"/"3" model still gets the smartfan page. Before
        // any match it gets the fridge page.
        return appBtnListUrl;
    }

    /**
     * 获取app 仪表盘
     */
    public static String getIndexUrl(DeviceModel model){
        // A null model skips every check and returns the stored dashboard page unchanged.
        if (model != null) {
            if(model.getDeviceTypeId().equals("1")
                    && model.getDeviceSubtypeId().equals("5")){
                indexUrl = "file:///android_asset/fridge/page/index.html";
            }
            if(model.getDeviceTypeId().equals("7")
                    && model.getDeviceSubtypeId().equals("5")){
                indexUrl = "file:///android_asset/airpurifier-Sy/page/index.html";
            }
            if(model.getDeviceTypeId().equals("17")
                    && model.getDeviceSubtypeId().equals("2")){
                indexUrl = "file:///android_asset/smartfan/page/index.html";
            }
        }
        // Same carry-over as the list page: an unmatched model returns whichever dashboard page
        // the last matched call set.
        return indexUrl;
    }
}
