/*
 * Serializable news item exposing only its title through getTitle.
 */
package com.calsalio.yd.ui.model;

import java.io.Serializable;

/**
 * 资讯
 */
public class NewsModel implements Serializable {
    private String title;

    public String getTitle() {
        return title;
    }
}
