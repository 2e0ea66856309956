/*
 * A horizontally scrolling row that slides open to show a delete button whose width is measured at
 * layout. When a touch ends, the row snaps fully open or fully closed, depending on whether it was
 * dragged past half the button's width. The listener hears when a row is touched and when it
 * opens, so it can close other open rows. A listener must be set before the first touch, because
 * it is called without a null check.
 */
package com.calsalio.room.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.calsalio.device.R;

public class SlidingButtonView extends HorizontalScrollView {
    private TextView deleteButton;
    private Boolean isOpen = false;
    private Boolean isMeasured = false;
    private int buttonWidth;
    private OnSlidingListener listener;

    public SlidingButtonView(Context context) {
        this(context, null);
    }

    public SlidingButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 禁止越界滚动效果
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!isMeasured) {
            // Looked up once, on the first measure, because the child views exist only after
            // inflation.
            deleteButton = (TextView) findViewById(R.id.tv_delete);
            isMeasured = true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Each layout change resets the row to closed and records the button width, which settle
        // and onScrollChanged need.
        if (changed) {
            scrollTo(0, 0);
            buttonWidth = deleteButton.getWidth();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Falls through to break, so super still scrolls the row as the finger moves.
                listener.onSlideTouched(this);
            default:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Returning true here keeps super from handling the release, so the row ends only
                // fully open or fully closed.
                settle();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Moves the button with the scroll: at scroll 0 it is shifted left by its width, and at
        // scroll buttonWidth it has no offset.
        deleteButton.setTranslationX(l - buttonWidth);
    }

    public void settle() {
        // With buttonWidth 200, a scroll of 120 (at least 100) opens the row and a scroll of 80
        // closes it.
        if (getScrollX() >= buttonWidth / 2) {
            this.smoothScrollTo(buttonWidth, 0);
            isOpen = true;
            listener.onSlideOpened(this);
        } else {
            this.smoothScrollTo(0, 0);
            isOpen = false;
        }
    }

    public void openMenu() {
        if (isOpen) {
            return;
        }
        this.smoothScrollTo(buttonWidth, 0);
        isOpen = true;
        listener.onSlideOpened(this);
    }

    public void closeMenu() {
        // Closing notifies nobody; only opening calls the listener.
        if (isOpen) {
            this.smoothScrollTo(0, 0);
            isOpen = false;
        }
    }

    public void setSlidingButtonListener(OnSlidingListener listener) {
        this.listener = listener;
    }

    public interface OnSlidingListener {
        void onSlideOpened(View view);

        void onSlideTouched(SlidingButtonView view);
    }
}
