/*
 * Base fragment for the app's tab pages: it keeps the host activity, hands view building and data
 * loading to two abstract hooks, and manages an optional EventBus registration and a shared
 * loading dialog. Android calls onCreate, then onCreateView, which returns createView(), then
 * onActivityCreated, which runs initData() and only afterwards registers. A subclass must
 * therefore call setEventBusRegistered(true) in createView or initData for registration to happen.
 * onDestroy unregisters under the same flag.
 */
package com.calsalio.yd.ui.tab;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.calsalio.common.event.BaseEvent;
import com.calsalio.common.resource.widget.pop.CommonLoadingDialog;
import com.calsalio.yd.ui.activity.MainActivity;
import com.calsalio.yd.utils.ScreenUtil;

import de.greenrobot.event.EventBus;

public abstract class BaseTabHolder extends Fragment
{

    /**
     * Captured in onCreate, so it is still null in constructors and field initializers; every
     * helper below dereferences it.
     */
    public Activity activity;
    private boolean mEventBusRegistered = false;
    protected CommonLoadingDialog.LoadingDialog loadingDialog;

    /**
     * Must be called before initData returns, because registration happens right after initData
     * inside onActivityCreated.
     */
    protected void setEventBusRegistered(boolean isEventBusRegistered)
    {
        this.mEventBusRegistered = isEventBusRegistered;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mEventBusRegistered){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        // Registering only after initData lets a subclass set the flag from inside initData, as
        // MyTabHolder does.
        if (mEventBusRegistered) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return createView();
    }

    /**
     * A class-only overload beside Fragment.startActivity(Intent); the intent carries no extras
     * and is started from the host activity.
     */
    protected void startActivity(Class<?> targetActivity)
    {
        Intent intent = new Intent(activity, targetActivity);
        activity.startActivity(intent);
    }

    protected MainActivity getMainActivity()
    {
        return (MainActivity) activity;
    }

    /**
     * On API 19 and above, the status bar becomes translucent so the content draws under it. The
     * title view's top is then padded by the status bar height so it is not covered. setPadding
     * also resets left, right and bottom padding to 0. Below API 19 nothing changes.
     */
    protected void applyStatusBarPadding(View titleview)
    {
        if (Build.VERSION.SDK_INT >= 19)
        {
        	activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        	titleview.setPadding(0, ScreenUtil.getStatusBarHeight(activity.getBaseContext()),0, 0);
        }
    }

    protected void setTranslucentStatusBar()
    {
        if (Build.VERSION.SDK_INT >= 19)
        {
        	activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Empty default handler; EventBus of this generation finds subscriber methods by the onEvent
     * name prefix, so every registered subclass has at least this one.
     */
    public void onEvent(BaseEvent baseEvent){}

    protected abstract View createView();
    protected abstract void initData();
    
    /**
     * The dialog is created lazily and reused until dismissLoading drops it.
     */
    public void showLoading(String message){
        if (loadingDialog == null)
        {
            loadingDialog = CommonLoadingDialog.newInstance(activity);
        }
        loadingDialog.show(message);
    }
    
    public void showLoading(){
        if (loadingDialog == null)
        {
            loadingDialog = CommonLoadingDialog.newInstance(activity);
        }
        loadingDialog.show("加载中...");
    }
    
    /**
     * Only a showing dialog is hidden and dropped; one that is not showing is kept and reused by
     * the next showLoading.
     */
    public void dismissLoading(){
        if (loadingDialog!=null && loadingDialog.isShowing())
        {
            loadingDialog.hide();
            loadingDialog = null;
        }
    }
}
