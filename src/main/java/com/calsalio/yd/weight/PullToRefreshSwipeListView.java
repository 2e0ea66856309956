/*
 * Pull-to-refresh list that gives the library a SwipeListView, built from this view's own
 * attributes, as its refreshable list.
 */
package com.calsalio.yd.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshListView;

/**
 * Pull-to-refresh list whose list is a SwipeListView.
 */
public class PullToRefreshSwipeListView extends PullToRefreshListView {

    public PullToRefreshSwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        SwipeListView list = new SwipeListView(context, attrs);
        // The shared attributes would also give the inner list the outer view's id. Clearing it
        // stops the two from having the same id.
        list.setId(View.NO_ID);
        return list;
    }
}
