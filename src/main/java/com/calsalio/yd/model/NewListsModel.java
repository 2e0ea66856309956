/*
 * Holds one list of news items together with its PagerModel. Both start null, and serialization
 * also needs NewsItemModel and PagerModel to be serializable.
 */
package com.calsalio.yd.model;

import com.calsalio.yd.ui.model.PagerModel;

import java.io.Serializable;
import java.util.List;

public class NewListsModel implements Serializable {

    private PagerModel pager;
    private List<NewsItemModel> list;

    public PagerModel getPager() {
        return pager;
    }

    public void setPager(PagerModel pager) {
        this.pager = pager;
    }

    public List<NewsItemModel> getList() {
        return list;
    }

    public void setList(List<NewsItemModel> list) {
        this.list = list;
    }
}
