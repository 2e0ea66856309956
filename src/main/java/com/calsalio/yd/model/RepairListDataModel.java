/*
 * Pairs one list of repair records with a PagerModel. Both start null, and serialization also
 * needs RepairListModel and PagerModel to be serializable.
 */
package com.calsalio.yd.model;

import com.calsalio.yd.ui.model.PagerModel;

import java.io.Serializable;
import java.util.List;

public class RepairListDataModel implements Serializable{

    private List<RepairListModel> list;
    private PagerModel pager;

    public List<RepairListModel> getList() {
        return list;
    }

    public void setList(List<RepairListModel> list) {
        this.list = list;
    }

    public PagerModel getPager() {
        return pager;
    }

    public void setPager(PagerModel pager) {
        this.pager = pager;
    }
}
