/*
 * A process-wide singleton that keeps the friend list in memory and in the LitePal database, and
 * keeps both in step with server calls made through FriendApi. Each server operation wraps the
 * caller's callback. On success it first passes the result to the caller, then changes the
 * in-memory list and the stored rows, and finally posts FriendListChangedEvent on the default
 * EventBus. Failures are only forwarded. Overloads without a requestId pass -1. initFriend
 * replaces local data with the server's list, and disinitFriend deletes all of it.
 */
package com.calsalio.friend.manager;

import android.content.Context;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.friend.api.FriendApi;
import com.calsalio.friend.model.FriendModel;
import com.calsalio.friend.ui.FriendListActivity;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.litepal.crud.DataSupport;

public class FriendManager {
    /**
     * Sent as the listType parameter on every server list fetch made here.
     */
    private static final String LIST_TYPE = "2";
    /**
     * Starts as a synchronized wrapper, but getFriendList and the server fetch replace it with the
     * list they get back, so from then on it is whatever list those calls returned.
     */
    private List<FriendModel> mFriendList = Collections.synchronizedList(new ArrayList<FriendModel>());
    private static volatile FriendManager mInstance;
    private FriendManager() {
    }

    /**
     * Double-checked locking: volatile makes a fully constructed instance visible to other
     * threads, and the second null check stops two threads that pass the first check from both
     * creating one.
     */
    public static FriendManager getInstance() {
        if (mInstance == null) {
            synchronized (FriendManager.class) {
                if (mInstance == null) {
                    mInstance = new FriendManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取本地好友列表
     */
    public List<FriendModel> getFriendList() {
        // Loads from the database only when the in-memory list is missing or empty.
        if (mFriendList == null || mFriendList.isEmpty()) {
            // An empty database leaves the list empty, so every later call queries the database
            // again until something is stored.
            mFriendList = DataSupport.findAll(FriendModel.class);
        }
        return mFriendList;
    }

    /**
     * 初始化用户，拉取服务端好友信息
     */
    public void initFriend(ICallback<List<FriendModel>> callback) {
        getServerFriendList(callback);
    }

    /**
     * Deletes every stored FriendModel row and empties the current in-memory list in place.
     */
    public void disinitFriend() {
        DataSupport.deleteAll(FriendModel.class);
        if(mFriendList != null){
            mFriendList.clear();
        }
    }


    private void getServerFriendList(final ICallback<List<FriendModel>> callback) {
        getServerFriendList(callback, -1);
    }

    private void getServerFriendList(final ICallback<List<FriendModel>> callback, int requestId) {
        FriendApi.list(new ICallback<String>() {
            @Override
            public void onSuccess(String res, int requestId) {
                Type listType = new TypeToken<List<FriendModel>>() {
                }.getType();
                // The parsed response replaces the in-memory list outright, and the table is then
                // wiped and refilled row by row, so both end up matching the server.
                mFriendList = GsonUtil.getGsonInstance().fromJson(res, listType);
                DataSupport.deleteAll(FriendModel.class);
                for (FriendModel friend : mFriendList) {
                    friend.save();
                }
                // The caller sees the new list before event listeners are notified.
                callback.onSuccess(mFriendList, requestId);
                notifyFriendListChange();
            }

            @Override
            public void onFailure(int code, String message, int requestId) {
                callback.onFailure(code, message, requestId);
            }
        }, LIST_TYPE, requestId);
    }

    public void getServerFriendInfo(ICallback<FriendModel> callback, String friendid) {
        getServerFriendInfo(callback, friendid, -1);
    }

    public void getServerFriendInfo(final ICallback<FriendModel> callback, String friendid, int requestId) {
        FriendApi.getFriendById(new ICallback<String>() {
            @Override
            public void onSuccess(String res, int requestId) {
                // The fetched friend is only returned to the caller; neither the list nor the
                // database is changed.
                FriendModel friendModel = GsonUtil.getGsonInstance().fromJson(res, FriendModel.class);
                callback.onSuccess(friendModel, requestId);
            }

            @Override
            public void onFailure(int code, String message, int requestId) {
                callback.onFailure(code, message, requestId);
            }
        }, friendid, requestId);
    }

    /**
     * 添加好友 1.添加到本地数据库 2.加入好友列表
     */
    public void addFriend(ICallback<String> callback, FriendModel friend) {
        addFriend(callback, friend, -1);
    }

    public void addFriend(final ICallback<String> callback, final FriendModel friend, int requestId) {
        FriendApi.add(new ICallback<String>() {

            @Override
            public void onSuccess(String res, int requestId) {
                // The add is not checked for duplicates, so adding a friend already in the list
                // leaves two entries.
                callback.onSuccess(res, requestId);
                //这里还得确定一下返回是否是成功添加
                mFriendList.add(friend);
                friend.save();
                notifyFriendListChange();
            }

            @Override
            public void onFailure(int code, String message, int requestId) {
                callback.onFailure(code, message, requestId);
            }
        }, friend.getFriendId(), requestId);
    }

    /**
     * 根据好友id获取好友信息（未实现）
     */
    public void getFriendById(ICallback<FriendModel> callback, String friendId) {

    }

    /**
     * 同意添加好友 1.根据好友id拉取好友信息加入本地数据库 2.同意添加好友 3.加入好友列表
     */

    public void agreeAddFriend(final ICallback<String> callback, String friendId) {
        agreeAddFriend(callback, friendId, -1);
    }

    /**
     * Runs two requests in a chain: it fetches the friend's profile, then sends agree using the id
     * from the parsed profile. A failure at either step goes to the same callback, and local
     * storage changes only after both steps succeed.
     */
    public void agreeAddFriend(final ICallback<String> callback, String friendId, int requestId) {
        FriendApi.getFriendById(new ICallback<String>() {
            @Override
            public void onSuccess(String res, int requestId) {
                final FriendModel friend = GsonUtil.getGsonInstance().fromJson(res, FriendModel.class);
                // The request id passed on here is the one delivered with the profile response,
                // because the onSuccess parameter shadows the method's own.
                FriendApi.agree(new ICallback<String>() {

                    @Override
                    public void onSuccess(String res, int requestId) {
                        callback.onSuccess(res, requestId);
                        //这里还得确定一下返回是否是成功添加
                        mFriendList.add(friend);
                        friend.save();
                        notifyFriendListChange();
                    }

                    @Override
                    public void onFailure(int code, String message, int requestId) {
                        callback.onFailure(code, message, requestId);
                    }
                }, friend.getFriendId(), requestId);
            }

            @Override
            public void onFailure(int code, String message, int requestId) {
                callback.onFailure(code, message, requestId);
            }
        }, friendId, requestId);

    }

    public void agreeAddFriend(final ICallback<String> callback, final FriendModel friend) {
        agreeAddFriend(callback, friend, -1);
    }

    /**
     * Skips the profile fetch and trusts the given model, so that exact object is the one stored
     * and listed.
     */
    public void agreeAddFriend(final ICallback<String> callback, final FriendModel friend, int requestId) {
        FriendApi.agree(new ICallback<String>() {

            @Override
            public void onSuccess(String res, int requestId) {
                callback.onSuccess(res, requestId);
                //这里还得确定一下返回是否是成功添加
                mFriendList.add(friend);
                friend.save();
                notifyFriendListChange();
            }

            @Override
            public void onFailure(int code, String message, int requestId) {
                callback.onFailure(code, message, requestId);
            }
        }, friend.getFriendId(), requestId);
    }

    /**
     * Only subscribers registered on EventBus.getDefault() receive the event.
     */
    private void notifyFriendListChange() {
        FriendListChangedEvent event = new FriendListChangedEvent();
        EventBus.getDefault().post(event);
    }

    public void inviteFriend(final ICallback<String> callback, String account) {
        inviteFriend(callback, account, -1);
    }

    /**
     * Passes the caller's callback straight through; an invite changes nothing locally.
     */
    public void inviteFriend(final ICallback<String> callback, String account, int requestId) {
        FriendApi.invite(callback, account, requestId);
    }

    public void deleteFriend(final ICallback<String> callback, FriendModel friend) {
        deleteFriend(callback, friend, -1);
    }

    public void deleteFriend(final ICallback<String> callback, final FriendModel friend, int requestId) {
        FriendApi.delete(new ICallback<String>() {

            @Override
            public void onSuccess(String res, int requestId) {
                callback.onSuccess(res, requestId);
                // Stored rows are deleted by friendId. The in-memory removal uses
                // List.remove(Object), so it depends on FriendModel's equals.
                DataSupport.deleteAll(FriendModel.class, "friendId = ? ", friend.getFriendId());
                mFriendList.remove(friend);
                notifyFriendListChange();
            }

            @Override
            public void onFailure(int code, String message, int requestId) {
                callback.onFailure(code, message, requestId);
            }
        }, friend.getFriendId(), requestId);
    }

    /**
     * 修改好友名 1.修改服务端的名字 2.更新好友列表
     */

    public void updateFriendName(final ICallback<String> callback, FriendModel friend, String friendName) {
        updateFriendName(callback, friend, friendName, -1);
    }

    public void updateFriendName(final ICallback<String> callback, final FriendModel friend, final String friendName, int requestId) {
        FriendApi.updateName(new ICallback<String>() {

            @Override
            public void onSuccess(String res, int requestId) {
                callback.onSuccess(res, requestId);
                // Removing and then re-adding moves the renamed friend to the end of the list;
                // save writes the new name to the database.
                mFriendList.remove(friend);
                friend.setFriendName(friendName);
                friend.save();
                mFriendList.add(friend);
                notifyFriendListChange();
            }

            @Override
            public void onFailure(int code, String message, int requestId) {
                callback.onFailure(code, message, requestId);
            }
        }, friend.getFriendId(), friendName, requestId);
    }

    /**
     * Static, and uses no singleton state; the caller's context launches the activity.
     */
    public static void startFriendListActivity(Context context) {
        Intent intent = new Intent(context, FriendListActivity.class);
        context.startActivity(intent);
    }

    /**
     * The request is always sent with id -1, because FriendApi.deviceAuthInvite fixes it.
     */
    public void deviceAuthInvite(ICallback<String> callback,String deviceId, String account) {
        FriendApi.deviceAuthInvite(callback,deviceId,account);
    }
}
