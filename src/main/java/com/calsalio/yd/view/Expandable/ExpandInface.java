package com.calsalio.yd.view.Expandable;

/**
 * 可展开View的展开和收起回调接口
 */
public interface ExpandInface {
    /**
     * View展开回调事件
     */
    void onExpand();
    /**
     * View收起回调事件
     */
    void onCollapse();
}
