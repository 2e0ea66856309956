/*
 * Pairs one page of RankItemModel entries with the PagerModel describing that page; the getters
 * return the stored references as they are.
 */
package com.calsalio.yd.ui.model;

import java.io.Serializable;
import java.util.List;

public class RankListModel implements Serializable{

    private PagerModel pager;

    private List<RankItemModel> list;

    public PagerModel getPager() {
        return pager;
    }

    public void setPager(PagerModel pager) {
        this.pager = pager;
    }

    public List<RankItemModel> getList() {
        return list;
    }

    public void setList(List<RankItemModel> list) {
        this.list = list;
    }
}
