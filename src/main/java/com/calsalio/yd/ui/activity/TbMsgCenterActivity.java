/*
 * Shows a message center list built from two requests, system messages and paged messages, whose
 * results go into one shared list that is sorted with SortMsgTime and shown in a swipe list
 * through NewMsgAdpter. initData starts both loads, and each callback bumps loadedCount and calls
 * updateViewState. That method shows content or the empty state only once both requests have
 * answered, and the error state once both have failed. Tapping a row's right-hand swipe button
 * deletes that message on the server and then removes its position from the list. Accept buttons
 * in rows call onAccept, which agrees to a friend request or device share and then sends
 * updateMessage.
 */
package com.calsalio.yd.ui.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.ModelUtils;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.friend.manager.FriendManager;
import com.calsalio.yd.R;
import com.calsalio.yd.event.DeviceAcceptEvent;
import com.calsalio.yd.model.MsgListModel;
import com.calsalio.yd.model.MsgModel;
import com.calsalio.yd.model.SortMsgTime;
import com.calsalio.yd.tbapi.TbMsgCenterApi;
import com.calsalio.yd.ui.adapter.NewMsgAdpter;
import com.calsalio.yd.utils.ToastUtil;
import com.calsalio.yd.view.EmptyView;
import com.calsalio.yd.weight.SwipeListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *
 * 消息中心
 *
 */
public class TbMsgCenterActivity extends BaseActivity implements NewMsgAdpter.OnAcceptListener {
    /**
     * Message types are compared with the parsed messageType string in onAccept, where only types
     * 1 and 2 have a branch.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_FRIEND_REQUEST = 1;
    public static final int TYPE_DEVICE_SHARE = 2;
    public static final int TYPE_OTHER_3 = 3;
    public static final int TYPE_OTHER_4 = 4;

    private SwipeListView listView;
    private NewMsgAdpter adapter;

    private EmptyView emptyView;
    /**
     * The adapter is built over this same list instance; load callbacks append to it and delete
     * callbacks remove from it by position, then refresh the adapter.
     */
    private List<MsgModel> messages = new ArrayList<MsgModel>();

    /**
     * pageSize goes to both list requests, while pageIndex is passed only to getMessageList.
     */
    private int pageSize = 20;
    private int pageIndex = 1;

    //加载数据过程计数，用于判断是否所有请求都加载完，以判断无消息是否全为失败的请求
    private int loadedCount = 0;
    // 有几次加载成功
    private int errorCount = 2;

    @Override
    protected void initWidgetData() {
        // EmptyView wraps listView, so initWidgetView must already have inflated the list. The
        // retry action names initData as a string, which has to keep matching that method's name.
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        emptyView.setContentView(listView);
        emptyView.setRetryAction(this, "initData");
    }

    @Override
    protected void initWidgetEvent() {
        // The adapter shares the messages list, so removing an item and calling
        // notifyDataSetChanged is enough to update the rows.
        adapter = new NewMsgAdpter(this, messages, R.layout.item_msg_center_listview);

        adapter.setRightItemClickListener(new NewMsgAdpter.onRightItemClickListener() {
            @Override
            public void onItemClick(View v, final int position) {
                // The progress dialog is shown before any request, and every success and failure
                // path below hides it; the open swiped row is closed first.
                showDialog();
                listView.hideRightView(SwipeListView.openedItemView);
                // When StringUtils.isNull says createTime is present, the message goes through
                // deleteMessage followed by updateMessage; otherwise a single deleteCommonMessage
                // call is used.
                if (!StringUtils.isNull(messages.get(position).getCreateTime())) {
                    confirmAndRemoveMessage(messages.get(position).getMessageId(), position);
                } else {
                    removeMessage(messages.get(position).getMessageId(), position);
                }

            }
        });
        adapter.setAcceptListener(this);
        listView.setAdapter(adapter);
    }

    /**
     * position is captured at click time and removed only on success; on failure a toast shows the
     * error and the row stays.
     */
    private void removeMessage(final String messageId, final int position) {
        TbMsgCenterApi.getInstance(mContext).deleteCommonMessage(new ICallback() {

            public void handleSuccess(String obj, int id) {
                hideDialog();
                messages.remove(position);
                adapter.notifyDataSetChanged();

                // For example, deleting the only remaining row leaves size 0, so the "no messages"
                // empty state replaces the list.
                if (messages.size() == 0) {
                    emptyView.setEmptyMsg("没有消息");
                    emptyView.showEmpty();
                }
            }

            @Override
            public void onSuccess(Object obj, int id) {
                handleSuccess((String) obj, id);
            }

            @Override
            public void onFailure(int errorType, String error, int id) {
                ToastUtil.showToast(mContext, error);
                hideDialog();
            }
        }, messageId, -1);
    }

    private void confirmAndRemoveMessage(final String messageId, final int position) {
        // updateMessage is sent only after deleteMessage succeeds; a failure at either step hides
        // the progress dialog, shows the error and keeps the row.
        TbMsgCenterApi.getInstance(mContext).deleteMessage(new ICallback() {

            public void handleSuccess(String obj, int id) {
                TbMsgCenterApi.getInstance(mContext).updateMessage(new ICallback() {

                    public void handleSuccess(String obj, int id) {
                        hideDialog();
                        messages.remove(position);
                        adapter.notifyDataSetChanged();

                        if (messages.size() == 0) {
                            emptyView.setEmptyMsg("没有消息");
                            emptyView.showEmpty();
                        }
                    }

                    @Override
                    public void onSuccess(Object obj, int id) {
                        handleSuccess((String) obj, id);
                    }

                    @Override
                    public void onFailure(int errorType, String error, int id) {
                        ToastUtil.showToast(mContext, error);
                        hideDialog();
                    }
                }, messageId, -1);
            }

            @Override
            public void onSuccess(Object obj, int id) {
                handleSuccess((String) obj, id);
            }

            @Override
            public void onFailure(int errorType, String error, int id) {
                hideDialog();
                ToastUtil.showToast(mContext, error);
            }
        }, messageId, -1);
    }

    @Override
    protected void initData() {
        // The counters are reset before both requests start, because updateViewState compares them
        // with the fixed values 2 and 0.
        emptyView.showLoading();
        loadedCount = 0;
        errorCount = 2;

        // Call order does not decide the outcome: whichever response arrives second drives the
        // final view state, and the list is sorted at that point.
        loadSystemMessages();
        loadMessages();
    }

    private void loadMessages() {
        // This request receives pageSize and an empty string, not pageIndex; its result arrives as
        // JSON text.
        TbMsgCenterApi.getInstance(mContext).getMessageListByPage(new ICallback() {

            public void handleSuccess(String obj, int id) {
                MsgListModel model = ModelUtils.Json2Model(obj, MsgListModel.class);
                messages.addAll(model.getList());
                // The counter is raised after addAll, so updateViewState already sees this batch
                // when it runs.
                loadedCount++;
                updateViewState();
            }


            @Override
            public void onSuccess(Object obj, int id) {
                handleSuccess((String) obj, id);
            }

            @Override
            public void onFailure(int errorType, String error, int id) {
                // A failure still counts as a finished load so loadedCount can reach 2; errorCount
                // falls from 2 toward 0, one step per failed request.
                loadedCount++;
                errorCount--;
                updateViewState();
            }
        }, pageSize, "", -1);
    }

    private void loadSystemMessages() {

        TbMsgCenterApi.getInstance(mContext).getMessageList(new ICallback() {

            // This API hands back an already parsed MsgListModel, while getMessageListByPage
            // returns JSON that loadMessages parses itself.
            public void handleSuccess(MsgListModel obj, int id) {
                messages.addAll(obj.getList());
                loadedCount++;
                updateViewState();
            }

            @Override
            public void onSuccess(Object obj, int id) {
                handleSuccess((MsgListModel) obj, id);
            }

            @Override
            public void onFailure(int errorType, String error, int id) {
                loadedCount++;
                errorCount--;
                updateViewState();
            }
        }, pageIndex, pageSize, -1);
    }


    /**
     * For example, if one request returns 3 messages and the other fails, loadedCount is 2 and
     * errorCount is 1, so the sorted content is shown. If both fail, the list is empty, so the
     * empty state is set and then replaced by the error state.
     */
    private void updateViewState() {
        if (loadedCount == 2) {
            if (messages.size() > 0) {
                emptyView.showContent();
                sortAndShowMessages();
            } else {
                emptyView.setEmptyMsg("没有消息");
                emptyView.showEmpty();
            }
        }

        // This check runs after the empty and content block, so when both requests fail the error
        // state is the one left on screen.
        if (errorCount == 0) {
            emptyView.setErrMsg("网络服务器错误");
            emptyView.showError();
        }
    }

    private void sortAndShowMessages() {
        // The list is sorted in place with the SortMsgTime comparator, then the same list is
        // handed to the adapter.
        Collections.sort(messages, new SortMsgTime());
        adapter.setItems(messages);
    }

    @Override
    protected void initTitleView() {
        mTitleView.setTitleText("消息中心");
    }

    @Override
    protected View initWidgetView() {
        mView = View.inflate(this, R.layout.activity_tb_msg_center, null);
        listView = (SwipeListView) mView.findViewById(R.id.mode_list);

        // The width of the swipe area on each row's right side comes from a dimension resource and
        // is truncated to int pixels.
        int with = (int) getResources().getDimension(R.dimen.slide_expand_listview_width);
        listView.setRightViewWidth(with);
        return mView;
    }

    /**
     * Integer.parseInt throws NumberFormatException if messageType is not numeric; types other
     * than 1 and 2 do nothing.
     */
    @Override
    public void onAccept(final MsgModel model, final TextView textView) {
        int type = Integer.parseInt(model.getMessageType());
        if (type == TYPE_FRIEND_REQUEST) {
            // Friend request: agree first, then acknowledge. The button becomes the grey accepted
            // label only after both succeed; a failure leaves the button as it was.
            FriendManager.getInstance().agreeAddFriend(new ICallback() {
                @Override
                public void onSuccess(Object o, int i) {
                    handleSuccess((String) o, i);
                }

                public void handleSuccess(String str, int id) {
                    TbMsgCenterApi.getInstance(mContext).updateMessage(new ICallback() {

                        public void handleSuccess(String obj, int id) {
                            textView.setText(R.string.accepted);
                            textView.setTextColor(Color.LTGRAY);
                            textView.setBackgroundResource(R.color.transparent);
                            textView.setOnClickListener(null);
                            // Status "2" is set only on the in-memory model, after updateMessage
                            // succeeds.
                            model.setStatus("2");
                        }

                        @Override
                        public void onSuccess(Object obj, int id) {
                            handleSuccess((String) obj, id);
                        }

                        @Override
                        public void onFailure(int i, String s, int i1) {

                        }
                    }, model.getMessageId(), -1);
                }

                @Override
                public void onFailure(int i, String s, int i1) {
                    ToastUtil.showToast(mContext, s);
                }
            }, model.getSender(), -1);

        } else if (type == TYPE_DEVICE_SHARE) {
            // Device share: agreeDeviceAuth is sent with the message's businessParam, and the
            // button switches to the grey accepted label only after the follow-up updateMessage
            // succeeds.
            TbMsgCenterApi.getInstance(mContext).agreeDeviceAuth(new ICallback() {

                public void handleSuccess(String obj, int id) {
                    // The DeviceAcceptEvent is posted before updateMessage is sent, so subscribers
                    // are told of the acceptance even if that later update fails.
                    EventBus.getDefault().post(new DeviceAcceptEvent(null));
                    TbMsgCenterApi.getInstance(mContext).updateMessage(new ICallback() {

                        public void handleSuccess(String obj, int id) {
                            textView.setText(R.string.accepted);
                            textView.setTextColor(Color.LTGRAY);
                            textView.setBackgroundResource(R.color.transparent);
                            textView.setOnClickListener(null);
                            model.setStatus("2");
                        }

                        @Override
                        public void onSuccess(Object obj, int id) {
                            handleSuccess((String) obj, id);
                        }

                        @Override
                        public void onFailure(int i, String s, int i1) {

                        }
                    }, model.getMessageId(), -1);
                }

                @Override
                public void onSuccess(Object obj, int id) {
                    handleSuccess((String) obj, id);
                }

                @Override
                public void onFailure(int i, String s, int i1) {
                    ToastUtil.showToast(mContext, s);
                }
            }, model.getBusinessParam(), -1);
        }
    }
}
