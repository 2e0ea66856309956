/*
 * Wraps the device-sharing calls of DeviceAuthApi behind a lazily created singleton, so callers
 * get results through their own ICallback. Each method gives the API an anonymous
 * ICallback<String> that passes success and failure on to the caller's callback, and skips that
 * step when the callback is null. The four listing methods first turn the JSON body into a typed
 * list with the shared Gson instance, so callers receive DeviceUserModel or AuthDeviceModel lists
 * instead of raw text. Arguments go through unchecked, and DeviceManager.unShared relies on
 * deleteAuth to remove the current user from a device shared with them.
 */
package com.calsalio.device.biz;

import com.google.gson.reflect.TypeToken;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.device.api.DeviceAuthApi;
import com.calsalio.device.model.AuthDeviceModel;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.device.model.DeviceUserModel;

import java.lang.reflect.Type;
import java.util.List;

public class DeviceAuthManager {
    /**
     * Volatile so that a thread which sees a non-null value in the unlocked first check also sees
     * a fully constructed object.
     */
    private static volatile DeviceAuthManager instance;
    public static DeviceAuthManager getInstance() {
        if (instance == null) {
            // Locks on DeviceManager.class, not on this class, so the first creation of this
            // singleton and of DeviceManager use one monitor. The second null check inside the
            // lock stops two threads that both passed the first check from each building an
            // instance.
            synchronized (DeviceManager.class){
                if(instance == null){
                    instance = new DeviceAuthManager();
                }
            }
        }
        return instance;
    }

    /**
     * 邀请用户成为好友
     * @param callback
     * @param deviceId
     * @param account
     */
    public void invite(final ICallback<String> callback, String deviceId, String account) {
        // Forwards the API result unchanged: success passes the body and code, and failure passes
        // its three values in the same order. With a null callback the request is still sent and
        // its result is dropped.
        DeviceAuthApi.invite(new ICallback<String>() {

            @Override
            public void onSuccess(String s,int code) {
                if (callback != null)
                    callback.onSuccess(s,code);
            }

            @Override
            public void onFailure(int i,String s,int j) {
                if (callback != null)
                callback.onFailure(i,s,j);
            }

        }, deviceId, account);
    }


    /**
     * 批量邀请用户成为好友
     * @param callback
     * @param deviceId
     * @param account
     */
    public void multiInvite(final ICallback<String> callback, String deviceId, String account) {
        // Same forwarding as invite, against the batch call; the account string goes to the API as
        // given, so how several accounts are packed into it is up to the caller.
        DeviceAuthApi.multiInvite(new ICallback<String>() {

            @Override
            public void onSuccess(String s,int code) {
                if (callback != null)
                    callback.onSuccess(s,code);
            }

            @Override
            public void onFailure(int i,String s,int j) {
                if (callback != null)
                callback.onFailure(i,s,j);
            }

        }, deviceId, account);
    }

    /**
     * 授权给用户
     * @param callback
     * @param deviceId
     * @param authUserId
     */
    public void auth(final ICallback<String> callback, String deviceId, String authUserId) {
        // Grants the user with authUserId access to deviceId; results are forwarded as in invite.
        DeviceAuthApi.auth(new ICallback<String>() {

            @Override
            public void onSuccess(String s,int code) {
                if (callback != null)
                    callback.onSuccess(s,code);
            }

            @Override
            public void onFailure(int i,String s,int j) {
                if (callback != null)
                callback.onFailure(i,s,j);
            }

        }, deviceId, authUserId);
    }


    /**
     * 删除好友
     * @param callback
     * @param deviceId
     * @param delUserId
     */
    public void deleteAuth(final ICallback<String> callback, String deviceId, String delUserId) {
        // Revokes delUserId's access to deviceId through DeviceAuthApi.del. DeviceManager.unShared
        // calls this with the signed-in user's own id and drops the device locally only after this
        // success is forwarded.
        DeviceAuthApi.del(new ICallback<String>() {

            @Override
            public void onSuccess(String o,int code) {
                if (callback != null)
                    callback.onSuccess(o,code);
            }

            @Override
            public void onFailure(int i,String s,int j) {
                if (callback != null)
                callback.onFailure(i,s,j);
            }

        }, deviceId, delUserId);
    }

    /**
     * 同意授权
     * @param callback
     * @param deviceId
     */
    public void agree(final ICallback<String> callback, String deviceId) {
        // Takes only the device id; no user id is passed for the accepting side.
        DeviceAuthApi.agree(new ICallback<String>() {

            @Override
            public void onSuccess(String o,int code) {
                if (callback != null)
                    callback.onSuccess(o,code);
            }

            @Override
            public void onFailure(int i,String s,int j) {
                if (callback != null)
                callback.onFailure(i,s,j);
            }

        }, deviceId);
    }

    /**
     * 获取授权过的
     * @param callback
     * @param deviceId
     */
    public void getDeviceAuthUser(final ICallback<List<DeviceUserModel>> callback, String deviceId) {
        DeviceAuthApi.getDeviceAuthUser(new ICallback<String>() {

            @Override
            public void onSuccess(String o,int code) {
                // The TypeToken subclass keeps the generic element type at runtime, which a plain
                // List.class would lose, so Gson builds DeviceUserModel objects rather than maps.
                Type type = new TypeToken<List<DeviceUserModel>>() {
                }.getType();
                // Gson returns null for a null or empty body, so the callback can receive a null
                // list. A malformed body throws from fromJson inside this callback, and the
                // caller's callback is then not reached.
                List<DeviceUserModel> list = GsonUtil.getGsonInstance().fromJson(o, type);
                if (callback != null)
                    callback.onSuccess(list,code);
            }

            @Override
            public void onFailure(int i,String s,int j) {
                if (callback != null)
                callback.onFailure(i,s,j);
            }

        }, deviceId);
    }

    /**
     * 获取未授权过的
     *
     * @param callback
     * @param deviceId
     */
    public void getDeviceNotAuthUser(final ICallback<List<DeviceUserModel>> callback, String deviceId) {
        DeviceAuthApi.getDeviceNotAuthUser(new ICallback<String>() {

            @Override
            public void onSuccess(String o,int code) {
                Type type = new TypeToken<List<DeviceUserModel>>() {
                }.getType();
                // Parsed the same way as getDeviceAuthUser, so the same null-list case applies.
                List<DeviceUserModel> list = GsonUtil.getGsonInstance().fromJson(o, type);
                if (callback != null)
                    callback.onSuccess(list,code);
            }

            @Override
            public void onFailure(int i,String s,int j) {
                if (callback != null)
                callback.onFailure(i,s,j);
            }

        }, deviceId);
    }


    /**
     * 获取授权过和未授权过的好友设备
     *
     * @param callback
     * @param userId
     */
    public void getAuthFriendDevice(final ICallback<List<AuthDeviceModel>> callback, String userId) {
        DeviceAuthApi.getAuthFriendDevice(new ICallback<String>() {

            @Override
            public void onSuccess(String o,int code) {
                Type type = new TypeToken<List<AuthDeviceModel>>() {
                }.getType();
                // Parses into AuthDeviceModel, the same element type that getAuthDevice produces.
                List<AuthDeviceModel> list = GsonUtil.getGsonInstance().fromJson(o, type);
                if (callback != null)
                    callback.onSuccess(list,code);
            }

            @Override
            public void onFailure(int i,String s,int j) {
                if (callback != null)
                callback.onFailure(i,s,j);
            }

        }, userId);
    }

    /**
     * 自己的共享设备
     * @param callback
     * @param userId 未使用
     */
    public void getAuthDevice(final ICallback<List<AuthDeviceModel>> callback, String userId) {
        // The request is sent with no arguments; parsing and forwarding match getAuthFriendDevice.
        DeviceAuthApi.getAuthDevice(new ICallback<String>() {

            @Override
            public void onSuccess(String o,int code) {
                Type type = new TypeToken<List<AuthDeviceModel>>() {
                }.getType();
                List<AuthDeviceModel> list = GsonUtil.getGsonInstance().fromJson(o, type);
                if (callback != null)
                    callback.onSuccess(list,code);
            }

            @Override
            public void onFailure(int i,String s,int j) {
                if (callback != null)
                callback.onFailure(i,s,j);
            }

        });
    }
}
