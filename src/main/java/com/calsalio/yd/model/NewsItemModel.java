/*
 * Serializable news list entry with an int id and string title, cover, link and intro, all
 * read-only here.
 */
package com.calsalio.yd.model;

import java.io.Serializable;

/**
 * 资讯条目
 */
public class NewsItemModel implements Serializable {
    /**
     * A numeric id, unlike the string ids of the message models; 0 when unset.
     */
    private int newsId;
    private String title;
    private String cover;
    private String link;
    private String intro;

    public int getNewsId() {
        return newsId;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getLink() {
        return link;
    }

    public String getIntro() {
        return intro;
    }
}
