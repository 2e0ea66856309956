/*
 * Shows a titled screen with a static layout and no data or event handling.
 */
package com.calsalio.yd.ui.activity;

import android.view.View;

import com.calsalio.yd.R;

public class MySaveActivity extends BaseActivity {

	@Override
	protected void initTitleView() {
		mTitleView.setTitleText("我的收藏");
	}

	@Override
	protected View initWidgetView() {
		mView = View.inflate(this, R.layout.activity_my_save, null);
		return mView;
	}
}
