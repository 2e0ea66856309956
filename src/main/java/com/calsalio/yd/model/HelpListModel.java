/*
 * Pairs one list of help items with a PagerModel describing the page. Standard serialization
 * succeeds only if HelpItemModel and PagerModel are serializable too.
 */
package com.calsalio.yd.model;

import com.calsalio.yd.ui.model.PagerModel;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：帮助列表
 */

public class HelpListModel implements Serializable{
    /**
     * Starts null until set, so callers need a null check before iterating.
     */
    private List<HelpItemModel> list;
    private PagerModel pager;

    public List<HelpItemModel> getList() {
        return list;
    }

    public void setList(List<HelpItemModel> list) {
        this.list = list;
    }

    public PagerModel getPager() {
        return pager;
    }

    public void setPager(PagerModel pager) {
        this.pager = pager;
    }
}
