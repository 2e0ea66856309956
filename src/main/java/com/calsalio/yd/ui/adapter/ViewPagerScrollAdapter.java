/*
 * Feeds a ViewPager the views of one shared list, showing each at its current list index, and
 * hooks up a ViewPagerScrollPagerListener that rotates that same list to make paging wrap around.
 * Because the list order changes under the pager, getItemPosition answers POSITION_NONE, so every
 * page counts as moved on a data-set change.
 */
package com.calsalio.yd.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

public final class ViewPagerScrollAdapter extends PagerAdapter {

    private ViewPager viewPager;
    private LinkedList<View> pageViews = new LinkedList<View>();
    private ViewPagerScrollPagerListener.OnPageChangeCallBack callBack;

    private ViewPagerScrollAdapter() {
    }

    public ViewPagerScrollAdapter(ViewPager viewPager, LinkedList<View> pageViews, ViewPagerScrollPagerListener.OnPageChangeCallBack callBack) {
        this.viewPager = viewPager;
        this.pageViews = pageViews;
        this.callBack = callBack;
        this.viewPager.setOffscreenPageLimit(5);
        // This must come after the fields are set. The listener's constructor tags the pages,
        // rotates the list and calls setAdapter with this adapter, which reads pageViews at once.
        this.viewPager.setOnPageChangeListener(new ViewPagerScrollPagerListener(this.viewPager, this, pageViews, this.callBack));
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pageViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pageViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
