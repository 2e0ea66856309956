/*
 * Shows a pull-up list built from five blank RepairOrderModel rows that are created locally, with
 * no server request. Tapping any row opens RepairDetailsActivity without passing the tapped row,
 * and the adapter's click callback does nothing.
 */
package com.calsalio.yd.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshListView;
import com.calsalio.yd.R;
import com.calsalio.yd.ui.adapter.RepairApplyAdapter;
import com.calsalio.yd.ui.model.RepairOrderModel;

import java.util.ArrayList;
import java.util.List;

public class MyRepairApplyActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		RepairApplyAdapter.PFOnClickListener {
	private List<RepairOrderModel> applyList;
	private RepairApplyAdapter adapter;

	@Override
	protected void initTitleView() {
		mTitleView.setTitleText("我的维修申请");
	}

	@Override
	protected View initWidgetView() {
		mView = View.inflate(this, R.layout.my_repair_layout, null);

		setupList();
		return mView;
	}

	private void setupList() {
		PullToRefreshListView listView = (PullToRefreshListView) mView.findViewById(R.id.mode_list);
		// No refresh listener is registered, so pulling up starts no load here.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnItemClickListener(this);

		this.applyList = new ArrayList<RepairOrderModel>();
		// The placeholder rows are added before the adapter is built over the same list.
		addPlaceholderItems();
		adapter = new RepairApplyAdapter(MyRepairApplyActivity.this, applyList, R.layout.my_repair_apply_item);
		adapter.setClickListener(this);
		listView.setAdapter(adapter);
	}

	private void addPlaceholderItems() {
		for (int i = 0; i < 5; i++) {
			RepairOrderModel model = new RepairOrderModel();
			applyList.add(model);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		toNextActivity(RepairDetailsActivity.class);
	}

	@Override
	public void onPfClick(int pos) {
	}

}
