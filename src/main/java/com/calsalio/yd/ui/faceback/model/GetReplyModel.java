/*
 * Serializable container for one page of replies: a PagerModel plus the ReplylistModel entries
 * that ChatMessageAdapter binds.
 */
package com.calsalio.yd.ui.faceback.model;

import com.calsalio.yd.ui.model.PagerModel;

import java.io.Serializable;
import java.util.List;

/**
 * 回复列表对象
 */
public class GetReplyModel implements Serializable {
	/**
	 * 默认序列号
	 */
	private static final long serialVersionUID = -1631869668377661999L;
	
	public PagerModel getPager() {
		return pager;
	}
	
	public void setPager(PagerModel pager) {
		this.pager = pager;
	}
	
	public List<ReplylistModel> getDataList() {
		return list;
	}
	
	public void setDataList(List<ReplylistModel> dataList) {
		this.list = dataList;
	}
	
	/**
	 * 分页对象
	 */
	private PagerModel pager;
	
	/**
	 * setDataList stores the given list reference as-is, and the field stays null until it is set.
	 */
	private List<ReplylistModel> list;
}
