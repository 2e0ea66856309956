package com.calsalio.yd.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshListView;
import com.calsalio.yd.R;
import com.calsalio.yd.model.RepairListDataModel;
import com.calsalio.yd.model.RepairListModel;
import com.calsalio.yd.tbapi.TbYDapi;
import com.calsalio.yd.ui.adapter.RepairOrderAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's repair applications, newest first: pull down reloads page 1, pull up loads the next page.
 */
public class MyRepairActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private List<RepairListModel> repairList;
	private RepairOrderAdapter adapter;
	private PullToRefreshListView listView;
	private int pageSize = 10;
	private int pageIndex = 1;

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
		listView = (PullToRefreshListView) mView.findViewById(R.id.mode_list);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex = 1;
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex++;
				initData();
			}
		});

		this.repairList = new ArrayList<RepairListModel>();
		adapter = new RepairOrderAdapter(MyRepairActivity.this, repairList, R.layout.repair_order_item);
		listView.setAdapter(adapter);
	}

	@Override
	protected void initData() {
		TbYDapi.getInstance(mContext).getRepairList(new ICallback<RepairListDataModel>() {
			@Override
			public void onSuccess(RepairListDataModel result, int id) {
				listView.onRefreshComplete();
				// Page 1 replaces the rows, a later page is appended; after the last page only pull down is left.
				if (pageIndex == 1) {
					repairList.clear();
				}
				repairList.addAll(result.getList());
				adapter.notifyDataSetChanged();
				listView.setMode("false".equals(result.getPager().getHasNextPage())
						? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
			}

			@Override
			public void onFailure(int code, String msg, int id) {
				listView.onRefreshComplete();
				// the next pull up asks for the same page again
				if (pageIndex > 1) {
					pageIndex--;
				}
			}
		}, "" + pageIndex, "" + pageSize);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions are one ahead of repairList; the tapped application goes to its detail.
		Intent intent = new Intent(this, RepairDetailsActivity.class);
		intent.putExtra("RepairListModel", repairList.get(position - 1));
		startActivity(intent);
	}

}
