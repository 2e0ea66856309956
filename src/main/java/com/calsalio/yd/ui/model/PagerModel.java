/*
 * Carries paging state between layers as plain text: page index and size, totals, the row window
 * of the current page and whether neighbouring pages exist. Nothing here computes or checks these
 * values, so any agreement between them, such as the start and end rows matching the index and
 * page size, depends on whoever fills the object.
 */
package com.calsalio.yd.ui.model;

import java.io.Serializable;

/**
 * 功能: 分页
 */

public class PagerModel implements Serializable {

    /**
     * An explicit serial version keeps serialized instances readable after compatible changes to
     * this class, instead of relying on a computed one.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Every count and flag is a String, so callers must parse it before doing arithmetic, and it
     * reads as null when it was never set.
     */
    private String pageIndex;

    private String pageRows;

    private String totalRows;

    private String totalPages;

    private String defaultPageRows;

    private String currPageRows;

    private String pageStartRow;

    private String pageEndRow;

    private String hasPrevPage;// 是否存在上一页

    private String hasNextPage;// 是否存在下一页


    public String getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getPageRows() {
        return pageRows;
    }

    public void setPageRows(String pageRows) {
        this.pageRows = pageRows;
    }

    public String getTotalRows() {
        return totalRows;
    }

    public void setTotalRows(String totalRows) {
        this.totalRows = totalRows;
    }

    public String getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(String totalPages) {
        this.totalPages = totalPages;
    }

    public String getDefaultPageRows() {
        return defaultPageRows;
    }

    public void setDefaultPageRows(String defaultPageRows) {
        this.defaultPageRows = defaultPageRows;
    }

    public String getCurrPageRows() {
        return currPageRows;
    }

    public void setCurrPageRows(String currPageRows) {
        this.currPageRows = currPageRows;
    }

    public String getPageStartRow() {
        return pageStartRow;
    }

    public void setPageStartRow(String pageStartRow) {
        this.pageStartRow = pageStartRow;
    }

    public String getPageEndRow() {
        return pageEndRow;
    }

    public void setPageEndRow(String pageEndRow) {
        this.pageEndRow = pageEndRow;
    }

    public String getHasPrevPage() {
        return hasPrevPage;
    }

    public void setHasPrevPage(String hasPrevPage) {
        this.hasPrevPage = hasPrevPage;
    }

    public String getHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(String hasNextPage) {
        this.hasNextPage = hasNextPage;
    }
}
