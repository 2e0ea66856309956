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
     * @param column
     * @param pageNumber
     */
    public void getNewsList(ICallback<NewListsModel> iCallback, String column, String pageNumber) {
        // pageNumber is text here and is passed on as text. Callers convert numbers themselves.
        FindBackApi.getNewsList(iCallback,column,pageNumber);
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
     * 获取根据类型刷新新闻
     * @param iCallback
     * @param type
     * @param pageCount
     */
    public void getNewsByType(ICallback<String> iCallback, String type, int pageCount) {
        // pageCount is an int, unlike pageNumber in getNewsList. The callback receives a String,
        // not a model.
        FindBackApi.getBanners(iCallback,type,pageCount);
    }
}
