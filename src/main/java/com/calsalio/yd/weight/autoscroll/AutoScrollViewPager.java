/*
 * A ViewPager that, after startAutoScroll, moves one page each interval on the main thread and
 * wraps from the last page to the first. It keeps doing so until stopAutoScroll or detach. All
 * timing goes through one Handler and the single next runnable.
 */
package com.calsalio.yd.weight.autoscroll;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that moves to the next page every interval while auto scroll is on.
 */
public class AutoScrollViewPager extends ViewPager {

    private long interval = 3000;
    private boolean autoScroll;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // With fewer than two pages nothing moves, but the loop still posts itself again, so
            // pages added later start moving. As an example of the wrap, on page 4 of 5, (4 + 1) %
            // 5 = 0.
            if (autoScroll && getAdapter() != null && getAdapter().getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
            }
            if (autoScroll) {
                handler.postDelayed(this, interval);
            }
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing first leaves only one pending tick, so calling start again does not speed up
        // the paging.
        handler.removeCallbacks(next);
        handler.postDelayed(next, interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(next);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detach removes the pending tick but leaves autoScroll on. After the view is attached
        // again, nothing moves until startAutoScroll is called again.
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
