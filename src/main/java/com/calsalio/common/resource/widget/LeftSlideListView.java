/*
 * A ListView that offers a delete button for one row after a leftward swipe. onTouchEvent records
 * the press point and the row under it, then on release decides whether the movement was a
 * horizontal swipe to the left; if so showDelete places a popup button over the right end of that
 * row. The row view and position stored by the touch handling are the ones reported to
 * OnItemDeleteListener when the button is pressed, and no button is offered while no listener is
 * set.
 */
package com.calsalio.common.resource.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calsalio.device.R;

/**
 * 左滑删除列表：向左滑动一行，在该行右端出现“删除”按钮，点击后回调 OnItemDeleteListener。
 */
public class LeftSlideListView extends ListView {

    private OnItemDeleteListener mListener;
    private PopupWindow mPopup;
    private float mDownX;
    private float mDownY;
    private int mPosition = INVALID_POSITION;
    private View mItemView;
    private int mSlop;

    public LeftSlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The platform's minimum distance, in pixels, for a movement to count as a drag.
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        TextView delete = new TextView(context);
        delete.setText(R.string.common_delete);
        delete.setTextColor(getResources().getColor(R.color.white));
        delete.setBackgroundResource(R.color.common_delete_bg);
        delete.setGravity(Gravity.CENTER);
        // Padding is in raw pixels, not dp.
        delete.setPadding(40, 20, 40, 20);
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback so the popup is gone even if the listener changes
                // the list.
                mPopup.dismiss();
                if (mListener != null) {
                    mListener.onItemDelete(mItemView, mPosition);
                }
            }
        });
        mPopup = new PopupWindow(delete, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press while the button is showing only closes it and is consumed, so it
                // neither starts a swipe nor reaches the list.
                if (mPopup.isShowing()) {
                    mPopup.dismiss();
                    return true;
                }
                mDownX = ev.getX();
                mDownY = ev.getY();
                mPosition = pointToPosition((int) mDownX, (int) mDownY);
                break;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - mDownX;
                // The finger must move left more than the slop and further horizontally than
                // vertically; with slop 16, down at (300, 200) and up at (250, 210), dx is -50 and
                // the vertical move 10, so the button appears.
                if (mListener != null && mPosition != INVALID_POSITION && dx < -mSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    showDelete();
                    // Turning the release into a cancel before the list sees it keeps the swipe
                    // from also counting as an item click.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void showDelete() {
        // Child views are indexed from the first visible row: position 12 with row 10 first
        // visible is child 2. A row scrolled out of view gives null and no popup.
        mItemView = getChildAt(mPosition - getFirstVisiblePosition());
        if (mItemView == null) {
            return;
        }
        View content = mPopup.getContentView();
        // Measuring with unspecified size gives the button its natural width, needed to
        // right-align it.
        content.measure(0, 0);
        int[] location = new int[2];
        mItemView.getLocationOnScreen(location);
        mPopup.setHeight(mItemView.getHeight());
        // x is the row's right edge minus the button width, so the button sits flush with the
        // right end of the row, at the row's height.
        mPopup.showAtLocation(mItemView, Gravity.NO_GRAVITY,
                location[0] + mItemView.getWidth() - content.getMeasuredWidth(), location[1]);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Closing the popup here keeps it from staying on screen after the list has left its
        // window.
        if (mPopup.isShowing()) {
            mPopup.dismiss();
        }
        super.onDetachedFromWindow();
    }

    public interface OnItemDeleteListener {
        void onItemDelete(View view, int position);
    }
}
