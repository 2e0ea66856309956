/*
 * Shows the user's feedback entries as a paged, swipeable list and lets the user open, delete or
 * create them. The init hooks build the list, attach the pull-up listener and fetch page 1.
 * Pull-up fetches the page after the pager's last index, and each response is appended to
 * feedInfos, which the adapter displays. Returning from the detail or create screen resets
 * pageIndex to 1 and sets isReloading, so the next response replaces the list. An EmptyView wraps
 * the list and switches between loading, content, empty and error states.
 */
package com.calsalio.yd.ui.faceback;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.yd.R;
import com.calsalio.yd.tbapi.TbFeedBackApi;
import com.calsalio.yd.ui.activity.BaseActivity;
import com.calsalio.yd.ui.faceback.adpter.QuestionAdapter;
import com.calsalio.yd.ui.faceback.model.FeedInfoModel;
import com.calsalio.yd.ui.faceback.model.GetFeedModel;
import com.calsalio.yd.ui.model.PagerModel;
import com.calsalio.yd.utils.ToastUtil;
import com.calsalio.yd.view.EmptyView;
import com.calsalio.yd.weight.PullToRefreshSwipeListView;
import com.calsalio.yd.weight.SwipeListView;
import com.sina.weibo.sdk.utils.NetworkHelper;

import java.util.ArrayList;
import java.util.List;

public class FeedBackActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Number of entries requested per page from getFeedList.
     */
    private static final int PAGE_SIZE = 10;
    private QuestionAdapter adapter;
    private PullToRefreshSwipeListView refreshList;
    private SwipeListView swipeListView;
    /**
     * Backing list shared with the adapter; each change is followed by notifyDataSetChanged so the
     * rows follow it.
     */
    private List<FeedInfoModel> feedInfos = new ArrayList();
    /**
     * Paging info from the last non-empty response; while it is null, pull-up loads nothing more.
     */
    private PagerModel pager;
    /**
     * 1-based page requested by the next getFeedBackList call; on failure it also decides between
     * the full-screen error and a toast.
     */
    private int pageIndex = 1;
    /**
     * When true, the next non-empty response clears feedInfos before appending; onActivityResult
     * sets it and pull-up clears it.
     */
    private boolean isReloading = false;
    private EmptyView emptyView;

    public FeedBackActivity() {
    }

    /**
     * Launches the list screen from any context; it needs no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        context.startActivity(intent);
    }

    protected void initWidgetData() {
    	initListView();
    }

    /**
     * Runs the first fetch with pageIndex 1 and isReloading false, so page 1 is appended to the
     * empty list.
     */
    protected void initWidgetEvent() {
        this.setRefreshListener();
        this.getFeedBackList();
    }

    protected void initTitleView() {
        this.mTitleView.setTitleText("\u610f\u89c1\u53cd\u9988");
        // The right title button opens the create screen with request code 1.
        this.mTitleView.setRightText("\u65b0\u5efa", this.addClickListener);
    }

    protected View initWidgetView() {
        return View.inflate(this.mContext, R.layout.activity_feed_back, null);
    }

    private View.OnClickListener addClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            Intent intent = new Intent(FeedBackActivity.this, QuestionNewActivity.class);
            FeedBackActivity.this.startActivityForResult(intent, 1);
        }
    };

    private void initListView() {
        this.refreshList = (PullToRefreshSwipeListView) this.findViewById(R.id.questionList);
        this.swipeListView = (SwipeListView)this.refreshList.getRefreshableView();
        // Only pull-up (load more) is enabled; handleFeedList later switches between this mode and
        // DISABLED according to hasNextPage.
        this.refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        int rightWidth = (int) getResources().getDimension(R.dimen.slide_expand_listview_width);
        this.swipeListView.setRightViewWidth(rightWidth);
     
        adapter = new QuestionAdapter(mContext, feedInfos, R.layout.question_item);
        
        this.swipeListView.setAdapter(adapter);
        this.swipeListView.setOnItemClickListener(this);
        
        // Swipe action button: shows a dialog, closes the open row, then deletes; the dialog is
        // hidden in both delete callbacks.
        adapter.setOnRightItemClickListener(new QuestionAdapter.onRightItemClickListener() {
			
			@Override
			public void onItemClick(View v, int position) {
				FeedBackActivity.this.showDialog();
                swipeListView.closeRightView(SwipeListView.currentItem);
                // The adapter position indexes feedInfos directly here, unlike onItemClick, which
                // subtracts one.
                FeedBackActivity.this.deleteFeedBack(feedInfos.get(position), position);
			}
		});
        
        this.emptyView = (EmptyView)this.findViewById(R.id.empty_view);
        this.emptyView.setContentView(this.refreshList);
        // the retry action calls the method of this name
        this.emptyView.setRetryAction(this, "getFeedBackList");
        // The loading state stays until a response or failure replaces it.
        this.emptyView.showLoading();
    }

    /**
     * Asks the server to delete one entry by its feedback id; the row at position is removed
     * locally only on success, and a list emptied this way switches to the empty state.
     */
    private void deleteFeedBack(FeedInfoModel model, final int position) {
        TbFeedBackApi.getInstance(mContext).deleteFeedback(new ICallback<String>() {
            public void onSuccess(String t, int tag) {
                this.handleDeleteSuccess(t, tag);
            }

            public void handleDeleteSuccess(String t, int tag) {
                FeedBackActivity.this.hideDialog();
                // Removes by the index captured when the swipe button was tapped.
                FeedBackActivity.this.feedInfos.remove(position);
                FeedBackActivity.this.adapter.notifyDataSetChanged();
                if(FeedBackActivity.this.feedInfos.size() == 0) {
                    FeedBackActivity.this.emptyView.setEmptyMsg("\u6682\u65e0\u610f\u89c1\u53cd\u9988\u8bb0\u5f55");
                    FeedBackActivity.this.emptyView.showEmpty();
                }

            }

            // On failure the list is left unchanged and the server message is shown as a toast.
            public void onFailure(int code, String msg, int tag) {
                FeedBackActivity.this.hideDialog();
                ToastUtil.showToast(mContext, msg);
            }
        }, model.getFeedbackId());
    }

    /**
     * Pull-down does nothing; only pull-up is handled.
     */
    private void setRefreshListener() {
        this.refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (NetworkHelper.isNetworkAvailable(mContext)) {
                    // Loads more only when the last pager reports the string "true"; when it
                    // doesn't, handleFeedList has already disabled pull-up.
                    if (FeedBackActivity.this.pager != null && (FeedBackActivity.this.pager.getHasNextPage()).equals("true")) {
                        FeedBackActivity.this.isReloading = false;
                        // The next page comes from the server's page index, not the local counter:
                        // pager index "2" gives pageIndex 3. A non-numeric index makes parseInt
                        // throw NumberFormatException.
                        FeedBackActivity.this.pageIndex = Integer.parseInt(FeedBackActivity.this.pager.getPageIndex()) + 1;
                        FeedBackActivity.this.getFeedBackList();
                    }

                } else {
                    // Without network, the indicator is stopped so the list does not stay in the
                    // refreshing state.
                    FeedBackActivity.this.finishRefreshOnUiThread();
                }
            }
        });
    }

    /**
     * Requests page pageIndex of PAGE_SIZE entries; the callback also drives the pull mode and the
     * EmptyView state.
     */
    private void getFeedBackList() {
        LogUtils.e("feedBack", "getFeedBackList=");
        TbFeedBackApi.getInstance(mContext).getFeedList(new ICallback<GetFeedModel>() {
            public void onSuccess(GetFeedModel t, int tag) {
                this.handleFeedList(t, tag);
            }

            public void handleFeedList(GetFeedModel feedLists, int tag) {
                refreshList.onRefreshComplete();
                // Pull-up stays on only if the response's pager says "true"; a null response or
                // null pager disables it.
                if(feedLists != null && feedLists.getPager() != null && "true".equals(feedLists.getPager().getHasNextPage())) {
                    refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                } else {
                    refreshList.setMode(PullToRefreshBase.Mode.DISABLED);
                }

                // A null response changes only the pull mode, so the EmptyView keeps whatever
                // state it had.
                if(feedLists != null) {
                    if(feedLists.getDataList() != null && feedLists.getDataList().size() > 0) {
                        if(isReloading) {
                            feedInfos.clear();
                        }

                        // pager is updated only for non-empty pages, so pull-up continues from the
                        // last page that had data.
                        pager = feedLists.getPager();
                        if(feedLists.getDataList() != null && feedLists.getDataList().size() > 0) {
                            feedInfos.addAll(feedLists.getDataList());
                            adapter.notifyDataSetChanged();
                            emptyView.showContent();
                        } else {
                            FeedBackActivity.this.emptyView.setEmptyMsg("\u6682\u65e0\u610f\u89c1\u53cd\u9988\u8bb0\u5f55");
                            FeedBackActivity.this.emptyView.showEmpty();
                        }
                    } else {
                        FeedBackActivity.this.emptyView.setEmptyMsg("\u6682\u65e0\u610f\u89c1\u53cd\u9988\u8bb0\u5f55");
                        FeedBackActivity.this.emptyView.showEmpty();
                    }

                }}

            public void onFailure(int code, String msg, int tag) {
                finishRefreshOnUiThread();
                // A first-page failure replaces the screen with the error view, whose retry calls
                // getFeedBackList again; later pages keep the list and only show a toast.
                if(pageIndex == 1) {
                    emptyView.setErrMsg("获取数据失败, 请稍后再试");
                    emptyView.showError();
                } else {
                    ToastUtil.showToast(mContext, "获取数据失败, 请稍后再试");
                }
            }
        }, PAGE_SIZE, pageIndex, -1);
    }

    /**
     * Posts onRefreshComplete to the UI thread, so it can be called from any thread.
     */
    private void finishRefreshOnUiThread() {
        runOnUiThread(new Runnable() {
            public void run() {
                FeedBackActivity.this.refreshList.onRefreshComplete();
            }
        });
    }

    /**
     * Handles returns from both the create screen (code 1) and the detail screen (code 2) without
     * checking the codes or the result, so every return reloads page 1 and replaces the list.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.e("feedBack", "requestCode=" + requestCode);
        this.pageIndex = 1;
        this.isReloading = true;
        this.emptyView.showLoading();
        this.getFeedBackList();
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this.mContext, QuestionDetailActivity.class);
        // List positions are one higher than feedInfos indexes here, so position 1 maps to entry
        // 0; the entry is sent as a serializable extra under the key QuestionDetailActivity reads.
        intent.putExtra("FeedInfoModel", this.feedInfos.get(position - 1));
        this.startActivityForResult(intent, 2);
    }
}
