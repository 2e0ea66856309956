/*
 * Static screen titled "软件介绍" that shows the activity_softroduce layout, setting the title without
 * calling the base title setup.
 */
package com.calsalio.yd.ui.activity;

import android.view.View;

import com.calsalio.yd.R;

public class SoftroduceActivity extends BaseActivity {
    @Override
    protected void initTitleView() {
        mTitleView.setTitleText("软件介绍");
    }


    @Override
    protected View initWidgetView() {
        return View.inflate(mContext, R.layout.activity_softroduce, null);
    }
}
