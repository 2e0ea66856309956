/*
 * Serializable wrapper around a list of MessageModel; getList returns the stored list, null when
 * unset.
 */
package com.calsalio.yd.ui.model;

import java.io.Serializable;
import java.util.List;

/**
 * 消息列表
 */
public class MessageListModel implements Serializable {
    private List<MessageModel> list;

    public List<MessageModel> getList() {
        return list;
    }
}
