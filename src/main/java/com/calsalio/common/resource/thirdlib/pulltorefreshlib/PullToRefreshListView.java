/*
 * Wraps a ListView with one hidden text row as header and another as footer, which showRefreshing
 * toggles to show the refreshing indicator at either end. The edge tests compare the first or last
 * visible child with the list's padding. setAdapter and setOnItemClickListener forward to the
 * inner list.
 */
package com.calsalio.common.resource.thirdlib.pulltorefreshlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.device.R;

/**
 * 下拉刷新列表。The list holds a header row (the "refreshing" indicator), so item positions given to
 * an OnItemClickListener are one past the data index.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private TextView mHeaderText;
    private TextView mFooterText;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ListView list = getRefreshableView();
        // Runs after the base constructor has created the list, so the header and footer rows
        // exist before any adapter is set.
        mHeaderText = indicator(context, list, true);
        mFooterText = indicator(context, list, false);
    }

    private static TextView indicator(Context context, ListView list, boolean header) {
        LinearLayout holder = new LinearLayout(context);
        TextView text = new TextView(context);
        text.setText(R.string.pull_to_refresh_refreshing);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, 20, 0, 20);
        // Starts hidden. Its holder row stays in the list, so only the text collapses.
        text.setVisibility(View.GONE);
        holder.addView(text, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (header) {
            // Added as not selectable, so clicks on the indicator row do not count as item clicks.
            list.addHeaderView(holder, null, false);
        } else {
            list.addFooterView(holder, null, false);
        }
        return text;
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context, attrs);
        // Clears the id taken from the layout attributes, so the inner list does not share the
        // container's id.
        list.setId(View.NO_ID);
        return list;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        // Ready when position 0 (the header row) is shown and the first child sits at or below the
        // top padding. A list with no children counts as ready.
        return list.getFirstVisiblePosition() == 0
                && (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= list.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        int count = list.getChildCount();
        // Ready when the last position (the footer row) is visible and ends within the bottom
        // padding. A list with no children counts as ready.
        return count == 0 || (list.getLastVisiblePosition() == list.getCount() - 1
                && list.getChildAt(count - 1).getBottom() <= list.getHeight() - list.getPaddingBottom());
    }

    @Override
    protected void showRefreshing(boolean fromStart, boolean show) {
        (fromStart ? mHeaderText : mFooterText).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
