package com.calsalio.yd.ui.widget.clip;

/**
 * The same recycling pager adapter as weight.autoscroll.RecyclingPagerAdapter, under the name
 * DevicePagerAdapter uses.
 */
public abstract class RecyclingPagerAdapter extends com.calsalio.yd.weight.autoscroll.RecyclingPagerAdapter {
}
