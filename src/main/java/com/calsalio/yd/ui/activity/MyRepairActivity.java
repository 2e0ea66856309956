package com.calsalio.yd.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshListView;
import com.calsalio.yd.R;
import com.calsalio.yd.model.RepairListModel;
import com.calsalio.yd.ui.adapter.RepairOrderAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The list starts empty, and nothing here fills it.
 */
public class MyRepairActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private List<RepairListModel> repairList;
	private RepairOrderAdapter adapter;

	@Override
	protected void initTitleView() {
		mTitleView.setTitleText("我的维修单");
	}

	@Override
	protected View initWidgetView() {
		mView = View.inflate(this, R.layout.my_repair_layout, null);

		// Runs here because it needs mView inflated above.
		setupList();
		return mView;
	}

	private void setupList() {
		PullToRefreshListView listView = (PullToRefreshListView) mView.findViewById(R.id.mode_list);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnItemClickListener(this);

		this.repairList = new ArrayList<RepairListModel>();
		adapter = new RepairOrderAdapter(MyRepairActivity.this, repairList, R.layout.repair_order_item);
		listView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Every row opens RepairDetailsActivity, and the clicked position is not passed on.
		toNextActivity(RepairDetailsActivity.class);
	}

}
