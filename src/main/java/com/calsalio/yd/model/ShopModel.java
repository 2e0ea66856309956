/*
 * Serializable holder for one shop link, read through getLink.
 */
package com.calsalio.yd.model;

import java.io.Serializable;

/**
 * 商城链接
 */
public class ShopModel implements Serializable {
    private String link;

    public String getLink() {
        return link;
    }
}
