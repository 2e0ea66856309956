/*
 * Pairs one page of ShopModel entries with the PagerModel that describes that page; the getters
 * return the stored references, and nothing checks that the two agree.
 */
package com.calsalio.yd.ui.model;

import com.calsalio.yd.model.ShopModel;

import java.io.Serializable;
import java.util.List;

public class ShopListModel implements Serializable {

    private List<ShopModel> list;
    private PagerModel pager;


    public List<ShopModel> getList() {
        return list;
    }

    public void setList(List<ShopModel> list) {
        this.list = list;
    }

    public PagerModel getPager() {
        return pager;
    }

    public void setPager(PagerModel pager) {
        this.pager = pager;
    }
}
