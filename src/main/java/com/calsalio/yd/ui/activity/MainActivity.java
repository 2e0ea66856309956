/*
 * Hosts three tab fragments under a bottom RadioGroup and shows the one whose button is checked.
 * Each fragment is created and added on its first selection, and after that it is only hidden and
 * shown, so it keeps its state. Every show first commits a transaction that hides all existing
 * tabs, then commits a second one that adds or shows the chosen tab. A static flag records whether
 * the smart tab is current, so resume and pause can pass visibility to that fragment. The back key
 * is handed to a double-click exit helper.
 */
package com.calsalio.yd.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.calsalio.yd.R;
import com.calsalio.yd.ui.tab.BaseTabHolder;
import com.calsalio.yd.ui.tab.FindTabHolder;
import com.calsalio.yd.ui.tab.MyTabHolder;
import com.calsalio.yd.ui.tab.SmartTabHolder;
import com.calsalio.yd.update.UpdateVersionManager;
import com.calsalio.yd.weight.DoubleClickExitHelper;

/**
 * 功能：根activity，底部tab容器页
 */
public class MainActivity extends BaseActivity {
    private String tag = MainActivity.class.getSimpleName();
    /**
     * Each holder stays null until its tab is first selected, and the null checks in the show and
     * hide methods rely on that.
     */
    private BaseTabHolder smartTabHolder, findTabHolder, myTabHolder;
    private RadioGroup tabGroup;
    private UpdateVersionManager updateManager;
    private DoubleClickExitHelper doubleClickExitHelper;
    public FragmentManager fragmentManager;
    /**
     * Static, so the value outlives this instance. It starts true because the smart tab is the one
     * checked and shown at startup.
     */
    public static boolean smartTabSelected = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.setIsTopColor(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        this.setIsNeedEventBus(true);
        updateManager = new UpdateVersionManager(this);
        // init runs before checkUpdate on the same manager.
        updateManager.init();
        updateManager.checkUpdate();
        doubleClickExitHelper = new DoubleClickExitHelper(this);
    }

    @Override
    protected void initTitleView() {
        mTitleView.setVisibility(View.GONE);
    }

    @Override
    protected View initWidgetView() {
        mView = mInflater.inflate(R.layout.activity_main, null);
        tabGroup = (RadioGroup) mView.findViewById(R.id.rg_tab);
        // Checking the smart button here matches showSmartTab in initWidgetData and the default of
        // smartTabSelected.
        tabGroup.check(R.id.rb_smart);
        return mView;
    }

    @Override
    protected void initWidgetData() {
        super.initWidgetData();
        // fragmentManager must be set before showSmartTab, because every show and hide method
        // begins a transaction on it.
        fragmentManager = this.getSupportFragmentManager();
        showSmartTab();
    }


    /**
     * 显示智能页面
     */
    public void showSmartTab() {
        hideAllTabs();//先隐藏
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The first selection adds the fragment into R.id.frameLayout, and later selections just
        // show the existing instance.
        if (smartTabHolder == null) {
            smartTabHolder = new SmartTabHolder();
            transaction.add(R.id.frameLayout, smartTabHolder);
        } else {
            transaction.show(smartTabHolder);
        }
        // commitAllowingStateLoss does not throw if the activity state is already saved, but such
        // a change can be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 显示发现页面
     */
    public void showFindTab() {
        hideAllTabs();//先隐藏
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (findTabHolder == null) {
            findTabHolder = new FindTabHolder();
            transaction.add(R.id.frameLayout, findTabHolder);
        } else {
            transaction.show(findTabHolder);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * 显示我的页面
     */
    public void showMyTab() {
        hideAllTabs();//先隐藏
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (myTabHolder == null) {
            myTabHolder = new MyTabHolder();
            transaction.add(R.id.frameLayout, myTabHolder);
        } else {
            transaction.show(myTabHolder);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * 隐藏所有的标签
     */
    private void hideAllTabs() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (smartTabHolder != null) {
            transaction.hide(smartTabHolder);
        }
        if (findTabHolder != null) {
            transaction.hide(findTabHolder);
        }
        if (myTabHolder != null) {
            transaction.hide(myTabHolder);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Calls onHiddenChanged directly to tell the smart tab that the activity became visible,
        // only while that tab is the current one.
        if (smartTabHolder != null && smartTabSelected) {
            smartTabHolder.onHiddenChanged(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (smartTabHolder != null && smartTabSelected) {
            smartTabHolder.onHiddenChanged(true);
        }
    }

    @Override
    protected void initWidgetEvent() {
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                switch (id) {
                    case R.id.rb_smart:
                        smartTabSelected = true;
                        tabGroup.check(R.id.rb_smart);
                        showSmartTab();
                        break;
                    case R.id.rb_find:
                        smartTabSelected = false;
                        tabGroup.check(R.id.rb_find);
                        showFindTab();
                        break;
                    case R.id.rb_my:
                        smartTabSelected = false;
                        tabGroup.check(R.id.rb_my);
                        showMyTab();
                        break;
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by the helper, and its return value becomes the result.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return doubleClickExitHelper.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }
}
