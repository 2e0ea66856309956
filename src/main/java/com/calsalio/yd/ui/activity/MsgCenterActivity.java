/*
 * Shows the signed-in user's messages in a list that supports pull-down refresh, pull-up loading
 * of more and swipe-to-delete. The activity is itself the callback for list requests.
 * onMessagesLoaded clears the list only when the request id is 2, the value the pull-down passes,
 * and otherwise appends. Accept buttons on friend-request and device-share rows first call the
 * matching server action, then mark the message updated, and only then grey out the button. Every
 * load, failure and delete ends in updateEmptyView, which closes the loading dialog and switches
 * between the list frame and the no-message view.
 */
package com.calsalio.yd.ui.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.RawLeftSideListView;
import com.calsalio.common.utils.ModelUtils;
import com.calsalio.friend.manager.FriendManager;
import com.calsalio.yd.R;
import com.calsalio.yd.event.DeviceAcceptEvent;
import com.calsalio.yd.tbapi.TbMsgCenterApi;
import com.calsalio.yd.ui.CommWebViewAvtivity;
import com.calsalio.yd.ui.adapter.MsgCenterAdapter;
import com.calsalio.yd.ui.model.MessageListModel;
import com.calsalio.yd.ui.model.MessageModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MsgCenterActivity extends BaseActivity implements AdapterView.OnItemClickListener, ICallback,
		RawLeftSideListView.OnItemDeleteListener, RawLeftSideListView.OnRefreshListener,
		MsgCenterAdapter.OnAcceptListener {
	private FrameLayout contentFrame;
	public static final String TAG = MsgCenterActivity.class.getSimpleName();
	private RawLeftSideListView listView;
	private MsgCenterAdapter adapter;
	private ArrayList<MessageModel> messageList;
	private TextView pullDownText;
	private ImageView pullDownIcon;
	private TextView pullUpText;
	private ImageView pullUpIcon;
	private LinearLayout pullDownLayout;
	private LinearLayout pullUpLayout;
	/**
	 * Also used in onDrag: with fewer than ten rows, pull-up is not offered.
	 */
	private static final int PAGE_SIZE = 10;

	/**
	 * These codes are compared with the parsed integer of getMessageType. onItemClick handles 0
	 * and 3, and onAccept handles 1 and 2.
	 */
	public static final int TYPE_SYSTEM = 0;// 系统通知
	public static final int TYPE_ADD_FRIEND = 1;// 好友请求
	public static final int TYPE_DEVICE_SHARE = 2;// 设备分享
	public static final int TYPE_WEB = 3;//跳转网页
	public static final int TYPE_OTHER = 4;//其他


	@Override
	public void onSuccess(Object data, int requestId) {
        // The response arrives as a JSON string and is parsed in onMessagesLoaded.
        onMessagesLoaded((String)data,requestId);
	}

	@Override
	protected void initTitleView() {
		mTitleView.setTitleText("消息中心");
	}

	@Override
	protected View initWidgetView() {
		mView = View.inflate(this, R.layout.activity_message_center, null);
		contentFrame = (FrameLayout) mView.findViewById(R.id.frameLayout_MsgCenter);
		listView = (RawLeftSideListView) mView.findViewById(R.id.listView_Messages);
		pullDownText = (TextView) mView.findViewById(R.id.textView_MsgCenterPullDown);
		pullDownIcon = (ImageView) mView.findViewById(R.id.imageView_MsgCenterPullDown);
		pullUpText = (TextView) mView.findViewById(R.id.textView_MsgCenterPullUp);
		pullUpIcon = (ImageView) mView.findViewById(R.id.imageView_MsgCenterPullUp);
		pullDownLayout = (LinearLayout) mView.findViewById(R.id.linearLayout_MsgCenterPullDown);
		pullUpLayout = (LinearLayout) mView.findViewById(R.id.linearLayout_MsgCenterPullUp);
		return mView;
	}

	@Override
	protected void initWidgetData() {
		super.initWidgetData();

		// 弹出对话框
		showDialog("加载中...");

		// The adapter holds this same list, so code mutates messageList and then calls
		// notifyDataSetChanged.
		messageList = new ArrayList<MessageModel>();

		adapter = new MsgCenterAdapter(this, messageList, R.layout.item_msg_center_listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemDeleteListener(this);
		listView.setOnDragListener(this);
		adapter.setAcceptListener(this);

		// With no login, no request is sent, and updateEmptyView closes the dialog and shows the
		// no-message view.
		if (LoginManager.isLogin()) {
			// Loads the first page with an empty anchor id.
			TbMsgCenterApi.getInstance(mContext).getMessageListByPage(this, PAGE_SIZE, "", -1);
		} else {
			updateEmptyView();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MessageModel message = messageList.get(position);
		int type = Integer.parseInt(message.getMessageType());
		if (type == TYPE_WEB) {// 跳转网页
			// A web message with an empty businessParam does nothing when tapped.
			if (!TextUtils.isEmpty(message.getBusinessParam())) {
				CommWebViewAvtivity.start(mContext, message.getBusinessParam(), message.getTitle());
			}
		} else if (type == TYPE_SYSTEM) {// 系统通知
			// A system message opens its link if it has one, and otherwise shows its title and
			// description in SystemMessageActivity.
			if (!TextUtils.isEmpty(message.getBusinessParam())) {
				CommWebViewAvtivity.start(mContext, message.getBusinessParam(), message.getTitle());
			} else {
				SystemMessageActivity.start(MsgCenterActivity.this, message.getTitle(), message.getDescription());
			}
		}
	}

	@Override
	public void onItemDelete(View view, final int position) {
		final MessageModel model = messageList.get(position);
		// Delete is carried out by deleteMessage with 0. The row is removed only after the
		// server call succeeds.
		TbMsgCenterApi.getInstance(mContext).deleteMessage(new ICallback() {

			@Override
			public void onSuccess(Object data, int requestId) {
				onDeleteSuccess((String)data,requestId);
			}

			public void onDeleteSuccess(String response, int requestId) {
				// When the last row is removed, the first page is requested again so the list can
				// refill, and updateEmptyView still runs right away.
				if (messageList.size() != 0) {
					messageList.remove(position);
					if (messageList.size() == 0) {
						TbMsgCenterApi.getInstance(mContext).getMessageListByPage(MsgCenterActivity.this, PAGE_SIZE, "", -1);
					}
				}
				
				adapter.notifyDataSetChanged();
				Toast.makeText(MsgCenterActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
				updateEmptyView();
			}

			@Override
			public void onFailure(int responseCode, String response, int requestId) {
				Toast.makeText(MsgCenterActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
			}

		}, model.getMessageId(), 0);
	}

	@Override
	public boolean onDrag(ListView listView, int direction, int currentY) {
		// Returns true once the drag passes 180 px, telling the list that releasing will refresh.
		// Direction 2 is pull-down: at currentY -100 the hint reads pull-to-refresh and the method
		// returns false, while at -200 it reads release and returns true.
		boolean shouldFlip = false;
		if (direction == 2) {
			pullDownIcon.setVisibility(View.VISIBLE);
			pullDownIcon.setImageResource(R.mipmap.pull_down);
			pullDownIcon.clearAnimation();
			pullUpText.setVisibility(View.INVISIBLE);
			pullUpIcon.setVisibility(View.INVISIBLE);
			pullUpIcon.clearAnimation();
			pullDownText.setVisibility(View.VISIBLE);
			if (currentY > -180) {
				pullDownText.setText(R.string.pull_down_to_refresh);
			} else {
				pullDownText.setText(R.string.release_to_refresh);
				shouldFlip = true;
			}
		} else if (direction == 1) {
			// Pull-up is hidden when there are fewer than PAGE_SIZE rows; with 7 rows, for
			// example, neither indicator shows and the method returns false.
			if (messageList == null || messageList.size() == 0 || messageList.size() < PAGE_SIZE) {
				pullUpIcon.setVisibility(View.INVISIBLE);
				pullUpText.setVisibility(View.INVISIBLE);
			} else {
				pullUpIcon.setVisibility(View.VISIBLE);
				pullUpIcon.setImageResource(R.mipmap.pull_up);
				pullUpIcon.clearAnimation();
				pullDownText.setVisibility(View.INVISIBLE);
				pullDownIcon.setVisibility(View.INVISIBLE);
				pullDownIcon.clearAnimation();
				pullUpText.setVisibility(View.VISIBLE);
				if (currentY < 180) {
					pullUpText.setText(R.string.pull_up_to_refresh);
				} else {
					pullUpText.setText(R.string.release_to_refresh);
					shouldFlip = true;
				}
			}
		}
		return shouldFlip;
	}

	@Override
	public void onRefresh(ListView listView, int direction) {
		if (direction == 2) {// 下拉为刷新
			// The icon spins once per 500 ms until onMessagesLoaded or onFailure clears the
			// animation.
			RotateAnimation rotation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			rotation.setDuration(500);
			rotation.setRepeatCount(Animation.INFINITE);
			rotation.setRepeatMode(RotateAnimation.RESTART);
			pullDownIcon.setImageResource(R.mipmap.refresh);
			pullDownIcon.startAnimation(rotation);
			pullDownText.setText("正在加载...");
			TbMsgCenterApi.getInstance(mContext).getMessageListByPage(MsgCenterActivity.this, PAGE_SIZE, "", 2);
		} else {// 上拉为加载
			RotateAnimation rotation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			rotation.setDuration(500);
			rotation.setRepeatCount(Animation.INFINITE);
			rotation.setRepeatMode(RotateAnimation.RESTART);
			pullUpIcon.setImageResource(R.mipmap.refresh);
			pullUpIcon.startAnimation(rotation);
			pullUpText.setText("正在加载...");
			// Passes the id of the last loaded message as the anchor for the next page, with 1 as
			// the request id so the results are appended.
			TbMsgCenterApi.getInstance(mContext).getMessageListByPage(MsgCenterActivity.this, PAGE_SIZE, messageList.get(messageList.size() - 1).getMessageId(), 1);
		}
	}

	@Override
	public View getRefreshView(ListView listView, int direction) {
		View refreshView = null;
		// Returns the header layout for direction 2 and the footer layout for any other direction.
		if (direction == 2) {
			refreshView = pullDownLayout;
		} else {
			refreshView = pullUpLayout;
		}
		return refreshView;
	}

	public void onMessagesLoaded(String resp, int action) {
		try {
			// Both indicators are hidden and stopped whichever direction started the load.
			pullDownText.setVisibility(View.INVISIBLE);
			pullDownIcon.setVisibility(View.INVISIBLE);
			pullDownIcon.clearAnimation();
			pullUpText.setVisibility(View.INVISIBLE);
			pullUpIcon.setVisibility(View.INVISIBLE);
			pullUpIcon.clearAnimation();
			if (action == 2) {
				messageList.clear();
			}
			// If the parse yields null or a null list, the NullPointerException is caught and the
			// rest of the steps are skipped.
			MessageListModel response = ModelUtils.Json2Model(resp, MessageListModel.class);
			messageList.addAll(response.getList());
			updateEmptyView();
			adapter.notifyDataSetChanged();
			if (listView != null) {
				listView.setFinalY(0);
			}
		} catch (NullPointerException e) {
		}
	}

	@Override
	public void onFailure(int responseCode, String response, int requestId) {
		try {
			pullDownText.setVisibility(View.INVISIBLE);
			pullDownIcon.setVisibility(View.INVISIBLE);
			pullDownIcon.clearAnimation();
			pullUpText.setVisibility(View.INVISIBLE);
			pullUpIcon.setVisibility(View.INVISIBLE);
			pullUpIcon.clearAnimation();
			// Failure also goes through updateEmptyView, which closes the loading dialog.
			updateEmptyView();
		} catch (NullPointerException e) {
		}

	}

	@Override
	public void onAccept(final MessageModel model, final TextView button) {
		// Only friend requests and device shares have an accept action; other types fall through
		// and nothing happens.
		int type = Integer.parseInt(model.getMessageType());
		if (type == TYPE_ADD_FRIEND) {
			// The accept has two steps: agree to the friend request, then update the message by
			// id. The button changes only after both succeed, and a failure in the second step
			// changes nothing on screen.
			FriendManager.getInstance().agreeAddFriend(new ICallback() {

				@Override
				public void onSuccess(Object data, int requestId) {
					onFriendAgreed((String)data,requestId);
				}

				public void onFriendAgreed(String response, int requestId) {
					TbMsgCenterApi.getInstance(mContext).updateMessage(new ICallback() {

						@Override
						public void onSuccess(Object data, int requestId) {
							onAckDone((String)data,requestId);
						}

						public void onAckDone(String response, int requestId) {
							// Removing the click listener stops a second accept on the same row.
							button.setText(R.string.accepted);
							button.setTextColor(Color.LTGRAY);
							button.setBackgroundResource(R.color.transparent);
							button.setOnClickListener(null);
							// Status "2" keeps the row shown as accepted when the adapter binds it
							// again.
							model.setStatus("2");
						}

						@Override
						public void onFailure(int responseCode, String response, int requestId) {

						}

					}, model.getMessageId(), -1);
				}

				@Override
				public void onFailure(int errno, String errmsg, int requestId) {
					Toast.makeText(MsgCenterActivity.this, errmsg, Toast.LENGTH_SHORT).show();
				}

			}, model.getSender(), -1);
		} else if (type == TYPE_DEVICE_SHARE) {
			// Device shares send businessParam as the authorization argument.
			TbMsgCenterApi.getInstance(mContext).agreeDeviceAuth(new ICallback() {

				@Override
				public void onSuccess(Object data, int requestId) {
					onAcceptRequested((String)data,requestId);
				}

				public void onAcceptRequested(String response, int requestId) {
					// 设备列表刷新
					EventBus.getDefault().post(new DeviceAcceptEvent(null));
					// The device event is posted before this update, so it fires even if the
					// update then fails.
					TbMsgCenterApi.getInstance(mContext).updateMessage(new ICallback() {

						@Override
						public void onSuccess(Object data, int requestId) {
							onAckDone((String)data,requestId);
						}

						public void onAckDone(String response, int requestId) {
							button.setText(R.string.accepted);
							button.setTextColor(Color.LTGRAY);
							button.setBackgroundResource(R.color.transparent);
							button.setOnClickListener(null);
							// The status keeps the accepted state when the row is rebound.
							model.setStatus("2");
						}

						@Override
						public void onFailure(int responseCode, String response, int requestId) {

						}

					}, model.getMessageId(), -1);
				}

				@Override
				public void onFailure(int errno, String errmsg, int requestId) {
					Toast.makeText(MsgCenterActivity.this, errmsg, Toast.LENGTH_SHORT).show();
				}

			}, model.getBusinessParam(), -1);

		}

	}

	private void updateEmptyView() {
		// Closing the dialog here covers every path: no login, load success, load failure and
		// delete.
		hideDialog();
		if (messageList.size() == 0) {
			contentFrame.setVisibility(View.GONE);
			findViewById(R.id.msg_center_nomsg).setVisibility(View.VISIBLE);
		} else {
			contentFrame.setVisibility(View.VISIBLE);
			findViewById(R.id.msg_center_nomsg).setVisibility(View.GONE);
		}
	}
}
