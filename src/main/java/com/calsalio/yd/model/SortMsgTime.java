/*
 * Comparator that puts MsgModel items newest first. Each item's time is its createTime, or its
 * updateTime if that is null, or the current time if both are. compareTimes parses the two strings
 * as longs, passes them through DateUtil, and returns 1, -1 or 0.
 */
package com.calsalio.yd.model;

import com.calsalio.common.utils.StringUtils;
import com.calsalio.yd.utils.DateUtil;

import java.util.Comparator;
import java.util.Date;

/**
 * The raw Comparator takes Objects, so anything that is not a MsgModel throws ClassCastException
 * at the casts below.
 */
public class SortMsgTime implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        // o2 and o1 are read in swapped order, which reverses the result. For example, o1 at 2000
        // and o2 at 1000 give time1 "1000" and time2 "2000", so the result is -1 and o1 (the newer
        // one) comes first.
        MsgModel bean1 = (MsgModel) o2;
        MsgModel bean2 = (MsgModel) o1;
        // A message with neither time gets the current time, so it sorts as newest, and the value
        // can differ between calls.
        String time1 = StringUtils.isNull(bean1.getCreateTime()) ? StringUtils
                .isNull(bean1.getUpdateTime()) ? System.currentTimeMillis()
                + "" : bean1.getUpdateTime() : bean1.getCreateTime();
        String time2 = StringUtils.isNull(bean2.getCreateTime()) ? StringUtils
                .isNull(bean2.getUpdateTime()) ? System.currentTimeMillis()
                + "" : bean2.getUpdateTime() : bean2.getCreateTime();
        return compareTimes(time1, time2);
    }

    public static int compareTimes(String str1, String str2) {
        int result = 0;
        try {
            // Each string must parse as a long. It is formatted with a seconds-level pattern and
            // read back through DateUtil before the two are compared.
            Date dt1 = DateUtil.toDate(DateUtil.convertFormat(DateUtil.formatMillis(
                    Long.parseLong(str1), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"));
            Date dt2 = DateUtil.toDate(DateUtil.convertFormat(DateUtil.formatMillis(
                    Long.parseLong(str2), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"));
            if (dt1.getTime() > dt2.getTime()) {
                result = 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                result = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
