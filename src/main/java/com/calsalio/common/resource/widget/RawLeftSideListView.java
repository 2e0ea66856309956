/*
 * Adds edge dragging to the swipe-to-delete list when an OnRefreshListener is set. On each move it
 * checks whether the list is at its top with the finger moving down or at its bottom with the
 * finger moving up, reports the drag to the listener and shifts the content by half the distance.
 * On release the listener's last onDrag answer decides between onRefresh and snapping back; after
 * onRefresh the offset stays until setFinalY is called. Events this class does not consume still
 * reach LeftSlideListView.
 */
package com.calsalio.common.resource.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 左滑删除列表，另可在顶部下拉(方向 2)刷新、在底部上拉(方向 1)加载。
 * While dragging, onDrag gets the offset (negative when pulling down); releasing after onDrag
 * returned true calls onRefresh. setFinalY puts the list back at an offset.
 */
public class RawLeftSideListView extends LeftSlideListView {

    private OnRefreshListener mRefreshListener;
    private float mStartY;
    private int mDirection;
    private boolean mFlip;

    public RawLeftSideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDragListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setFinalY(int y) {
        scrollTo(0, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a listener every event goes straight to the superclass.
        if (mRefreshListener != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mStartY = ev.getY();
                    mDirection = 0;
                    // Each gesture starts fresh so a previous drag's direction or answer cannot
                    // carry over.
                    mFlip = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Measured from the press point, not the previous move, so dy is the total
                    // drag distance.
                    int dy = (int) (ev.getY() - mStartY);
                    if (dy > 0 && atTop()) {
                        mDirection = 2;
                    } else if (dy < 0 && atBottom()) {
                        mDirection = 1;
                    } else {
                        mDirection = 0;
                    }
                    if (mDirection != 0) {
                        mFlip = mRefreshListener.onDrag(this, mDirection, -dy);
                        // Half the drag distance: pressing at y 100 and moving to 180 at the top
                        // gives dy 80, onDrag gets -80 and the content is scrolled to -40, showing
                        // it 40 px lower.
                        scrollTo(0, -dy / 2);
                        // Consumed so the list neither scrolls nor sees the move while dragging at
                        // an edge.
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (mDirection != 0) {
                        // A cancelled drag always snaps back, without calling onRefresh.
                        setFinalY(0);
                        mDirection = 0;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (mDirection != 0) {
                        if (mFlip) {
                            mRefreshListener.onRefresh(this, mDirection);
                        } else {
                            setFinalY(0);
                        }
                        mDirection = 0;
                        // Consumed so the release of an edge drag reaches neither the
                        // swipe-to-delete handling nor the list.
                        return true;
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private boolean atTop() {
        // An empty list counts as at the top, so pulling down works even with no rows.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
    }

    private boolean atBottom() {
        // Needs at least one child, so an empty list is never at the bottom; the last item must be
        // visible with its bottom inside the list.
        return getChildCount() > 0 && getLastVisiblePosition() == getCount() - 1
                && getChildAt(getChildCount() - 1).getBottom() <= getHeight();
    }

    public interface OnRefreshListener {
        boolean onDrag(ListView listView, int direction, int currentY);

        void onRefresh(ListView listView, int direction);

        android.view.View getRefreshView(ListView listView, int direction);
    }
}
