/*
 * Pairs one list of messages with its PagerModel. Both fields start null, and serialization also
 * needs MsgModel and PagerModel to be serializable.
 */
package com.calsalio.yd.model;

import com.calsalio.yd.ui.model.PagerModel;

import java.io.Serializable;
import java.util.List;

public class MsgListModel implements Serializable{

    private List<MsgModel> list;
    private PagerModel pager;

    public List<MsgModel> getList() {
        return list;
    }

    public void setList(List<MsgModel> list) {
        this.list = list;
    }

    public PagerModel getPager() {
        return pager;
    }

    public void setPager(PagerModel pager) {
        this.pager = pager;
    }
}
