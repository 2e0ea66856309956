/*
 * Base for the app's screens: onCreate builds a vertical root from activity_base with a TitleView
 * on top and a FrameLayout below holding the subclass's view, then calls the subclass hooks in a
 * fixed order. Subclasses must supply initWidgetView and may override initTitleView,
 * initWidgetData, initWidgetEvent and initData; event-bus registration through MyBaseProxy happens
 * after initData, so a flag set there still takes effect. Each instance is tracked in
 * AppActivityManager from create to destroy, pause and resume are forwarded to the proxy, and a
 * loading dialog, navigation helpers and keyboard hiding on outside touches are shared by all
 * screens.
 */
package com.calsalio.yd.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.common.event.BaseEvent;
import com.calsalio.common.resource.widget.pop.CommonLoadingDialog;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.ScreenUtils;
import com.calsalio.yd.R;
import com.calsalio.yd.manager.AppActivityManager;
import com.calsalio.yd.ui.base.MyBaseProxy;
import com.calsalio.yd.ui.widget.TitleView;
import com.calsalio.yd.utils.AppTools;
import com.calsalio.yd.utils.ScreenUtil;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    protected LinearLayout mRootView;
    protected LayoutInflater mInflater;
    private FrameLayout contentLayout;

    /**
     * Created in onCreate and set to null in onDestroy; onPause and onResume call it without a
     * null check, relying on the lifecycle order.
     */
    protected MyBaseProxy mProxy;
    public Context mContext;
    public Resources mResources;
    /**
     * Kept for subclasses through getSavedInstanceState; it is null on a fresh launch.
     */
    private Bundle savedInstanceState;
    public Bundle getSavedInstanceState() {
        return savedInstanceState;
    }

    protected View mView;
    protected TitleView mTitleView;

    /**
     * Built lazily by showDialog and dropped by hideDialog, so a show after a hide creates a new
     * instance.
     */
    protected CommonLoadingDialog.LoadingDialog mCommonLoadingDialog;

    private boolean isNeedAnim = true;
    /**
     * Read twice, after initData in onCreate and again in onDestroy, so it must be set no later
     * than initData and stay unchanged for registration and unregistration to match.
     */
    private boolean isRegEventBus = false;

    /**
     * Both setters write the same flag.
     */
    public void setIsRegEventBus(boolean isRegEventBus) {
        this.isRegEventBus = isRegEventBus;
    }
    public void setIsNeedEventBus(boolean isRegEventBus) {
        this.isRegEventBus = isRegEventBus;
    }
    protected void setIsNeedAnim(boolean isNeedAnim) {
        this.isNeedAnim = isNeedAnim;
    }

    protected abstract View initWidgetView();
    protected void initData() {
    }
    protected void initTitleView() {
    }
    protected void initWidgetData() {
    }

    protected void initWidgetEvent() {
    }



    /**
     * 上边距
     */
    private int topPpadding;

    /**
     * Title bar height in pixels: 50dp scaled by density, plus the status bar height when the
     * status bar is translucent.
     */
    private int titleHeight;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Paired with removeActivity in onDestroy.
        AppActivityManager.getInstance().addActivity(this);
        mContext = this;
        mResources = getResources();

        // Truncated to int; at density 3 this gives 150 pixels.
        titleHeight = (int) (50 * getResources().getDisplayMetrics().density);
        topPpadding = 0;


        // With a translucent status bar the content is drawn beneath it, so the title view gets
        // top padding equal to the status bar height and grows by the same amount, keeping 50dp
        // for the title itself; e.g. 150 + 72 = 222 pixels. The flag is read here, so it only
        // matters if changed before this point.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT  && isTopColor){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            topPpadding = ScreenUtils.getStatusBarHeight(this);
            titleHeight = titleHeight + topPpadding;
        }

        mProxy = new MyBaseProxy(this);
        mInflater = getLayoutInflater();
        mRootView = (LinearLayout) mInflater.inflate(R.layout.activity_base, null);
        mTitleView = new TitleView(mContext);
        LinearLayout.LayoutParams titleViewLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
        mTitleView.setLayoutParams(titleViewLayoutParams);
        mTitleView.setClipToPadding(true);
        mTitleView.setPadding(0, topPpadding, 0, 0);
        mRootView.addView(mTitleView);

        // Runs before initWidgetView, so a subclass can set the title but cannot yet use views
        // from its own layout.
        initTitleView();
        mView = initWidgetView();

        contentLayout = new FrameLayout(this);
        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(contentLayoutParams);
        mRootView.addView(contentLayout);

        // initWidgetView must return a view; it fills the FrameLayout below the title.
        contentLayout.addView(mView);



        setContentView(mRootView);

        // These hooks run after setContentView, so findView lookups in initWidgetData resolve; the
        // order is widget data, widget events, then data.
        initWidgetData();
        initWidgetEvent();

        initData();

        if (isRegEventBus && mProxy != null) {
            mProxy.registerContextEventBus();
        }
    }

    public TitleView getTitleView() {
        return mTitleView;
    }

    public LayoutInflater getInflater() {
        return mInflater;
    }

    @Override
    public void onClick(View v) {
    }


    /**
     * Reuses the dialog created earlier while it has not been hidden.
     */
    public void showDialog(String msg) {
        if (mCommonLoadingDialog == null) {
            mCommonLoadingDialog = CommonLoadingDialog.newInstance(this);
        }
        mCommonLoadingDialog.show(msg);
    }

    public void showDialog(){
        if (mCommonLoadingDialog == null) {
            mCommonLoadingDialog = CommonLoadingDialog.newInstance(this);
        }
        mCommonLoadingDialog.show("加载中...");
    }

    /**
     * Only a showing dialog is hidden and released; a dialog that is not showing keeps its
     * reference for reuse.
     */
    public void hideDialog() {
        if (mCommonLoadingDialog != null) {
            if (mCommonLoadingDialog.isShowing()) {
                mCommonLoadingDialog.hide();
                mCommonLoadingDialog = null;
            }
        }
    }

    public boolean isDialogShow(){
        if(mCommonLoadingDialog != null) {
            return mCommonLoadingDialog.isShowing();
        }else{
            return false;
        }
    }

    /**
     * 访问Activity
     *
     * @param clazz   目标Activity类对象
     * @param isLogin 是否结束当前页
     */
    public void toActivity(Class<?> clazz, boolean isLogin) {

        if (LoginManager.isLogin()) {
            Intent intent = new Intent(this, clazz);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            if (isLogin == true) {
                finish();
            }

        } else {
            CommonToast.showShortToast(this, "您的账户还未登录，请先登录");
            LoginActivity.startLoginActivity(this, false);
        }
    }
    protected void toNextActivity(Class<?> clazz) {

        Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }

    /**
     * 访问Activity
     *
     * @param clazz 目标Activity类对象
     */
    public void toActivity(Class<?> clazz) {
        Intent intent = new Intent(this, clazz);
        intent.setFlags(0);

        startActivity(intent);
    }

    /**
     * 跳转到目标类
     *
     * @param targetClazz 目标类
     * @param isFinish    是否结束当前页
     */
    public void jumpToTarget(Class<?> targetClazz, boolean isFinish) {
        AppTools.jumpToTarget(this, targetClazz, isFinish);
    }

    /**
     * 跳转到目标类
     *
     * @param targetClazz 目标类
     */
    public void jumpToTarget(Class<?> targetClazz) {
        jumpToTarget(targetClazz, false);
    }

    /**
     * 跳转到目标类
     *
     * @param targetClazz 目标类
     * @param bundle      intent传值
     */
    public void jumpToTarget(Class<?> targetClazz, Bundle bundle) {
        AppTools.jumpToTarget(this, targetClazz, bundle, false);
    }

    /**
     * Note the argument order: AppTools receives requestCode before bundle.
     */
    public void jumpToForResultTarget(Class<?> targetClazz, Bundle bundle, int requestCode) {
        AppTools.jumpToForResultTarget(this, targetClazz, requestCode, bundle, false);
    }



    /**
     * The cast is unchecked, so asking for the wrong view type throws ClassCastException where the
     * result is assigned.
     */
    protected <VT extends View> VT findView(@IdRes int id) {
        return (VT) findViewById(id);
    }
    protected <VT extends View> VT findView(View view, @IdRes int id) {
        return (VT) view.findViewById(id);
    }

    /**
     * 获取color
     *
     * @param id 资源id
     * @return 返回颜色值
     */
    public int getColorRes(@IdRes int id) {
        return mContext.getResources().getColor(id);
    }

    /**
     * 获取drawable
     *
     * @param resId 资源id
     * @return 返回一个drawable图片
     */
    public Drawable getDrawableRes(@IdRes int resId) {
        return mContext.getResources().getDrawable(resId);
    }

    /**
     * 获取string
     *
     * @param id 资源id
     * @return 返回一个String
     */
    public String getStringRes(@IdRes int id) {
        return mResources.getString(id);
    }



    @Override
    protected void onPause() {
        super.onPause();
        mProxy.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mProxy.onResume();

    }

    public void onEvent(BaseEvent event) {

    }

    @Override
    protected void onDestroy() {
        // Unregisters only when the flag says onCreate registered, then drops the proxy and leaves
        // AppActivityManager.
        super.onDestroy();
        LogUtils.i("===========onDestroy============" + this);
        if (isRegEventBus && mProxy != null) {
            mProxy.unregisterContextEventBus();
        }
        mProxy = null;
        AppActivityManager.getInstance().removeActivity(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including those called by subclasses, plays the same slide-out animation.
        overridePendingTransition(R.anim.push_in_left, R.anim.push_out_right);
    }

    /**
     * 设置View下移状态栏的高度，避免被状态栏覆盖
     *
     * @param view
     */
    protected void setImmerseLayout(View view) {
        // Replaces all padding of the view with a top padding equal to the status bar height;
        // left, right and bottom become 0.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            view.setPadding(0, ScreenUtil.getStatusBarHeight(getBaseContext()), 0, 0);
        }
    }

    protected void setImmerseLayout() {
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 标题栏是否追随状态栏的颜色，这里的颜色指的是状态栏的颜色
     */
    private boolean isTopColor = true;

    public boolean isTopColor() {
        return isTopColor;
    }

    /**
     * 设置标题栏是否紧跟注状态栏的颜色
     * @param topColor
     */
    public void setIsTopColor(boolean topColor) {
        isTopColor = topColor;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each ACTION_DOWN both the local check and AppTools may hide the keyboard; the event
        // is always passed to super so the touch still reaches its view.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {  //把操作放在用户点击的时候
            View v = getCurrentFocus();      //得到当前页面的焦点,ps:有输入框的页面焦点一般会被输入框占据
            if (isShouldHideKeyboard(v, ev)) {  //判断用户点击的是否是输入框以外的区域
                hideKeyboard(v.getWindowToken());   //收起键盘
            }
            if(AppTools.isShouldHideInput(v, ev)){
                AppTools.hideSoftInput(this,v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断用户点击位置是否是输入框以外的位置
     * @param v      正获得焦点的View
     * @param event  点击事件
     * @return       true为点击位置是输入框以外的位置，否则点击位置为输入框位置
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Bounds are exclusive: with an EditText at (40, 300) sized 200×60, a touch at (100, 330)
        // is inside and keeps focus, while one at (100, 400) or exactly on an edge clears focus
        // and returns true.
        if (v != null && (v instanceof EditText)) {  //判断得到的焦点控件是否包含EditText
            int[] leftTop = {0, 0};  //得到输入框在窗口中的位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right  //判断焦点位置坐标是否是输入框的位置
                && event.getY() > top && event.getY() < bottom) {
                return false;  //位于输入框内，保留焦点
            } else {
                // Focus is cleared before the keyboard is hidden, so the next getCurrentFocus no
                // longer returns this field.
                v.clearFocus();
                return true;   //位于输入框外，清除焦点
            }
        }
        return false;
    }

    /**
     * 隐藏键盘
     * @param token
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {  //当前activity页面是否拥有焦点
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, 2);  //隐藏键盘，2为HIDE_NOT_ALWAYS
        }
    }

}
