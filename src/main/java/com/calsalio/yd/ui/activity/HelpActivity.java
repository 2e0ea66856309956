/*
 * Shows the FAQ list fetched page by page from TbYDapi, ten items per request, inside an EmptyView
 * for loading, empty and error states. pageIndex is the only page cursor. A pull from the bottom
 * increments it before calling initData, and a failed or null later page steps it back so the same
 * page is requested again. The list allows pulling from the end only while the server reports more
 * pages. Tapping an item with a link opens it in CommWebViewAvtivity.
 */
package com.calsalio.yd.ui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshListView;
import com.calsalio.common.utils.PromptUtil;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.yd.R;
import com.calsalio.yd.model.HelpItemModel;
import com.calsalio.yd.model.HelpListModel;
import com.calsalio.yd.tbapi.TbYDapi;
import com.calsalio.yd.ui.CommWebViewAvtivity;
import com.calsalio.yd.ui.adapter.HelpAdpter;
import com.calsalio.yd.view.EmptyView;
import com.sina.weibo.sdk.utils.NetworkHelper;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Backing list for the adapter. Page 1 replaces its contents and later pages append to it.
     */
    private List<HelpItemModel> helpItems = new ArrayList<>();
    private HelpAdpter adapter;
    private int pageSize = 10;
    private int pageIndex = 1;
    private PullToRefreshListView listView;
    private EmptyView emptyView;

    @Override
    protected void initWidgetData() {
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        emptyView.setContentView(listView);
        // The retry action is named "initData", which reloads whatever page pageIndex currently
        // holds.
        emptyView.setRetryAction(this, "initData");
        emptyView.showLoading();
        // The listener reacts only to pulls from the end, the only pull mode this screen enables.
        listView.setOnRefreshListener(refreshListener);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initTitleView() {
        mTitleView.setTitleText("常见问题");
    }

    @Override
    public void initData() {
        loadHelpList();
    }

    private void loadHelpList() {
        TbYDapi.getInstance(mContext).getHelpList(new ICallback<HelpListModel>() {
            @Override
            public void onSuccess(HelpListModel result, int id) {
                showHelpList(result);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                listView.onRefreshComplete();
                // A first-page failure shows the error view. On later pages the list keeps its
                // items and pageIndex goes back one, say from 3 to 2, so the next pull requests
                // page 3 again.
                if (pageIndex == 1) {
                    emptyView.setErrMsg("网络错误，请稍后再试");
                    emptyView.showError();
                }
                if (pageIndex > 1)
                    pageIndex -= 1;
            }
        }, "" + pageIndex, "" + pageSize);
    }

    private void showHelpList(HelpListModel helpListModel) {
        listView.onRefreshComplete();
        if (helpListModel != null) {
            // hasNextPage is a string. Only the exact value "false" stops further pulls; anything
            // else keeps pull-from-end on.
            if (helpListModel.getPager().getHasNextPage().equals("false")) {
                listView.setMode(PullToRefreshBase.Mode.DISABLED);
            } else {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }
            // Later pages are appended without an empty check. Page 1 either clears and refills
            // the list or, when empty, shows the empty view and leaves the old items in place.
            if (pageIndex > 1) {
                helpItems.addAll(helpListModel.getList());
                emptyView.showContent();
            } else {
                if (helpListModel.getList().size() == 0) {
                    emptyView.setEmptyMsg("还没有任何常见问题哦");
                    emptyView.showEmpty();
                } else {
                    helpItems.clear();
                    helpItems.addAll(helpListModel.getList());
                    emptyView.showContent();
                }
            }
            adapter.notifyDataSetChanged();

        } else {
            // A null result is treated like an empty page: page 1 shows the empty view, and later
            // pages roll pageIndex back.
            if (pageIndex == 1) {
                emptyView.setEmptyMsg("还没有任何常见问题哦");
                emptyView.showEmpty();
            }
            if (pageIndex > 1)
                pageIndex -= 1;
        }
    }

    @Override
    protected void initWidgetEvent() {
        // The adapter wraps helpItems itself, so notifyDataSetChanged after each page is enough to
        // redraw.
        adapter = new HelpAdpter(this, helpItems, R.layout.helpitem);
        listView.setAdapter(adapter);
    }

    @Override
    protected View initWidgetView() {
        mView = View.inflate(this, R.layout.activity_help, null);
        listView = (PullToRefreshListView) mView.findViewById(R.id.mode_list);
        // Starts in pull-from-end mode. showHelpList turns pulling off once the server says there
        // is no next page.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        return mView;
    }

    private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Without a network, the spinner is stopped, a toast is shown and pageIndex stays
            // where it is.
            if (NetworkHelper.isNetworkAvailable(HelpActivity.this)) {
                pageIndex++;
                initData();
            } else {
                listView.onRefreshComplete();
                PromptUtil.showToast(HelpActivity.this.mContext, getString(R.string.network_error));
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are one ahead of helpItems indexes, so position 1 is the first item. Items
        // whose link fails the StringUtils.isNull check are not opened.
        HelpItemModel item = helpItems.get(position-1);
        if (!StringUtils.isNull(item.getLink())) {
            String title = item.getTitle();
            CommWebViewAvtivity.start(mContext, item.getLink(), title);
        }
    }
}
