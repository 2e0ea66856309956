/*
 * Makes a ViewPager loop over three or more views. When the pager settles on its first or last
 * slot, it rotates the shared view list, sets the adapter again and jumps back to the same view
 * without animation. Each view is tagged with its original index before any rotation, and the
 * callbacks report that tag, so listeners see a stable page number while slots shift. One or two
 * views are shown as given and never wrap.
 */
package com.calsalio.yd.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.LinkedList;

public class ViewPagerScrollPagerListener implements ViewPager.OnPageChangeListener {


    // 分页
    private ViewPager viewPager;
    private PagerAdapter adapter;
    private LinkedList<View> pageViews;
    private OnPageChangeCallBack callBack;
    private final int minPages = 3;
    private int lastSettledTag = -1;

    private ViewPagerScrollPagerListener() {

    }

    public ViewPagerScrollPagerListener(@NonNull ViewPager viewPager, @NonNull PagerAdapter adapter, @NonNull LinkedList<View> pageViews,
                                        OnPageChangeCallBack callBack) {
        this.viewPager = viewPager;
        this.adapter = adapter;
        this.pageViews = pageViews;
        this.callBack = callBack;

        // 给每个页面添加标记信息
        tagPages();
        // 初始化页面
        initPages();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (callBack != null) {
            // This maps the slot to the logical page. After the initial rotation of four views to
            // tags [3,0,1,2], slot 1 reports 0.
            int tag = (Integer) pageViews.get(position).getTag();

            callBack.onPageScrolled2(tag, positionOffset, positionOffsetPixels);

        }
    }

    @Override
    public void onPageSelected(int position) {


    }

    @Override
    public void onPageScrollStateChanged(int state) {


        if (callBack != null) {

            callBack.onScrollStateChanged(state);
        }
        onScrollIdle(state);
    }

    /**
     * 初始化页面
     */
    private void initPages() {

        if (pageViews.size() >= minPages) {
            // Moving the last view to the front puts the logical first page at slot 1 with a
            // neighbour on its left. For example, tags [0,1,2,3] become [3,0,1,2] and slot 1 shows
            // tag 0.
            View pageView = pageViews.removeLast();
            pageViews.addFirst(pageView);

            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(1, false);

        } else {
            viewPager.setAdapter(adapter);
        }

    }


    /**
     * 当滚动停止时，重置位置
     *
     * @param state
     */
    private void onScrollIdle(int state) {

        // 当滚动停止时调用
        if (state == ViewPager.SCROLL_STATE_IDLE && pageViews.size() >= minPages) {
            // 设置滚动false
            viewPager.setEnabled(false);
            // 重置位置
            int current = viewPager.getCurrentItem();
            // 如果当前为第一页，则将视图滚动到最后一页去
            if (current == 0) {
                // Settled on slot 0: [3,0,1,2] at slot 0 shows tag 3. Moving the last view to the
                // front gives [2,3,0,1], and slot 1 shows tag 3 again, now with tag 2 on its left.
                viewPager.removeAllViews();
                View pageView = pageViews.removeLast();
                pageViews.addFirst(pageView);
                viewPager.setAdapter(adapter);
                viewPager.setCurrentItem(1, false);
            }
            // 如果当前为最后一页，则将视图滚动到第一页去
            if (current == pageViews.size() - 1) {
                // Settled on the last slot: [3,0,1,2] at slot 3 shows tag 2. Moving the first view
                // to the back gives [0,1,2,3], and slot 2 shows tag 2. With at least three views,
                // current cannot be both 0 and size-1, so only one branch runs.
                viewPager.removeAllViews();
                View pageView = pageViews.removeFirst();
                pageViews.addLast(pageView);
                viewPager.setAdapter(adapter);
                viewPager.setCurrentItem(pageViews.size() - 2, false);
            }
        }
        // Pagers of one or two pages report their settled page too.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            int currentTag = (Integer) pageViews.get(viewPager.getCurrentItem()).getTag();
            if (callBack != null && currentTag != lastSettledTag) {
                callBack.onPageChanged(currentTag);
            }
            lastSettledTag = currentTag;
        }
    }

    /**
     * 给每一个页面进行标记
     */
    private void tagPages() {
        for (int index = 0; index < pageViews.size(); index++) {
            pageViews.get(index).setTag(index);
        }
    }

    public interface OnPageChangeCallBack {
        public void onPageChanged(int pos);

        public void onPageScrolled2(int pos, float positionOffset,
                                    int positionOffsetPixels);

        public void onScrollStateChanged(int state);

    }
}
