/*
 * Lists the user's friends from FriendManager, with swipe-to-delete, an add button and
 * tap-to-select. friends is the one list the adapter shows; loadFriends, the refresh in onResume
 * and FriendListChangedEvent all refill it in place from FriendManager, so the adapter keeps the
 * same reference. Tapping a row records that friend and finishes; onDestroy then posts it as a
 * FriendModelEvent, so the opening screen gets the choice after this one closes.
 */
package com.calsalio.friend.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.calsalio.common.base.BaseActivityWithProxyAndEventBus;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.LeftSlideListView;
import com.calsalio.common.resource.widget.NetworkFailureView;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.device.R;
import com.calsalio.friend.manager.FriendListChangedEvent;
import com.calsalio.friend.manager.FriendManager;
import com.calsalio.friend.manager.FriendModelEvent;
import com.calsalio.friend.model.FriendModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友列表Activity
 */
public class FriendListActivity extends BaseActivityWithProxyAndEventBus implements View.OnClickListener, AdapterView.OnItemClickListener , LeftSlideListView.OnItemDeleteListener, FriendListAdapter.OnFriendSelectedListener {

    private final static String TAG = "FriendListActivity";
    private final static boolean DEBUG = false;

    CommonTopBar topBar;
    /**
     * 好友列表
     */
    LeftSlideListView friendListView;

    /**
     * 无好友列表
     */
    LinearLayout emptyView;

    /**
     * Created in setupAdapter after the first load; the null checks in the callbacks cover calls
     * that arrive before it exists.
     */
    private FriendListAdapter adapter;

    /**
     * Set on a row tap and posted in onDestroy; null means nothing was chosen and no event is
     * posted.
     */
    private FriendModel selectedFriend = null;

    /**
     * Backing list shared with the adapter; it is refilled with clear and addAll instead of being
     * reassigned, so the adapter keeps seeing its contents.
     */
    private List<FriendModel> friends = new ArrayList<>();

    NetworkFailureView networkFailureView;

    /**
     * 重新加载点击事件
     */
    View.OnClickListener reloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            friendListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            networkFailureView.setVisibility(View.INVISIBLE);
            loadFriends();
        }
    };


    /**
     * 启动FriendListActivity
     *
     * @param mContext
     */
    public static void start(Context mContext) {
        Intent itt = new Intent(mContext, FriendListActivity.class);
        mContext.startActivity(itt);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_list);

        bindViews();

        // Loading before setupAdapter lets the empty check there see the loaded list.
        loadFriends();

        setupTopBar();

        setupAdapter();

    }


    /**
     * 绑定组件
     */
    private void bindViews() {
        networkFailureView = (NetworkFailureView) findViewById(R.id.network_view);
        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        friendListView = (LeftSlideListView) findViewById(R.id.friend_list_list_view);
        emptyView = (LinearLayout) findViewById(R.id.ll_FriendListNoFriends);
        friendListView.setOnItemDeleteListener(this);
        friendListView.setOnItemClickListener(this);
        networkFailureView.setOnReloadClickListener(reloadListener);
    }


    /**
     * 设置TopBar
     */
    public void setupTopBar() {
        topBar.setUpImgOption(R.drawable.icon_add_clife, this);
        topBar.setUpNavigateMode();
        topBar.setTitle(R.string.friends_list);
    }

    /**
     * 设置适配器
     */
    public void setupAdapter() {
        adapter = new FriendListAdapter(mContext, friends, R.layout.widget_friend_item);
        friendListView.setAdapter(adapter);

        if (friends.isEmpty()) {//判断列表是否有好友 当无好友时，显示无好友页面
            emptyView.setVisibility(View.VISIBLE);
            friendListView.setVisibility(View.INVISIBLE);
            networkFailureView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.right_img_one) {//跳转至@AddFriendActivity
            // Sends a copy of the list so AddFriendActivity can mark users already added;
            // ArrayList is serializable, as the Intent extra requires.
            AddFriendActivity.start(mContext, new ArrayList<>(friends));
        }
    }

    /**
     * 好友列表点击事件，跳回调用词页面
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (FriendManager.getInstance().getFriendList() != null){
            // Reads the row from FriendManager's list at the same position, since friends is
            // filled from that list in the same order.
            selectedFriend = FriendManager.getInstance().getFriendList().get(position);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The event is posted while the screen is being destroyed; FriendModelEvent subscribers
        // receive the chosen friend.
        if (selectedFriend != null){
            FriendModelEvent event = new FriendModelEvent(selectedFriend);
            EventBus.getDefault().post(event);
        }


    }

    /**
     * 侧滑删除好友
     *
     * @param view
     * @param position
     */
    @Override
    public void onItemDelete(View view, int position) {
        deleteFriend2(position);
    }

    /**
     * 删除好友
     *
     * @param position position
     */
    public void deleteFriend2(final int position) {
        // position is captured by the callback: on success the item at that index is removed
        // locally, while the request itself uses the item read at call time below.
        ICallback callback = new ICallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                friends.remove(position);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                CommonToast.showShortToast(mContext, getResources().getString(R.string.delete_friend_success));
                if (friends.isEmpty()) {//判断列表是否有好友 当无好友时，显示无好友页面
                    emptyView.setVisibility(View.VISIBLE);
                    friendListView.setVisibility(View.INVISIBLE);
                    networkFailureView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg, int flag) {
                CommonToast.showShortToast(mContext, getResources().getString(R.string.delete_friend_failure));
            }
        };
        FriendManager.getInstance().deleteFriend(callback, friends.get(position));
    }

    @Override
    public void onFriendSelected(FriendModel friendModel) { }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity triggers a reload of friends from FriendManager's list.
        loadFriends();
    }

    /**
     * FriendManager posts this after each change of its list (refresh, add, agree, delete).
     */
    public void onEventMainThread(FriendListChangedEvent event) {
        // EventBus delivers this on the main thread, so the views can be changed here; the list is
        // refilled, the adapter redrawn, and the empty view shown or hidden to match.
        loadFriends();
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(friends.isEmpty() ? View.VISIBLE : View.GONE);
        friendListView.setVisibility(friends.isEmpty() ? View.INVISIBLE : View.VISIBLE);
    }

    private void loadFriends(){
        // Refills in place from FriendManager's cached list; no request is made here.
        friends.clear();
        friends.addAll(FriendManager.getInstance().getFriendList());
    }

    @Override
    protected void onResume() {
        // Asks FriendManager to refresh on every resume; on success the list is refilled and
        // redrawn, and on failure the current list is kept.
        FriendManager.getInstance().initFriend(new ICallback(){

            @Override
            public void onSuccess(Object data, int flag) {
                friends.clear();
                friends.addAll(FriendManager.getInstance().getFriendList());
                if (adapter != null){
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg, int flag) {
            }
        });
        super.onResume();
    }
}
