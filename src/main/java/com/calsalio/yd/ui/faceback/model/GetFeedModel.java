/*
 * Serializable container for one page of feedback items: a PagerModel plus the list of
 * FeedInfoModel entries, reached through getDataList and setDataList.
 */
package com.calsalio.yd.ui.faceback.model;

import com.calsalio.yd.ui.model.PagerModel;

import java.io.Serializable;
import java.util.List;

/**
 * 问题反馈列表对象
 */
public class GetFeedModel implements Serializable {
    /**
     * 默认序列号
     */
    private static final long serialVersionUID = -1631869668377661999L;
	
    public  PagerModel  getPager() {
        return pager;
    }

    public  void setPager(PagerModel pager) {
        this.pager = pager;
    }

    public List<FeedInfoModel> getDataList() {
        return list;
    }

    public void setDataList(List<FeedInfoModel> dataList) {
        this.list = dataList;
    }

    /**
     * 分页对象
     */
	private  PagerModel  pager;
	
	/**
	 * setDataList stores the given reference itself, and the field stays null until it is set.
	 */
	private  List<FeedInfoModel>  list;
}
