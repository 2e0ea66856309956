/*
 * Shows the "my" tab: the current user's avatar and name, a settings button, and entries that open
 * account, device, message, friend, feedback and repair screens. createView fills the user
 * display, and it is refreshed whenever a login, logout or user-info event arrives through
 * EventBus. onClick dispatches on the view id. Entries tied to the account open the login screen
 * instead when nobody is logged in. Three network entries log the user out and point the shared
 * server host at another environment.
 */
package com.calsalio.yd.ui.tab;

import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.account.event.LoginEvent;
import com.calsalio.account.event.LogoutEvent;
import com.calsalio.account.event.UserInfoEvent;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.common.business.network.BaseNetwork;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.event.BaseEvent;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.friend.ui.FriendListActivity;
import com.calsalio.yd.R;
import com.calsalio.yd.manager.BuildManager;
import com.calsalio.yd.ui.activity.DeviceListActivity;
import com.calsalio.yd.ui.activity.MyRepairActivity;
import com.calsalio.yd.ui.activity.RepairApplyAvtivity;
import com.calsalio.yd.ui.activity.SettingActivity;
import com.calsalio.yd.ui.activity.TbMsgCenterActivity;
import com.calsalio.yd.ui.activity.UserInfoNewActivity;
import com.calsalio.yd.ui.faceback.FeedBackActivity;
import com.calsalio.yd.ui.widget.ItemView;

public class MyTabHolder extends BaseTabHolder implements View.OnClickListener {
    @InjectView(R.id.sdv_user_iv)
    SimpleDraweeView sdvUserIv;

    @InjectView(R.id.tv_user_name)
    TextView tvUserName;

    @InjectView(R.id.title_text)
    TextView title_text;

    @InjectView(R.id.rl_right)
    RelativeLayout rl_right;

    @InjectView(R.id.itemview_modify)
    ItemView itemviewModify;

    @InjectView(R.id.itemview_repair)
    ItemView itemview_repair;


    @Override
    protected View createView() {
        View rootView = View.inflate(activity, R.layout.tab_my, null);
        ButterKnife.inject(this, rootView);
        refreshUserInfo();
        setTitle();
        BuildManager.applyStatusBarMargin(this.getActivity(), 1, rootView.findViewById(R.id.title12));

        return rootView;
    }

    @Override
    protected void initData() {
        // Setting the flag here still comes before registration, since the base class registers
        // only after initData returns.
        setEventBusRegistered(true);
    }

    private void setTitle() {
        title_text.setText(getString(R.string.my));
    }

    /**
     * The MainThread suffix makes EventBus deliver these on the UI thread, so refreshUserInfo may
     * touch views. All three event types lead to the same refresh, and other BaseEvent subclasses
     * are ignored.
     */
    public void onEventMainThread(BaseEvent baseEvent) {
        if (baseEvent instanceof LoginEvent) {
            refreshUserInfo();
        } else if (baseEvent instanceof LogoutEvent) {
            refreshUserInfo();
        } else if (baseEvent instanceof UserInfoEvent) {
            refreshUserInfo();
        }
    }


    /**
     * Reads the user that UserManager holds. Without one, it shows a bundled placeholder image and
     * a not-logged-in label; otherwise it loads the avatar URI and shows the user name.
     */
    public void refreshUserInfo() {
        UserModel userModel = UserManager.getInstance().getUserModel();
        if (userModel == null) {
            sdvUserIv.setImageURI(Uri.parse("res:///2130903103"));
            tvUserName.setText("未登录");

        } else {
            sdvUserIv.setImageURI(Uri.parse(userModel.getAvatar()));
            tvUserName.setText(userModel.getUserName());
        }
    }


    @OnClick({R.id.sdv_user_iv, R.id.itemview_modify, R.id.itemview_feedback, R.id.inner_network, R.id.pre_outer_network, R.id.outer_network, R.id.itemview_mymsg, R.id.itemview_myfriend, R.id.itemview_mydevice, R.id.itemview_repair, R.id.rl_right})
    @Override
    public void onClick(View view) {
        // Settings, repair application and repair list open without a check. The avatar, device,
        // message, friend and feedback entries require LoginManager.isLogin() and otherwise start
        // the login screen.
        switch (view.getId()) {
            case R.id.rl_right:
                startActivity(SettingActivity.class);
                break;
            case R.id.sdv_user_iv:
                if (LoginManager.isLogin()) {
                    startActivity(UserInfoNewActivity.class);
                } else {
                    LoginActivity.startLoginActivity(getActivity(), false);
                }
                break;
            case R.id.itemview_mydevice:
                if (LoginManager.isLogin()) {
                    startActivity(DeviceListActivity.class);
                } else {
                    LoginActivity.startLoginActivity(activity, false);
                }
                break;
            case R.id.itemview_modify:
                startActivity(RepairApplyAvtivity.class);
                break;
            case R.id.itemview_mymsg:
                if (LoginManager.isLogin()) {
                    startActivity(TbMsgCenterActivity.class);
                } else {
                    LoginActivity.startLoginActivity(activity, false);
                }
                break;
            case R.id.itemview_myfriend:
                if (LoginManager.isLogin()) {
                    startActivity(FriendListActivity.class);
                } else {
                    LoginActivity.startLoginActivity(activity, false);
                }
                break;
            case R.id.itemview_feedback:

                if (LoginManager.isLogin()) {
                    FeedBackActivity.start(activity);
                } else {
                    LoginActivity.startLoginActivity(getActivity(), false);
                }

                break;
            case R.id.itemview_repair:
                startActivity(MyRepairActivity.class);
                break;

            case R.id.inner_network:
                switchNetwork(1);
                break;
            case R.id.pre_outer_network:
                switchNetwork(2);
                break;
            case R.id.outer_network:
                switchNetwork(3);
                break;
        }
    }

    /**
     * Logging out comes first, so the user must log in again against the new server. The new host
     * is written to the static ComUrls.SERVER_HOST and passed to a fresh BaseNetwork through
     * setUrl. A type other than 1 to 3 still logs out and reapplies the current host.
     */
    private void switchNetwork(int type) {
        LoginManager.logout();
        BaseNetwork baseNetwork = new BaseNetwork();
        if (type == 1) {
            ComUrls.SERVER_HOST = "203.0.113.50/";
            CommonToast.showShortToast(activity, "已切换至内网");
        } else if (type == 2) {

            ComUrls.SERVER_HOST = "test.api.cloud.example/";
            CommonToast.showShortToast(activity, "已切换至预发布环境");

        } else if (type == 3) {
            ComUrls.SERVER_HOST = "api.cloud.example/";
            CommonToast.showShortToast(activity, "已切换至外网");
        }
        baseNetwork.setUrl(ComUrls.SERVER_HOST);
    }



}
