/*
 * Shows one feedback entry passed in the intent, with its text, time, reply count and a paged list
 * of replies, and lets the user post a reply. initWidgetEvent reads the entry first, then builds
 * the views and loads page 1; initViews and every later request depend on feedInfo being set.
 * Pull-up increments pageIndex and loads the next page, which is appended to replies, and a failed
 * load steps pageIndex back. A successful reply is added locally to replies and to the shown count
 * without a reload from the server.
 */
package com.calsalio.yd.ui.faceback;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshListView;
import com.calsalio.common.resource.widget.ClearEditText;
import com.calsalio.common.utils.PromptUtil;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.common.utils.TimeUtils;
import com.calsalio.yd.R;
import com.calsalio.yd.tbapi.TbFeedBackApi;
import com.calsalio.yd.ui.activity.BaseActivity;
import com.calsalio.yd.ui.faceback.adpter.ChatMessageAdapter;
import com.calsalio.yd.ui.faceback.model.FeedInfoModel;
import com.calsalio.yd.ui.faceback.model.GetReplyModel;
import com.calsalio.yd.ui.faceback.model.ReplylistModel;
import com.calsalio.yd.utils.ToastUtil;
import com.sina.weibo.sdk.utils.NetworkHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class QuestionDetailActivity extends BaseActivity implements View.OnClickListener{
    private static final int PAGE_SIZE = 10;
    private ListView listView;
    private PullToRefreshListView refreshList;
    /**
     * The adapter's backing list, created in initViews, holding pages in the order they arrive.
     */
    private List<ReplylistModel> replies;
    private FeedInfoModel feedInfo;
    /**
     * 1-based page for the next loadReplies; after each response it is overwritten with the
     * server's page index.
     */
    private int pageIndex = 1;
    private ChatMessageAdapter adapter;
    private ClearEditText inputEdit;
    private RelativeLayout listLayout;
    private InputMethodManager inputMethodManager;
    private TextView questionNumView;
    /**
     * Text of the reply being sent, kept so the success callback can build the local reply;
     * cleared after success.
     */
    private String content;

    public QuestionDetailActivity() {
    }

    protected void initWidgetData() {
    }

    protected void initWidgetEvent() {
        this.inputMethodManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Requires the entry as a serializable extra under the key "FeedInfoModel", as
        // FeedBackActivity.onItemClick sends it; it is read before initViews, which uses it.
        this.feedInfo = (FeedInfoModel)this.getIntent().getSerializableExtra("FeedInfoModel");
        this.initViews();
        this.loadReplies();
    }

    protected void initTitleView() {
        this.mTitleView.setTitleText("\u610f\u89c1\u8be6\u60c5");
    }

    protected View initWidgetView() {
        return View.inflate(this.mContext, R.layout.question_detail, null);
    }

    private void initViews() {
        this.questionNumView = (TextView)this.findViewById(R.id.question_num);
        if(this.feedInfo != null) {
            // The count text is the entry's number followed by a fixed suffix; sendReply updates
            // it the same way.
            this.questionNumView.setText(this.feedInfo.getNumber() + "\u6761\u56de\u590d");
        }

        TextView contentView = (TextView)this.findViewById(R.id.tv_show_content);
        TextView timeText = (TextView)this.findViewById(R.id.tv_show_time);
        this.listLayout = (RelativeLayout)this.findViewById(R.id.ly_list);
        ((TextView)this.findViewById(R.id.tv_send)).setOnClickListener(this);
        this.inputEdit = (ClearEditText)this.findViewById(R.id.ev_userCount);
        this.refreshList = (PullToRefreshListView)this.findViewById(R.id.replayList);
        this.listView = (ListView)this.refreshList.getRefreshableView();
        this.replies = new ArrayList();
        this.adapter = new ChatMessageAdapter(this, replies, R.layout.replay_question_item);
        this.listView.setAdapter(adapter);
        this.refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        contentView.setText("" + this.feedInfo.getContent());
        // The time is converted with the pattern yyyy-MM-dd HH:mm:ss; on a parse error the stack
        // trace is printed and the time view keeps its layout text.
        if(!StringUtils.isNull(this.feedInfo.getAddTime())) {
            String timeValue = null;

            try {
                timeValue = TimeUtils.getUserZoneString(this.feedInfo.getAddTime(), "yyyy-MM-dd HH:mm:ss", null);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if(timeValue != null) {
                timeText.setText("" + timeValue);
            }
        }

        this.refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is incremented before loading, and onFailure decrements it again, so a
                // failed request for page 3 leaves pageIndex at 2.
                if(NetworkHelper.isNetworkAvailable(mContext)) {
                    ++pageIndex;
                    loadReplies();
                } else {
                    // Without network only the indicator is stopped; pageIndex is not changed.
                    QuestionDetailActivity.this.refreshList.onRefreshComplete();
                }
            }
        });
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_send:
                // The keyboard is hidden first, whether or not the text is sent.
                this.inputMethodManager.hideSoftInputFromWindow(this.inputEdit.getWindowToken(), 0);
                String content = this.inputEdit.getText().toString();
                // Input that StringUtils.isNull rejects only shows a toast, and nothing is sent.
                if(!StringUtils.isNull(content)) {
                    this.sendReply(content);
                } else {
                    ToastUtil.showToast(mContext, "\u8f93\u5165\u5185\u5bb9\u4e3a\u7a7a");
                }
            default:
                break;
        }

    }

    /**
     * Sends the reply for this entry; the text goes through the content field so the callback can
     * reuse it after the request.
     */
    private void sendReply(String content) {
        this.content = content;
        TbFeedBackApi.getInstance(mContext).replyFeedback(new ICallback<String>() {
            public void onSuccess(String t, int tag) {
                this.handleReplySuccess(t, tag);
            }

            public void handleReplySuccess(String dateTime, int tag) {
                ReplylistModel replylistModel = new ReplylistModel();
                replylistModel.setContent(QuestionDetailActivity.this.content);
                // The success payload string becomes the reply's record time, and the admin-reply
                // flag is set to 0.
                replylistModel.setRecordTime(dateTime);
                replylistModel.setIsAdminReply(0);
                // The count goes up by one locally, so 3 becomes 4, with no reload from the
                // server.
                QuestionDetailActivity.this.feedInfo.setNumber(QuestionDetailActivity.this.feedInfo.getNumber() + 1);
                QuestionDetailActivity.this.questionNumView.setText(QuestionDetailActivity.this.feedInfo.getNumber() + "\u6761\u56de\u590d");
                QuestionDetailActivity.this.replies.add(replylistModel);
                QuestionDetailActivity.this.content = "";
                QuestionDetailActivity.this.inputEdit.setText(QuestionDetailActivity.this.content);
                QuestionDetailActivity.this.adapter.notifyDataSetChanged();
                // Scrolls to the last row so the new reply, appended at the end, is visible.
                QuestionDetailActivity.this.listView.setSelection(QuestionDetailActivity.this.listView.getCount() - 1);
            }

            public void onFailure(int code, String msg, int tag) {
                // On failure the input text and the count are left as they are, so send can be
                // tapped again.
                PromptUtil.showToast(mContext, msg);
            }
        }, this.feedInfo.getFeedbackId(), this.content, -1);
    }

    private List<ReplylistModel> reverseList(List<ReplylistModel> list) {
        ArrayList newList = new ArrayList();
        Stack stack = new Stack();
        Iterator iterator = list.iterator();

        while(iterator.hasNext()) {
            ReplylistModel replylistModel = (ReplylistModel)iterator.next();
            stack.push(replylistModel);
        }

        while(!stack.isEmpty()) {
            newList.add((ReplylistModel)stack.pop());
        }

        return newList;
    }

    /**
     * Sets result code 0 with an empty intent and closes; the class argument is not used.
     * FeedBackActivity reloads its list on any return.
     */
    public void toActivity(Class<?> activityClass) {
        this.setResult(0, new Intent());
        this.finish();
    }

    /**
     * Fetches page pageIndex of PAGE_SIZE replies for this entry's feedback id.
     */
    private void loadReplies() {
        TbFeedBackApi.getInstance(mContext).getReplyList(new ICallback<GetReplyModel>() {
            public void onSuccess(GetReplyModel t, int tag) {
                this.handleReplies(t, tag);
            }

            public void handleReplies(GetReplyModel getReplyModel, int tag) {
                QuestionDetailActivity.this.refreshList.onRefreshComplete();
                // Pull-up is turned off only when a pager is present and says anything other than
                // "true"; a null model or null pager keeps PULL_FROM_END.
                if(getReplyModel != null && getReplyModel.getPager() != null && !(getReplyModel.getPager().getHasNextPage()).equals("true")) {
                    QuestionDetailActivity.this.refreshList.setPullToRefreshEnabled(false);
                } else {
                    QuestionDetailActivity.this.refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                }

                if(getReplyModel != null && getReplyModel.getPager() != null) {
                    // The local page follows the server's; a non-numeric index makes parseInt
                    // throw.
                    QuestionDetailActivity.this.pageIndex = Integer.parseInt(getReplyModel.getPager().getPageIndex());
                }
                
                // An empty page leaves the list unchanged.
                if(getReplyModel != null && getReplyModel.getDataList() != null && getReplyModel.getDataList().size() > 0) {
                    // Page 1 replaces the list and later pages append, so a page 1 of 10 rows
                    // followed by a page 2 of 5 rows gives 15 rows in arrival order.
                    if(QuestionDetailActivity.this.pageIndex == 1) {
                        QuestionDetailActivity.this.replies.clear();
                    }

                    // Both branches end with the existing rows followed by the new page.
                    if(QuestionDetailActivity.this.replies.size() > 0) {
                        ArrayList oldList = new ArrayList();
                        oldList.clear();
                        oldList.addAll(QuestionDetailActivity.this.replies);
                        oldList.addAll(getReplyModel.getDataList());
                        QuestionDetailActivity.this.replies.clear();
                        QuestionDetailActivity.this.replies.addAll(oldList);
                    } else {
                        QuestionDetailActivity.this.replies.addAll(getReplyModel.getDataList());
                    }

                    QuestionDetailActivity.this.adapter.notifyDataSetChanged();
                    // Only the first page scrolls to the bottom; loading more keeps the current
                    // position.
                    if(QuestionDetailActivity.this.pageIndex == 1) {
                        QuestionDetailActivity.this.listView.setSelection(QuestionDetailActivity.this.listView.getCount() - 1);
                    }
                }

            }

            public void onFailure(int code, String msg, int tag) {
                QuestionDetailActivity.this.refreshList.onRefreshComplete();
                PromptUtil.showToast(mContext, "\u83b7\u53d6\u6570\u636e\u5931\u8d25");
                // Undoes the increment made by pull-up, never going below 1.
                if(QuestionDetailActivity.this.pageIndex > 1) {
                    --QuestionDetailActivity.this.pageIndex;
                }

            }
        }, PAGE_SIZE, this.pageIndex, this.feedInfo.getFeedbackId(), -1);
    }
}
