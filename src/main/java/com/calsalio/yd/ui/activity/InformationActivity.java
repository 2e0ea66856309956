/*
 * Shows a paged news list, fetched ten items per request, where pulling up loads the next page and
 * tapping a row opens its link in a web view. The empty view covers the list and switches between
 * loading, empty, error and content states. pageIndex is shared by the request, its callbacks and
 * the pull-up listener: pull-up raises it before requesting, and a failure or null response on a
 * later page lowers it again so the next pull asks for the same page.
 */
package com.calsalio.yd.ui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshListView;
import com.calsalio.common.utils.PromptUtil;
import com.calsalio.yd.R;
import com.calsalio.yd.model.NewListsModel;
import com.calsalio.yd.model.NewsItemModel;
import com.calsalio.yd.tbapi.TbFindBackApi;
import com.calsalio.yd.ui.CommWebViewAvtivity;
import com.calsalio.yd.ui.adapter.InformationAdapter;
import com.calsalio.yd.view.EmptyView;
import com.sina.weibo.sdk.utils.NetworkHelper;

import java.util.ArrayList;
import java.util.List;

public class InformationActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private PullToRefreshListView listView;
	private InformationAdapter adapter;
	private List<NewsItemModel> newsList = new ArrayList<NewsItemModel>();
	private EmptyView emptyView;

	private int pageSize = 10;
	private int pageIndex = 1;

	@Override
	protected void initWidgetData() {
		emptyView = (EmptyView) findViewById(R.id.empty_view);

		emptyView.setContentView(listView);
		// the retry action calls initData by name
		emptyView.setRetryAction(this, "initData");
		emptyView.showLoading();

		// Only pull-up does anything here; the list mode is only ever PULL_FROM_END or DISABLED.
		listView.setOnRefreshListener(refreshListener);
		listView.setOnItemClickListener(this);

	}

	@Override
	protected void initWidgetEvent() {
		adapter = new InformationAdapter(InformationActivity.this, newsList,
				R.layout.information_item);
		listView.setAdapter(adapter);
	}

	@Override
	protected void initData() {
		requestNews();
	}

	private void requestNews() {
		TbFindBackApi.getInstance(mContext).getNewsList(new ICallback() {
			@Override
			public void onSuccess(Object data, int requestId) {
				onNewsLoaded((NewListsModel) data, requestId);
			}

			public void onNewsLoaded(NewListsModel response, int requestId) {
				updateNewsList(response);
			}

			@Override
			public void onFailure(int errno, String errmsg, int requestId) {
				listView.onRefreshComplete();
				// Only a failed first page replaces the list with the error view; a failed later
				// page keeps the rows already shown.
				if (pageIndex == 1) {
					emptyView.setErrMsg("网络错误，请稍后再试");
					emptyView.showError();
				}
				// Undoes the increment from onPullUpToRefresh, e.g. a failed page 3 sets pageIndex
				// back to 2.
				if (pageIndex > 1) {
					pageIndex--;
				}
			}

		}, pageIndex + "", pageSize + "");
	}

	private void updateNewsList(NewListsModel newsModel) {
		listView.onRefreshComplete();

		if (newsModel != null) {
			// hasNextPage is a string, and any value except "false" counts as more pages. "true"
			// keeps pull-up on, and "false" disables pulling entirely.
			boolean hasNext = newsModel.getPager().getHasNextPage().equals("false") ? false
					: true;
			if (!hasNext) {
				listView.setMode(PullToRefreshBase.Mode.DISABLED);
			} else {
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			}
			// A later page is appended, while page 1 replaces the rows unless it comes back with
			// no items.
			if (pageIndex > 1) {
				newsList.addAll(newsModel.getList());
				emptyView.showContent();
			} else {
				if (newsModel.getList().size() == 0) {
					emptyView.setEmptyMsg("还没有任何资讯");
					emptyView.showEmpty();
				} else {
					newsList.clear();
					newsList.addAll(newsModel.getList());
					emptyView.showContent();
				}
			}
			adapter.notifyDataSetChanged();
		} else {
			if (pageIndex == 1) {
				emptyView.setEmptyMsg("还没有任何资讯");
				emptyView.showEmpty();
			}

			if (pageIndex > 1) {
				pageIndex--;
			}
		}
	}

	@Override
	protected void initTitleView() {
		mTitleView.setTitleText("资讯");
	}

	@Override
	protected View initWidgetView() {
		mView = View.inflate(this, R.layout.information_layout, null);
		listView = (PullToRefreshListView) mView.findViewById(R.id.mode_list);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		return mView;
	}

	/**
	 * The pull-down handler is empty because only pull-up drives paging.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Network availability is checked before the increment, so a pull while offline does
			// not move pageIndex.
			if (NetworkHelper.isNetworkAvailable(InformationActivity.this)) {
				pageIndex++;
				initData();
			} else {
				listView.onRefreshComplete();
				PromptUtil.showToast(mContext, getString(R.string.network_error));
			}

		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are one ahead of newsList, so position 1 maps to element 0.
		NewsItemModel item = newsList.get(position - 1);
		// Items whose news id is -1 are not opened.
		if (item.getNewsId() != -1) {
			String title = item.getTitle();
			CommWebViewAvtivity.start(mContext, item.getLink(), title);
		}

	}
}
