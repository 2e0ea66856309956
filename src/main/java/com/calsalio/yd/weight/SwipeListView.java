package com.calsalio.yd.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 侧滑列表：每行的右侧区域(宽 rightViewWidth)在行外，向左滑动一行把它移出来，向右滑或点别处收回。
 * The open row is kept in openedItemView and its position in currentItem.
 */
public class SwipeListView extends ListView {

    public static View openedItemView;
    public static int currentItem = -1;

    private int rightViewWidth;
    private float downX;
    private float downY;
    private int downPosition;
    private View downView;
    private int startScroll;
    private boolean horizontal;
    private int slop;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRightViewWidth(int rightViewWidth) {
        this.rightViewWidth = rightViewWidth;
    }

    public void hideRightView(View view) {
        if (view != null) {
            view.scrollTo(0, 0);
        }
        if (view == openedItemView) {
            openedItemView = null;
            currentItem = -1;
        }
    }

    public void closeRightView(int position) {
        hideRightView(getChildAt(position - getFirstVisiblePosition()));
    }

    @Override
    protected void onDetachedFromWindow() {
        // openedItemView only ever comes from a list's downView, so this list's open row is its downView
        if (openedItemView != null && openedItemView == downView) {
            hideRightView(openedItemView);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            horizontal = false;
            downPosition = pointToPosition((int) downX, (int) downY);
            downView = getChildAt(downPosition - getFirstVisiblePosition());
            startScroll = downView == null ? 0 : downView.getScrollX();
            if (openedItemView != null && openedItemView != downView) {
                hideRightView(openedItemView);
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && acrossRow(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /** Whether the move draws the row sideways (then the list takes the gesture). */
    private boolean acrossRow(MotionEvent ev) {
        float dx = ev.getX() - downX;
        horizontal = downView != null && rightViewWidth > 0 && Math.abs(dx) > slop
                && Math.abs(dx) > Math.abs(ev.getY() - downY);
        return horizontal;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A row that takes no touch itself leaves the gesture to the list from the down on, and then
        // onInterceptTouchEvent sees no move: the sideways move is found here.
        if (!horizontal && (ev.getAction() != MotionEvent.ACTION_MOVE || !acrossRow(ev))) {
            return super.onTouchEvent(ev);
        }
        int scroll = (int) Math.max(0, Math.min(rightViewWidth, startScroll + downX - ev.getX()));
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            downView.scrollTo(scroll, 0);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            horizontal = false;
            if (scroll > rightViewWidth / 2) {
                downView.scrollTo(rightViewWidth, 0);
                openedItemView = downView;
                currentItem = downPosition;
            } else {
                hideRightView(downView);
            }
            ev.setAction(MotionEvent.ACTION_CANCEL); // no tap on the row, if the list had the down
            super.onTouchEvent(ev);
        }
        return true;
    }
}
