/*
 * Per-activity helper that reacts to app-wide EventBus events on the main thread. It shows prompt
 * dialogs described by an event, and when token refresh fails it logs the user out with an
 * optional toast. It manages two separate registrations: one for itself, so its onEventMainThread
 * handlers run, and one for the hosting context, so that object's own handlers run. Dialogs and
 * intents use the context passed to the constructor, which the base activity supplies as itself.
 */
package com.calsalio.yd.ui.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import com.calsalio.account.event.UserInfoEvent;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.common.AppContext;
import com.calsalio.common.event.DeviceNotExistEvent;
import com.calsalio.common.event.PromptDialogEvent;
import com.calsalio.common.event.RefreshTokenErrorEvent;
import com.calsalio.common.resource.widget.pop.CommPrompDialog;
import com.calsalio.yd.R;
import com.calsalio.yd.utils.ToastUtil;

import de.greenrobot.event.EventBus;

public class MyBaseProxy {


    private Context context;
    private Resources resources;

    public MyBaseProxy(Context context) {
        this.context = context;
        this.resources = this.context.getResources();
    }

    /**
     * Pairs with onResume: while the host is paused the proxy is off the bus, so a background
     * activity does not open dialogs.
     */
    @Deprecated
    public void onPause() {
        unregisterEventBus();
    }


    @Deprecated
    public void onResume() {
        registerEventBus();
    }


    public void registerEventBus() {
        // The isRegistered check lets this be called repeatedly, as onResume does on every resume,
        // without registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    public void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    public void killApp() {
        AppContext.getInstance().killMyself();
    }


    /**
     * Registers the context object itself, not this proxy, so the activity's own onEvent methods
     * receive events.
     */
    public void registerContextEventBus() {
        if (!EventBus.getDefault().isRegistered(context)) {
            EventBus.getDefault().register(context);
        }
    }


    public void unregisterContextEventBus() {
        if (EventBus.getDefault().isRegistered(context)) {
            EventBus.getDefault().unregister(context);
        }
    }


    public void onEventMainThread(PromptDialogEvent event) {
        CommPrompDialog.Builder builder = new CommPrompDialog.Builder(context);
        builder.setTitle(event.getTitle());
        builder.setMessage(event.getMsg());
        builder.setPositiveButton(event.getPositiveInfo(), event.getOnPositiveListener());
        // Cancel uses the event's listener when it has one, and otherwise a default that only
        // dismisses the dialog.
        builder.setNegativeButton(context.getResources().getString(R.string.common_cancel),
                (event.getOnCancelListener() == null ? new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                } : event.getOnCancelListener()));
        CommPrompDialog dialog = builder.create();
        dialog.setCancelable(event.isCancelable());
        dialog.show();


    }


    public void onEventMainThread(RefreshTokenErrorEvent event) {
        // Only acts while logged in, so errors that arrive after logout do nothing; the toast is
        // skipped for a null or empty message.
        if (LoginManager.isLogin()) {
            String message = event.message;
            if (!TextUtils.isEmpty(message)) {
                ToastUtil.showToast(context, message);
            }

            LoginManager.logout();
        }
    }


    public void onEventMainThread(DeviceNotExistEvent event) {
        if (!TextUtils.isEmpty(event.message)) {
        }
    }

    public void onEventMainThread(UserInfoEvent event) {
        UserInfoEvent.OptType mOptType = event.mOptType;
        if (mOptType == UserInfoEvent.OptType.SET) {

        } else if (mOptType == UserInfoEvent.OptType.JUMP) {

        } else if (mOptType == UserInfoEvent.OptType.THIRD_LOGIN) {//第三方授权回调

        }
    }


    /**
     * The dialog cannot be cancelled, so confirming is the only way out, and confirming jumps to
     * the main action.
     */
    private void showMessageAndRestart(String message) {
        CommPrompDialog.Builder builder = new CommPrompDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton(resources.getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                jumpToAction(AppContext.getMainAction());
            }
        });
        CommPrompDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * Works like the restart prompt, but this dialog can be cancelled by default, and confirming
     * jumps to the device-not-exist action.
     */
    private void showDeviceNotExistDialog(final String message) {
        CommPrompDialog.Builder builder = new CommPrompDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton(resources.getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                jumpToAction(AppContext.getDeviceNotExistAction());
            }
        });
        CommPrompDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * A null or empty action falls back to the login screen. Otherwise an implicit intent with
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing target activity forward and closes the activities
     * above it.
     */
    private void jumpToAction(String action) {
        if (TextUtils.isEmpty(action)) {
            LoginActivity.startLoginActivity(context);
        } else {
            Intent intent = new Intent(action);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }


}
