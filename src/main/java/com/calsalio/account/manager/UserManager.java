/*
 * Keeps the signed-in user's profile in a lazily created process-wide singleton, wrapping UserApi
 * calls so that successful fetches and edits also refresh the cached UserModel. Every refresh goes
 * through setUserModel. It stamps a login time, upserts the row into the LitePal database keyed by
 * userId or else thirdId, and posts a UserInfoEvent on the default EventBus. When LoginManager
 * reports a login, getUserModel reads the cache, falling back to the row with the latest
 * loginTime. A separate SharedPreferences flag records registration.
 */
package com.calsalio.account.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.calsalio.account.api.UserApi;
import com.calsalio.account.event.UserInfoEvent;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.AppContext;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

import org.litepal.crud.DataSupport;

public class UserManager {

    /**
     * Double-checked locking in getInstance relies on volatile so another thread never sees a
     * partly constructed instance.
     */
    private static volatile UserManager mUserManger;

    private Context mContext = AppContext.getInstance().getAppContext();
    /**
     * spName is the preference file and userName the boolean key that setRegistered writes and
     * isRegisted reads.
     */
    private String spName = "SP_CLife";
    private String userName = "userName";
    /**
     * In-memory cache of the current user, replaced by setUserModel and lazily reloaded by
     * getUserModel.
     */
    private UserModel mUserModel;
    private UserManager() {
    }

    public void getUserInfo(final ICallback<String> callback, String distributor, String token){
        // Fetches the profile with request id -1. On success the raw JSON is parsed and cached
        // through setUserModel before the caller's callback runs.
        UserApi.getUser(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int id) {
                setUserModel(data);
                callback.onSuccess(data, id);
            }

            @Override
            public void onFailure(int code, String errorMsg, int id) {
                callback.onFailure(code, errorMsg, id);
            }
        }, -1);
    }
    public static UserManager getInstance() {
        if (mUserManger == null) {
            synchronized (UserManager.class) {
                if (mUserManger == null) {
                    mUserManger = new UserManager();
                }
            }
        }
        return mUserManger;
    }

    /**
     * 修改资料接口
     *
     * @param callback
     * @param userModel
     */
    public void modifyPersonalInfo(final ICallback callback, final UserModel userModel, int id) {
        // Once the update succeeds, the submitted userModel is cached, not the server reply; the
        // reply data is only forwarded.
        UserApi.updateUser(new ICallback() {
            @Override
            public void onSuccess(Object data, int id) {
                setUserModel(userModel);
                callback.onSuccess(data, id);
            }

            @Override
            public void onFailure(int code, String errorMsg, int id) {
                callback.onFailure(code, errorMsg, id);
            }
        }, userModel, id);
    }

    /**
     * 上传头像
     *
     * @param callback
     * @param file
     */
    public void uploadAvatar(final ICallback callback, File file, int id) {
        UserApi.uploadAvatar(new ICallback() {
            @Override
            public void onSuccess(Object data, int id) {
                // Expects the new avatar URL as a String. A copy of the cached model gets that URL
                // and replaces the cache, so mUserModel must already be set when an upload
                // succeeds.
                if (data != null) {
                    String url = (String) data;
                    UserModel updeteUserModel = mUserModel.getCopyModel(mUserModel);
                    updeteUserModel.setAvatar(url);
                    setUserModel(updeteUserModel);
                    callback.onSuccess(data, id);
                }
            }

            @Override
            public void onFailure(int code, String errorMsg, int id) {
                callback.onFailure(code, errorMsg, id);
            }
        }, file, id);
    }

    /**
     * 设置新密码
     *
     * @param callback
     * @param password
     */
    public void setPassword(final ICallback callback, String password, String newPassword) {
         // Passes the caller's callback straight through; nothing local changes on a password
         // update.
         UserApi.updatePassword(callback, password, newPassword, -1);
    }

    /**
     * 根据账号查询用户
     *
     * @param callback
     * @param account
     */
    public void searchByAccount(final ICallback<UserModel> callback, String account) {
        UserApi.getUserByAccount(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int id) {
                // The looked-up account is parsed and handed back without touching the cache.
                UserModel model = GsonUtil.getGsonInstance().fromJson(data, UserModel.class);
                callback.onSuccess(model, id);
            }

            @Override
            public void onFailure(int code, String errorMsg, int id) {
                callback.onFailure(code, errorMsg, id);
            }
        }, account, -1);
    }

    /**
     * 根据关键字查询用户
     *
     * @param callback
     * @param keyword
     */
    public void searchByKeyword(ICallback callback, String keyword) {
        UserApi.searchUser(callback, keyword, -1);
    }

    public void setRegistered(boolean registered) {
        // commit writes synchronously, so isRegisted sees the value as soon as this returns;
        // isRegisted defaults to false.
        SharedPreferences.Editor editor = mContext.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(userName, registered);
        editor.commit();

    }

    public boolean isRegisted() {
        SharedPreferences sp = mContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return sp.getBoolean(userName, false);
    }

    @Nullable
    public UserModel getUserModel() {
        if (LoginManager.isLogin()) {
            // A cached model without a userId counts as no cache. The newest database row by
            // loginTime then replaces it; if the table is empty, the cached value is returned
            // unchanged.
            if (mUserModel == null || TextUtils.isEmpty(mUserModel.getUserId())) {
                // 取最近登录的用户
                List<UserModel> datas = DataSupport.order("loginTime desc").find(UserModel.class);
                if (datas != null && datas.size() > 0) {
                    mUserModel = datas.get(0);

                }
            } 
            return mUserModel;
        }
        return null;
    }

    @Nullable
    public UserModel getUserModelForThird() {
        if (LoginManager.isLogin()) {
            // Same lookup as getUserModel: null unless LoginManager reports a login, else the
            // cache or the latest stored user.
            if (mUserModel == null || TextUtils.isEmpty(mUserModel.getUserId())) {
                // 取最近登录的用户
                List<UserModel> datas = DataSupport.order("loginTime desc").find(UserModel.class);
                if (datas != null && datas.size() > 0) {
                    mUserModel = datas.get(0);

                }
            } 
            return mUserModel;
        }
        return null;
    }

    public void setUserModel(String json) {
        // Empty or null JSON is ignored, leaving the current cache in place.
        if (!TextUtils.isEmpty(json)) {
            UserModel model = GsonUtil.getGsonInstance().fromJson(json, UserModel.class);
            setUserModel(model);
        }
    }

    public void setUserModel(UserModel userModel) {
        if (userModel != null) {
            mUserModel = userModel;
            // Stamping the current time puts this model first in getUserModel's
            // loginTime-descending query.
            mUserModel.setLoginTime(String.valueOf(System.currentTimeMillis()));
            // A model with no userId but a thirdId is matched on thirdId. For example, with
            // thirdId "abc", an existing row whose thirdId is abc is updated by updateAll;
            // otherwise a new row is saved.
            if (TextUtils.isEmpty(mUserModel.getUserId()) && !TextUtils.isEmpty(mUserModel.getThirdId())) {
                List<UserModel> modelList = DataSupport.where("thirdId = ? ", this.mUserModel.getThirdId()).find(UserModel.class);
                if (modelList != null && !modelList.isEmpty()) {
                    mUserModel.updateAll("thirdId = ? ", this.mUserModel.getThirdId());
                } else {
                    mUserModel.save();
                }
            } else if (!TextUtils.isEmpty(mUserModel.getUserId())) {
                // A model with a userId is upserted on userId the same way, whatever its thirdId.
                List<UserModel> modelList = DataSupport.where("userId = ? ", this.mUserModel.getUserId()).find(UserModel.class);
                if (modelList != null && !modelList.isEmpty()) {
                    mUserModel.updateAll("userId = ? ", this.mUserModel.getUserId());
                } else {
                    mUserModel.save();
                }
            } else {
                // With neither id the model still becomes the cache and the event is still posted;
                // only the database write is skipped.
                LogUtils.e("UserManager", "userModel is illegal, please check");
            }
            notifyUserInfoChange();
        } else {
            // A null argument clears the cache, so the next getUserModel reloads from the database
            // when logged in.
            mUserModel = userModel;
        }
    }

    private void notifyUserInfoChange() {
       LogUtils.e("修改用户资料成功============notifyUserInfoChange");
        UserInfoEvent event = new UserInfoEvent();
        // Posted after every non-null setUserModel call, including ones that skip the database
        // write.
        EventBus.getDefault().post(event);
    }
}
