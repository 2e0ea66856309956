/*
 * Serializable help entry pairing a title with a link, both read through getters only.
 */
package com.calsalio.yd.model;

import java.io.Serializable;

/**
 * 帮助条目
 */
public class HelpItemModel implements Serializable {
    private String title;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
