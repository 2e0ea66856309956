/*
 * Vertical LinearLayout that draws visibleItems fixed-height rows around currentItem and rebuilds
 * them from the adapter on every change. The wheel takes every touch itself: drags move by whole
 * rows and taps pick a row, both through setCurrentItem, which notifies the changing listeners.
 */
package com.calsalio.usercenter.view.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calsalio.device.R;
import com.calsalio.usercenter.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：显示 visibleItems 行，当前项在中间一行(高亮)。上下拖动一行的高度换一项，点击某行选中它。
 * setCurrentItem ignores an index outside the adapter and tells the changing listeners of a change.
 */
public class WheelView extends LinearLayout {

    private WheelViewAdapter adapter;
    private int visibleItems = 5;
    private int currentItem;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final int rowHeight;
    private float lastY;
    private boolean moved;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // This is 40dp in pixels; all drag and tap math is measured in this row height.
        rowHeight = (int) (40 * getResources().getDisplayMetrics().density);
        rebuild();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    public WheelViewAdapter getViewAdapter() {
        return adapter;
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        adapter = viewAdapter;
        int count = itemsCount();
        // Clamps the index for the new adapter, to 0 when it is empty; listeners are not told of
        // this change.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        rebuild();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        // Out-of-range and unchanged indexes return before anything changes, so listeners only
        // hear real changes.
        if (index < 0 || index >= itemsCount() || index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        rebuild();
        // Iterates over a copy, so a listener may add listeners while it is being called.
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void rebuild() {
        removeAllViews();
        // With 5 visible rows and currentItem 0, center is 2 and the rows show indexes -2 to 2, so
        // the first two stay empty; an even count puts the highlighted row below the middle.
        int center = visibleItems / 2;
        for (int i = 0; i < visibleItems; i++) {
            FrameLayout row = new FrameLayout(getContext());
            int index = currentItem - center + i;
            if (index >= 0 && index < itemsCount()) {
                View item = adapter.getItem(index, null, row);
                if (item != null) {
                    row.addView(item);
                }
            }
            if (i == center) {
                row.setBackgroundResource(R.color.common_wheel_selected);
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Child rows never receive touches; the wheel handles all of them.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                moved = false;
                if (getParent() != null) {
                    // Keeps scrolling parents from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up. With a 120px row, lastY 500 and y 250 give 2
                // steps and lastY becomes 260, so the leftover 10px carries into the next move.
                int steps = (int) ((lastY - ev.getY()) / rowHeight);
                if (steps != 0) {
                    moved = true;
                    lastY -= steps * rowHeight;
                    // Clamped to the adapter range; with no items the target is 0, which
                    // setCurrentItem ignores.
                    setCurrentItem(Math.max(0, Math.min(itemsCount() - 1, currentItem + steps)));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    // The tapped row minus the center row gives the offset: with 5 rows of 120px,
                    // y 130 is row 1, one above center, and selects currentItem - 1. Taps on empty
                    // rows fall outside the range and are ignored.
                    setCurrentItem(currentItem + (int) (ev.getY() / rowHeight) - visibleItems / 2);
                }
                break;
        }
        return true;
    }
}
