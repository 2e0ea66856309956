package com.calsalio.yd.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.calsalio.yd.R;

/**
 * Shows the repair order detail layout under the title "维修单详情".
 */
public class RepairDetailsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @Override
    protected void initTitleView() {

        mTitleView.setTitleText("维修单详情");
    }

    @Override
    protected View initWidgetView() {
        mView = View.inflate(this, R.layout.repair_details_layout, null);
        setupViews();
        return mView;
    }



    private void setupViews() {

    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }


}
