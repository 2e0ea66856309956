package com.calsalio.yd.tbapi;

import android.content.Context;

import com.calsalio.common.callback.ICallback;
import com.calsalio.yd.api.FindBackApi;
import com.calsalio.yd.model.NewListsModel;
import com.calsalio.yd.model.NewsInfoModel;

/**
 * 发现接口
 */
public class TbFindBackApi {
    /**
     * Created on the first getInstance call. Later calls return the same object whatever Context
     * they pass.
     */
    public static TbFindBackApi instance = null;
    private Context context;


    public TbFindBackApi(Context context) {
        this.context = context;
    }

    public static TbFindBackApi getInstance(Context context) {
        if (instance == null) {
            instance = new TbFindBackApi(context);
        }
        return instance;
    }

    /**
     * 获取列表新闻
     * @param iCallback
     * @param pageIndex
     * @param pageRows
     */
    public void getNewsList(ICallback<NewListsModel> iCallback, String pageIndex, String pageRows) {
        // pageIndex and pageRows are text here and are passed on as text. Callers convert numbers
        // themselves.
        FindBackApi.getNewsList(iCallback,pageIndex,pageRows);
    }

    /**
     * 获取单个新闻
     * @param iCallback
     * @param id
     */
    public void getNewsInfo(ICallback<NewsInfoModel> iCallback, String id) {
        FindBackApi.getNewsInfo(iCallback,id);
    }

    /**
     * 查询banner 列表
     * @param iCallback
     * @param channel
     * @param applyType
     */
    public void getBanners(ICallback<String> iCallback, String channel, int applyType) {
        // The callback receives a String, not a model.
        FindBackApi.getBanners(iCallback,channel,applyType);
    }
}
