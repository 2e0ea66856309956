/*
 * Settings screen for account security, about, common problems and logout. initWidgetView binds
 * the items and hides the recommend item. initWidgetData shows the account item and logout button
 * only for a logged-in user, and onClick routes taps by view id. Logout asks for confirmation and
 * then closes the screen.
 */
package com.calsalio.yd.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.ui.AccountSafeActivity;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.yd.R;
import com.calsalio.yd.ui.widget.ItemView;

/**
 * Function:设置
 **/
public class SettingActivity extends BaseActivity {
    private ItemView aboutItem;
    private ItemView problemItem;
    private ItemView recommendItem;
    private ItemView accountItem;
    private Button logoutButton;
    @Override
    protected void initTitleView() {
        mTitleView.setTitleText("设置");
    }

    @Override
    protected View initWidgetView() {
        mView = View.inflate(this, R.layout.activity_setting, null);
        accountItem=(ItemView) mView.findViewById(R.id.itemview_account);
        aboutItem=(ItemView) mView.findViewById(R.id.itemview_about);
        problemItem=(ItemView) mView.findViewById(R.id.itemview_common_problem);
        recommendItem=(ItemView) mView.findViewById(R.id.itemview_recommend);
        // Hidden here. It still gets a click listener, but onClick has no case for its id, so its
        // taps fall to the default branch.
        recommendItem.setVisibility(View.GONE);
        logoutButton=(Button) mView.findViewById(R.id.btn_logout);
        return mView;
    }

    @Override
    protected void initWidgetData() {
        super.initWidgetData();
        // Visibility reflects the login state at setup time only.
        if (!LoginManager.isLogin()) {
            logoutButton.setVisibility(View.GONE);
            accountItem.setVisibility(View.GONE);
        }else{
            logoutButton.setVisibility(View.VISIBLE);
            accountItem.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initWidgetEvent() {
        logoutButton.setOnClickListener(this);
        accountItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
        problemItem.setOnClickListener(this);
        recommendItem.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.itemview_account:
                // Login is checked again on tap, so a user who is no longer logged in is sent to
                // login instead of account security.
                if (LoginManager.isLogin()) {
                    AccountSafeActivity.startAccountSafeActivity(this);
                }else{
                    LoginActivity.startLoginActivity(mContext, false);
                }
                break;
            case R.id.itemview_about:
                toNextActivity(AboutActivity.class);
                break;
            case R.id.itemview_common_problem:
                toNextActivity(HelpActivity.class);
                break;
            case R.id.btn_logout:
                showLogoutDialog();
                break;
            default:
                 break;
        }
    }

    private void showLogoutDialog() {
        // Confirming logs out, dismisses the dialog and finishes this screen. The cancel button
        // has no listener and only closes the dialog.
        new AlertDialog.Builder(this).setMessage("确定要退出登录吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LoginManager.logout();
                        dialog.dismiss();
                        finish();
                    }
                }).setNegativeButton(
                "取消", null).show();

    }
}
