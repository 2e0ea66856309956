/*
 * Turns a ListView into an accordion. Each row must contain a view tagged with the
 * ExpandableLayoutItem class name. Clicking a row closes every other visible row and toggles the
 * clicked one, and its adapter position is kept in selectedPosition. While the list scrolls, the
 * inner scroll listener reads that position to close other open rows and to reopen the selected
 * row unless the user closed it. The constructors install that listener, and setOnScrollListener
 * rejects any other type.
 */
package com.calsalio.yd.view.Expandable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class ExpandableLayoutListView extends ListView {
    /**
     * Adapter position of the last clicked row; it is -1 before any click, which matches no child
     * index, so scrolling then reopens nothing.
     */
    private Integer selectedPosition = -1;
    public ExpandableLayoutListView(Context context) {
        super(context);
        setOnScrollListener(new OnExpandableLayoutScrollListener());
    }
    public ExpandableLayoutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new OnExpandableLayoutScrollListener());
    }
    public ExpandableLayoutListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnScrollListener(new OnExpandableLayoutScrollListener());
    }
    @Override
    public boolean performItemClick(View view, int position, long id) {
        selectedPosition= position;
        //关闭其余表项
        for(int i=0;i<getChildCount();i++){
            // Child indexes are screen slots, so positions are shifted by the first visible one,
            // e.g. position 12 with first visible 10 is child 2.
            if(i !=position-getFirstVisiblePosition()){
                ((ExpandableLayoutItem)getChildAt(i).findViewWithTag(ExpandableLayoutItem.class.getName())).hide();
            }
        }
        ExpandableLayoutItem layoutItem =
            (ExpandableLayoutItem)getChildAt(position - getFirstVisiblePosition()).findViewWithTag(ExpandableLayoutItem.class.getName());
        if (layoutItem.isOpened()) {
            layoutItem.hide();
        } else {
            layoutItem.show();
        }
        // Normal item click handling, including any OnItemClickListener, runs after the rows have
        // been toggled.
        return super.performItemClick(view, position, id);
    }
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        if (l instanceof OnExpandableLayoutScrollListener) {
            super.setOnScrollListener(l);
        } else {
            throw new IllegalArgumentException("OnScrollListner must be an OnExpandableLayoutScrollListener");
        }
    }
    public class OnExpandableLayoutScrollListener implements OnScrollListener {
        private int scrollState = SCROLL_STATE_IDLE;
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            this.scrollState = scrollState;
        }
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Rows are adjusted only during active scrolling; the idle state reported when a
            // scroll ends changes nothing.
            if (scrollState != SCROLL_STATE_IDLE) {
                for (int i = 0; i < getChildCount(); i++) {
                    ExpandableLayoutItem item =
                        (ExpandableLayoutItem)getChildAt(i).findViewWithTag(ExpandableLayoutItem.class.getName());
                    if (item.isOpened() && i != selectedPosition - getFirstVisiblePosition()) {
                        item.hideOnScroll();
                    } else if (!item.getCloseByUser() && !item.isOpened() && i == selectedPosition
                        - getFirstVisiblePosition()) {
                        //(不踢出用户手动关闭视图情况)
                        item.showOnScroll();
                    }
                }
            }
        }
    }
}
