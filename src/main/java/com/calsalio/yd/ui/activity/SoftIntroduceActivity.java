/*
 * Static screen that runs the base title setup, titles itself "软件介绍" and shows the
 * activity_soft_introduce layout.
 */
package com.calsalio.yd.ui.activity;

import android.view.View;

import com.calsalio.yd.R;

/**
 * Function:软件介绍
 **/
public class SoftIntroduceActivity extends BaseActivity {
        @Override
        protected void initTitleView() {
                super.initTitleView();
                mTitleView.setTitleText("软件介绍");
        }
        @Override
        protected View initWidgetView() {
                return View.inflate(this, R.layout.activity_soft_introduce, null);
        }
}
