/*
 * Base class that fixes the fragment setup order. onCreate caches the host as BaseActivity, runs
 * init, and then registers with EventBus if a subclass enabled it. onCreateView wraps the subclass
 * view from createContentView in a FrameLayout, and onActivityCreated calls initViews and then
 * initData. onDestroy unregisters from EventBus under the same flag. The class also offers typed
 * view lookup and a login-gated way to start activities.
 */
package com.calsalio.yd.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.yd.R;
import com.calsalio.yd.ui.activity.BaseActivity;

import de.greenrobot.event.EventBus;

/**
 * 基础Fragment类，所有Fragment的基类
 */
public abstract class BaseFragment extends Fragment {

	protected BaseActivity activity;
	protected View contentView;
	protected FrameLayout rootLayout;
	private boolean eventBusEnabled=false;//默认不拦截后台消息

	/**
	 * 设置是否拦截EventBus后台消息
	 * @param enabled
     */
	protected void setEventBusEnabled(boolean enabled){
		this.eventBusEnabled=enabled;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast fails if the host activity is not a BaseActivity.
		activity = (BaseActivity) getActivity();
		init();
		// The flag is read after init, so enabling it from init takes effect. Changing it after
		// onCreate would leave registration and the unregister call in onDestroy out of step.
		if (eventBusEnabled){
			EventBus.getDefault().register(this);
		}
	}

	protected void init() {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflated with no parent, and the subclass view becomes its only child.
		rootLayout = (FrameLayout) inflater.inflate(R.layout.fragment_base,
				null);
		contentView = createContentView();
		rootLayout.addView(contentView);

		return rootLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		initData();
	}

	protected void initViews() {}

	protected void initData() {}

	public View getRootLayout() {
		return rootLayout;
	}

	protected <T extends View> T findView(int viewId) {
		// Works only after onCreateView has set contentView. The cast is unchecked, so a wrong
		// type shows up as a ClassCastException where the caller assigns the result.
		return (T) contentView.findViewById(viewId);
	}
	
	protected <T extends View> T findViewIn(View view, int viewId) {
		return (T) view.findViewById(viewId);
	}

	/**
	 * 启动某个登录过后才能进入的界面
	 *
	 * @param claz
	 */
	protected void startLoggedActivity(Class<?> claz) {
		if (LoginManager.isLogin()) {
			Intent intent = new Intent(activity, claz);
			// Setting the flags to 0 leaves the intent with no launch flags.
			intent.setFlags(0);
			startActivity(intent);
		} else {
			CommonToast.showShortToast(activity, "您的账户还未登录，请先登录");
			// When the user is not logged in, only a toast and the login screen appear, and the
			// requested activity is not started afterwards.
			LoginActivity.startLoginActivity(activity, false);
		}
	}

	/**
	 * 创建视图接口
	 * @return
     */
	protected abstract View createContentView();

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (eventBusEnabled){
			EventBus.getDefault().unregister(this);
		}
	}
}
