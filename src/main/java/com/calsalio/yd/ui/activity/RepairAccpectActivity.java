/*
 * Shows a confirmation screen for a repair request. It hides the base title bar, sets its own
 * title text in the inflated layout, and closes when the complete view is tapped.
 */
package com.calsalio.yd.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.calsalio.yd.R;

public class RepairAccpectActivity extends BaseActivity {

    TextView titleView;
    TextView completeView;

    @Override
    protected void initData() {

    }

    @Override
    protected void initTitleView() {
        mTitleView.setVisibility(View.GONE);
    }

    @Override
    protected void initWidgetData() {
        completeView = (TextView) findView(R.id.complet);
        titleView = (TextView) findView(R.id.title);
        titleView.setText("维修申请");
    }

    @Override
    protected void initWidgetEvent() {
        // Finishing here simply returns to the previous screen; no data is saved or sent.
        completeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected View initWidgetView() {
        return View.inflate(mContext, R.layout.repair_accpect_activity, null);
    }
}
