/*
 * Pairs the clicked home item's detection type with its model; type is public and writable, the
 * model only readable.
 */
package com.calsalio.yd.event;

import com.calsalio.yd.ui.model.MainbroadairModel;

/**
 * 首页某个元素的“检测”按钮被点击
 */
public class CheckEvent {
    public int type;
    private MainbroadairModel model;

    public CheckEvent(int type, MainbroadairModel model) {
        this.type = type;
        this.model = model;
    }

    public MainbroadairModel getModel() {
        return model;
    }
}
