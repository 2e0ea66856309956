package com.calsalio.yd.ui.activity;

import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calsalio.common.utils.StringUtils;
import com.calsalio.yd.R;
import com.calsalio.yd.model.RepairListModel;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Shows one repair application, handed on as "RepairListModel", under the title "维修单详情".
 * Opened without one (MyRepairApplyActivity's rows), it leaves the layout as it is.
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



    /** Shows the application handed on by MyRepairActivity, labelled as its row in the list is; without one, leaves the layout as it is. */
    private void setupViews() {
        RepairListModel repair = (RepairListModel) getIntent().getSerializableExtra("RepairListModel");
        if (repair == null) {
            return;
        }
        ((TextView) mView.findViewById(R.id.tv_show_date)).setText("申请日期：" + orBlank(repair.getApplyTime()));
        ((TextView) mView.findViewById(R.id.tv_product_name)).setText(orBlank(repair.getDeviceName()));
        ((TextView) mView.findViewById(R.id.tv_product_model)).setText("型号：" + orBlank(repair.getModel()));
        ((TextView) mView.findViewById(R.id.tv_show_mac)).setText("mac：" + orBlank(repair.getMac()));
        if (!StringUtils.isNull(repair.getCover())) {
            ((SimpleDraweeView) mView.findViewById(R.id.device_icon)).setImageURI(Uri.parse(repair.getCover()));
        }
    }

    private static String orBlank(String value) {
        return StringUtils.isNull(value) ? "" : value;
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }


}
