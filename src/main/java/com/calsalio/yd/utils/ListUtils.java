/*
 * Lets callers take the size of a list that may be null without checking it first.
 */
package com.calsalio.yd.utils;

import java.util.List;

/**
 * 列表工具
 */
public class ListUtils {

    /** 列表长度，null 为 0 */
    public static int getSize(List list) {
        return list == null ? 0 : list.size();
    }
}
