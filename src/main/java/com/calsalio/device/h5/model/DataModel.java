/*
 * Generic holder of one payload and its numeric kind. An unset type stays 0, which is the
 * configuration code.
 */
package com.calsalio.device.h5.model;

/**
 * 交给页面 webInterface.repaint 的数据：{"data":..., "type":n}，type 1 为运行数据，2 为故障数据，配置数据为 0
 */
public class DataModel<T> {

    private T data;
    private int type;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
