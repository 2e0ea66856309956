package com.calsalio.yd.tbapi;

import android.content.Context;

import com.calsalio.common.callback.ICallback;
import com.calsalio.yd.api.YDApi;
import com.calsalio.yd.model.AirCleanSortModel;
import com.calsalio.yd.model.HelpListModel;
import com.calsalio.yd.model.RepairInfoModel;
import com.calsalio.yd.model.RepairListDataModel;
import com.calsalio.yd.model.ShopModel;
import com.calsalio.yd.ui.model.AqiDetailModel;
import com.calsalio.yd.ui.model.MainbroadairModel;
import com.calsalio.yd.ui.model.RankItemModel;
import com.calsalio.yd.ui.model.RankListModel;
import com.calsalio.yd.ui.model.ReportListModel;
import com.calsalio.yd.ui.model.ShopListModel;
import com.calsalio.yd.ui.model.YDDeviceModel;

import java.util.List;

/**
 * YDApi 接口的单例封装
 */
public class TbYDapi {
    /**
     * Created on the first getInstance call. The first Context is kept, and later Context
     * arguments have no effect.
     */
    public static TbYDapi instance = null;
    private Context context;


    public TbYDapi(Context context) {
        this.context = context;
    }

    public static TbYDapi getInstance(Context context) {
        if (instance == null) {
            instance = new TbYDapi(context);
        }
        return instance;
    }
    
    /**
     * 获取帮助列表
     * @param callback
     * @param pageIndex
     * @param pageRows
     */
    public void getHelpList(ICallback<HelpListModel> callback,String pageIndex,String pageRows) {
        // Every method here forwards to a static YDApi call in the order its arguments arrive.
        // Results come only through the callback.
        YDApi.getHelpList(callback,pageIndex,pageRows);
    }
    
    /**
     * 获取轮播图
     * @param callback
     */
    public void getShopList(ICallback<ShopListModel> callback) {
        YDApi.getBannerList(callback);
    }
    
    /**
     * 获取商城地址
     * @param callback
     */
    public void getShopModels(ICallback<List<ShopModel>> callback) {
        YDApi.getShopLinkList(callback);
    }
    
    /**
     * 查询城市aqi详情
     * @param callback
     */
    public void getAqiDetail(ICallback<AqiDetailModel> callback,String cityName) {
        YDApi.getCityAqiDetail(callback,cityName);
    }
    
    /**
     * 空气历史
     * @param callback
     * @param cityId
     */
    public void getAqiHistory(ICallback<AqiDetailModel> callback,String cityId) {
        YDApi.getCityAirQualityDetail(callback,cityId);
    }
    
    /**
     * 城市空气AQI排行
     * @param callback
     * @param cityName
     * @param classification
     * @param defaultDate
     */
    public void getRankList(ICallback<RankListModel>callback,String cityName,String classification,String defaultDate) {
        YDApi.getCityAqiRankList(callback,cityName,classification,defaultDate);
    }
    
    /**
     * 城市空气AQI排行(获取标签)
     * @param callback
     */
    public void getRankItems(ICallback<List<RankItemModel>>callback) {
        YDApi.getCityCleanSort(callback);
    }
    
    /**
     * 设备日报
     * @param callback
     * @param deviceId
     * @param mac
     * @param date
     */
    public void getDailyReport(ICallback<ReportListModel>callback,String deviceId,String mac,String date) {
        YDApi.getDailyReport(callback,deviceId,mac,date);
    }
    
    /**
     * 设备月报
     * @param callback
     * @param deviceId
     * @param mac
     * @param date
     */
    public void getMonthlyReport(ICallback<ReportListModel>callback,String deviceId,String mac,String date) {
        YDApi.getMonthlyReport(callback,deviceId,mac,date);
    }
    
    /**
     * 获取播音秀数据
     * @param callback
     * @param version
     * @param id
     */
    public void getBroadcastList(ICallback<List<MainbroadairModel>>callback,String version,String id) {
        YDApi.getShowValue(callback,version,id);
    }
    
    /**
     * 提交播音秀数据
     * @param callback
     * @param deviceId
     * @param date
     * @param value
     */
    public void submitBroadcast(ICallback<String>callback,String deviceId,String date,String value) {
        YDApi.checkValue(callback,deviceId,date,value);
    }
    
    /**
     * 根据日期查找查找播音数据
     * @param callback
     * @param checkdate
     * @param talkdate
     * @param deviceId
     */
    public void getBroadcastDetail(ICallback<MainbroadairModel>callback,String checkdate,String talkdate,String deviceId) {
        YDApi.getCheckedValue(callback,checkdate,talkdate,deviceId);
    }
    
    /**
     * 查询SN设备列表
     * @param callback
     * @param sn
     */
    public void getDeviceList(ICallback<List<YDDeviceModel>>callback,String sn) {
        YDApi.getDeviceList(callback,sn);
    }
    
    /**
     * 获取绑定列表绑定设备
     * @param callback
     * @param accountId
     * @param page
     * @param limit
     */
    public void searchDevices(ICallback<List<YDDeviceModel>>callback, String accountId,String page,String limit) {
        // page and limit are Strings here, unlike the int paging in the feedback and message
        // wrappers, so pass them already as text.
        YDApi.getDeviceListForAccount(callback,accountId,page,limit);
    }
    
    /**
     * 获取报修详情
     * @param callback
     * @param sn
     */
    public void getRepairInfo(ICallback<RepairInfoModel>callback,String sn) {
        YDApi.getRepairDetail(callback,sn);
    }
    
    /**
     * 读取报修
     * @param callback
     * @param pageIndex
     * @param pageRows
     */
    public void getRepairList(ICallback<RepairListDataModel> callback, String pageIndex,String pageRows) {
        YDApi.getRepairList(callback,pageIndex,pageRows);
    }
    
    /**
     * 提交报修
     * @param callback
     * @param deviceName
     * @param moduleName
     * @param mac
     * @param description
     * @param phone
     * @param address
     */
    public void submitRepair(ICallback<String>callback,String deviceName,String moduleName,String mac,String description,String phone,String address) {
        YDApi.addRepair(callback,deviceName,moduleName,mac,description,phone,address);
    }
    
    /**
     * 城市可用空气净化排行
     * @param callback
     * @param date
     * @param category
     * @param sortTab
     * @param sortDirection
     */
    public void getAirCleanSort(ICallback<List<AirCleanSortModel>>callback,String date,String category,String sortTab,String sortDirection) {
        YDApi.getCityAirCleanSort(callback,date,category,sortTab,sortDirection);
    }
}
