/*
 * Base activity that fixes portrait orientation, registers with the app-wide activity manager and
 * creates a MyBaseProxy whose EventBus registration follows pause and resume. A touch that starts
 * outside the focused EditText hides the soft keyboard. A loading dialog is created on first use
 * and dropped once hidden. When launched with FLAG_ACTIVITY_BROUGHT_TO_FRONT, the activity
 * finishes at once and skips all of that setup.
 */
package com.calsalio.yd.ui.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.calsalio.common.event.BaseEvent;
import com.calsalio.common.resource.widget.pop.CommonLoadingDialog;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.yd.manager.AppActivityManager;

public class AutoFocusBaseAy extends FragmentActivity {

    public CommonLoadingDialog.LoadingDialog loadingDialog;
    /**
     * This only counts if called before onCreate runs, because onCreate reads the flag to register
     * the activity and onDestroy reads it to unregister.
     */
    public void setEventBusEnabled(boolean eventBusEnabled) {
        this.eventBusEnabled = eventBusEnabled;
    }

    private boolean eventBusEnabled = false;

    protected Context context;
    protected MyBaseProxy proxy;

    /**
     * An empty handler, so the activity has a subscriber method when it registers itself with
     * EventBus; subclasses override it to receive events.
     */
    public void onEvent(BaseEvent event) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i("===========onCreate============" + this);

        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            AppActivityManager.getInstance().addActivity(this);
            context = this;
            proxy = new MyBaseProxy(this);

            if (eventBusEnabled && proxy != null) {
                proxy.registerContextEventBus();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.i("===========onDestroy============" + this);
        if (eventBusEnabled && proxy != null) {
            proxy.unregisterContextEventBus();
        }
        proxy = null;
        AppActivityManager.getInstance().removeActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The proxy unregisters itself here and registers again in onResume, so its dialog
        // handlers only act for the activity in the foreground.
        proxy.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        proxy.onResume();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only for a focused EditText touched outside its box, with both sides in window
     * coordinates and strict bounds. A field at (100,200) sized 300x80 keeps touches with x in
     * (100,400) and y in (200,280), so a touch at (50,220) returns true.
     */
    private boolean isTouchOutsideEditText(View view, MotionEvent ev) {
        if (view != null && view instanceof EditText) {
            int[] parentViewLocation = {0, 0};
            view.getLocationInWindow(parentViewLocation);
            int left = parentViewLocation[0];
            int top = parentViewLocation[1];
            int right = left + view.getWidth();
            int bottom = top + view.getHeight();
            if (ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }
    public void showLoading(String message){
        if (loadingDialog == null) {
            loadingDialog = CommonLoadingDialog.newInstance(context);
        }
        loadingDialog.show(message);
    }

    /**
     * The reference is cleared only after a showing dialog is hidden, so the next showLoading
     * builds a new one; a dialog that is not showing is kept.
     */
    public void dismissLoading(){
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.hide();
            loadingDialog = null;
        }
    }
}
