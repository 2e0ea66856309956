/*
 * Gives an Activity shared EventBus-driven behaviour without a deeper class hierarchy. The owner
 * creates it with its context, then calls init on resume and disInit on pause, so the proxy itself
 * is subscribed only while that screen is in front. Its onEventMainThread methods react to prompt,
 * token-refresh-error, missing-device and user-info events by showing dialogs or starting the
 * entry actions held by AppContext. registerEventBus and unregisterEventBus subscribe the context
 * object instead of the proxy.
 */
package com.calsalio.common.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import com.calsalio.account.event.UserInfoEvent;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.common.AppContext;
import com.calsalio.common.business.manager.TokenManager;
import com.calsalio.common.event.DeviceNotExistEvent;
import com.calsalio.common.event.PromptDialogEvent;
import com.calsalio.common.event.RefreshTokenErrorEvent;
import com.calsalio.common.resource.widget.pop.CommPrompDialog;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.device.R;

import de.greenrobot.event.EventBus;

/**
 * Activity 代理类 ，为了减少继承关系
 */
public class ActivityProxy {

    private Context mContext;
    private Resources mResources;

    public ActivityProxy(Context pContext) {
        mContext = pContext;
        mResources = mContext.getResources();
    }

    /**
     * this is custom lifecycle, just like Activity.onPause().<br>
     * but, you must call it by yourself.
     *
     * @deprecated Use {@link #disInit()} method <STRONG>instead of</STRONG> .
     */
    @Deprecated
    public void onPause() {
        disInit();
    }

    /**
     * this is custom lifecycle, just like Activity.onResume().<br>
     * but, you must call it by yourself.
     *
     * @deprecated Use {@link #init()} method <STRONG>instead of</STRONG> .
     */
    @Deprecated
    public void onResume() {
        init();
    }

    /**
     * "init" is called in your Activity.onResume() first.
     *
     */
    public void init() {
        // The registration check makes repeated init calls harmless, since EventBus throws when
        // the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * {@link #disInit()} is called in your Activity.onPause() last.
     *
     */
    public void disInit() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * exit application by killing the process.
     */
    public void exit() {
        AppContext.getInstance().killMyself();
    }

    public void registerEventBus() {
        // Registers the context itself, not this proxy, so the activity's own event methods
        // receive events.
        if (!EventBus.getDefault().isRegistered(mContext)) {
            EventBus.getDefault().register(mContext);
        }
    }

    public void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(mContext)) {
            EventBus.getDefault().unregister(mContext);
        }
    }

    /**
     * When the event has no cancel listener, the cancel button only dismisses the dialog; the
     * event also decides whether the back key may close it.
     */
    public void onEventMainThread(PromptDialogEvent event) {
        CommPrompDialog.Builder builder = new CommPrompDialog.Builder(mContext);
        builder.setTitle(event.getTitle());
        builder.setMessage(event.getMsg());
        builder.setPositiveButton(event.getPositiveInfo(), event.getOnPositiveListener());
        builder.setNegativeButton(mContext.getResources().getString(R.string.common_cancel),
                (null == event.getOnCancelListener()) ? new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                } : event.getOnCancelListener());

        Dialog dialog = builder.create();
        dialog.setCancelable(event.isCancelable());
        dialog.show();
    }

    public void onEventMainThread(RefreshTokenErrorEvent event) {
        // Only acts while logged in. The stored auth and user are cleared whatever the message is,
        // but the dialog appears only when the message is non-empty.
        if (LoginManager.isLogin()){
            TokenManager.getInstance().clearAuth();
            UserManager.getInstance().setUserModel((UserModel) null);
            String message = event.message;
            LogUtils.e("freshtokenError:" + message);
            if (!TextUtils.isEmpty(message)){
                showOfflineDialog(message);
            }
        }

    }

    public void onEventMainThread(DeviceNotExistEvent event) {
        String message = event.message;

        // An empty message leaves the event with no visible effect.
        if (!TextUtils.isEmpty(message)){
            showDeviceNotExistDialog(message);
        }
    }

    public void onEventMainThread(UserInfoEvent event) {
        final UserInfoEvent.OptType mOptType = event.mOptType;
        // SET, JUMP and THIRD_LOGIN all lead to the main entry action; any other type is ignored.
        if (mOptType == UserInfoEvent.OptType.SET || mOptType == UserInfoEvent.OptType.JUMP || mOptType == UserInfoEvent.OptType.THIRD_LOGIN) {
            startActivity(AppContext.getMainAction());
        }
    }

    /**
     * 弹出异地登录提示
     */
    private void showOfflineDialog(String message) {
        CommPrompDialog.Builder builder = new CommPrompDialog.Builder(mContext);
        builder.setMessage(message);
        builder.setPositiveButton(mResources.getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(AppContext.getMainAction());
            }
        });
        Dialog dialog = builder.create();
        // The dialog cannot be cancelled, so the only way out is the button, which leads to the
        // main entry action.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 弹出设备不存在在提示
     */
    private void showDeviceNotExistDialog(String message) {
        CommPrompDialog.Builder builder = new CommPrompDialog.Builder(mContext);
        builder.setMessage(message);
        builder.setPositiveButton(mResources.getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(AppContext.getDeviceNotExistAction());
            }
        });
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    private void startActivity(String action){
        // A null or empty action falls back to the login screen; otherwise it starts an implicit
        // intent with CLEAR_TOP, which removes activities above an existing instance of the
        // target.
        if (TextUtils.isEmpty(action)){
            LoginActivity.startLoginActivity(mContext);
        }else{
            Intent intent = new Intent(action);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
        }
    }
}
