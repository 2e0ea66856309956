/*
 * Intercepts vertical drags on its child and decides at finger-up whether a refresh starts. The
 * touch-down y is saved on intercept, and a move past the touch slop in an allowed direction takes
 * over the gesture. The final distance is then compared with a 60dp threshold. mRefreshing blocks
 * new pulls until onRefreshComplete, and subclasses supply the child view, the edge tests and the
 * indicator.
 */
package com.calsalio.common.resource.thirdlib.pulltorefreshlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 下拉刷新 / 上拉加载的容器：包住一个可刷新的 View (getRefreshableView)。
 * A pull past the threshold at the start (or end) of the content, in a mode that allows it, calls
 * onPullDownToRefresh (or onPullUpToRefresh); the caller ends it with onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private T mRefreshableView;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mListener;
    private boolean mRefreshing;
    private float mDownY;
    private int mSlop;
    private int mThreshold;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60dp in pixels, for example 120 on a density-2.0 screen. A release must travel further
        // than this to refresh, while taking over the gesture needs only the touch slop.
        mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
        // This runs inside the superclass constructor, before subclass field initializers, so
        // createRefreshableView must not rely on the subclass's own fields.
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /**
     * Shows or hides the "refreshing" indicator at the start (fromStart) or at the end.
     */
    protected abstract void showRefreshing(boolean fromStart, boolean show);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setPullToRefreshEnabled(boolean enabled) {
        // Turning it on selects pull-from-start only, dropping any end pull that an earlier
        // setMode allowed.
        setMode(enabled ? Mode.PULL_FROM_START : Mode.DISABLED);
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        // Hides both indicators, because the caller does not say which end started the refresh.
        showRefreshing(true, false);
        showRefreshing(false, false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && !mRefreshing) {
            float dy = ev.getY() - mDownY;
            // dy is positive when the finger moves down. With a slop of 16, a 20px downward move
            // at the top is taken over, while a 10px move is left to the child.
            return (dy > mSlop && canPullStart()) || (dy < -mSlop && canPullEnd());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP && !mRefreshing) {
            float dy = ev.getY() - mDownY;
            // Readiness is checked again at release, so a list scrolled away from its edge during
            // the drag does not refresh.
            if (dy > mThreshold && canPullStart()) {
                startRefresh(true);
            } else if (dy < -mThreshold && canPullEnd()) {
                startRefresh(false);
            }
        }
        return true;
    }

    private void startRefresh(boolean fromStart) {
        // Set before the listener runs, so further pulls are ignored until onRefreshComplete.
        mRefreshing = true;
        showRefreshing(fromStart, true);
        if (mListener != null) {
            if (fromStart) {
                mListener.onPullDownToRefresh(this);
            } else {
                mListener.onPullUpToRefresh(this);
            }
        }
    }

    private boolean canPullStart() {
        return (mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH) && isReadyForPullStart();
    }

    private boolean canPullEnd() {
        return (mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH) && isReadyForPullEnd();
    }
}
