/*
 * Serializable banner entry exposing only its image URL through getIconUrl.
 */
package com.calsalio.yd.ui.model;

import java.io.Serializable;

/**
 * 发现页轮播图
 */
public class FindBannerModel implements Serializable {
    private String iconUrl;

    public String getIconUrl() {
        return iconUrl;
    }
}
