/*
 * Serializable news detail exposing only its source string through getFrom.
 */
package com.calsalio.yd.model;

import java.io.Serializable;

/**
 * 资讯详情
 */
public class NewsInfoModel implements Serializable {
    private String from;

    public String getFrom() {
        return from;
    }
}
