/*
 * Shows a repair-request form whose address field opens an AddressDialog, preset from defaultArea,
 * a dash-separated province, city and district string. The dialog's save listener calls
 * BaseActivity.hideDialog.
 */
package com.calsalio.yd.ui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calsalio.usercenter.view.dialog.AbstractBaseDialog;
import com.calsalio.usercenter.view.dialog.AddressDialog;
import com.calsalio.yd.R;

/**
 * 维修申请页面
 */
public class ApplyRepairActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Split on "-" in showAddressDialog; its part count decides which levels are preselected.
     */
    private String defaultArea = "广东省-深圳市-南山区";

    @Override
    protected void initTitleView() {
        mTitleView.setTitleText("维修申请");
    }

    @Override
    protected View initWidgetView() {
        mView = View.inflate(this, R.layout.apply_repair_layout, null);
        initAddressView();
        return mView;
    }

    private void initAddressView() {
        TextView tv_select_addr = (TextView) mView.findViewById(R.id.tv_select_addr);
        // The activity itself is the listener, and its onClick ignores the view id.
        tv_select_addr.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click routed to this activity opens the dialog; only the address field is registered
        // in this class.
        showAddressDialog();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    private void showAddressDialog() {
        AddressDialog addressDialog = new AddressDialog(this);
        addressDialog.showTitle(getResources().getString(R.string.prompt_area_select));
        addressDialog.onSave(saveListener);
        String[] split = defaultArea.split("-");
        // Three parts preselect province, city and district, two parts only province and city; any
        // other count leaves the dialog's own defaults. The current default splits into three.
        if (split.length == 3) {
            addressDialog.setCurrentProviceName(split[0]);
            addressDialog.setCurrentCityName(split[1]);
            addressDialog.setCurrentAreaName(split[2]);
        } else if (split.length == 2) {
            addressDialog.setCurrentProviceName(split[0]);
            addressDialog.setCurrentCityName(split[1]);
        }
    }

    /**
     * The address passed to onSave is not used here; hideDialog acts on BaseActivity's loading
     * dialog.
     */
    private AbstractBaseDialog.OnSaveListener saveListener = new AbstractBaseDialog.OnSaveListener() {

        @Override
        public void onSave(String address) {
            hideDialog();
        }
    };
}
