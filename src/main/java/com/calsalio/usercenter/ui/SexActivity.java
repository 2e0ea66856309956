/*
 * Lets the user pick male or female. The current value arrives as an intent extra and marks the
 * matching row. Tapping either row at once stores that code on a copy of the user model and
 * submits it through UserManager.modifyPersonalInfo, with no separate save step. The activity is
 * the request's callback: success broadcasts UserInfoEvent and closes the screen, while failure
 * hides the dialog and toasts the server message except for two error codes. Views are found and
 * click listeners bound in onContentChanged, which setContentView triggers.
 */
package com.calsalio.usercenter.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calsalio.account.api.LoginApi;
import com.calsalio.account.event.UserInfoEvent;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.base.BaseActivityWithProxyAndEventBus;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonLoadingDialog;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.NetworkUtils;
import com.calsalio.device.R;

import de.greenrobot.event.EventBus;

public class SexActivity extends BaseActivityWithProxyAndEventBus implements
        View.OnClickListener, ICallback {
    /**
     * Intent extra key for the current sex code.
     */
    public static final String TAG = SexActivity.class.getSimpleName();

    RelativeLayout mLayoutMale;
    RelativeLayout mLayoutFeMale;
    ImageView mViewMale;
    ImageView mViewFeMale;

    private UserModel mUserModel;
    private UserModel mUserModelCopy;
    private UserManager mUserManager;
    private Intent mIntent;
    private CommonLoadingDialog mLoading;

    /**
     * Codes set on the model and matched against the intent extra. PhotoBrowseActivity also treats
     * "1" as male.
     */
    private static final String MALE = "1";
    private static final String FEMALE = "2";

    CommonTopBar mCommonTopBar;

    public static void startSexActivity(Context mContext, String sex) {
        Intent intent = new Intent(mContext, SexActivity.class);
        intent.putExtra(TAG, sex);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.account_activity_set_sex);

        initTitleBar();
        initParams();
    }

    @Override
    public void onContentChanged(){
        mCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);

        mLayoutMale = (RelativeLayout) findViewById(R.id.setsex_male);
        mLayoutFeMale = (RelativeLayout) findViewById(R.id.setsex_female);

        mViewMale = (ImageView) findViewById(R.id.setsex_ivMale);
        mViewFeMale = (ImageView) findViewById(R.id.setsex_ivFemale);

        // Binding here, during setContentView, means both rows respond before onCreate reaches
        // initParams.
        bindView();
    }

    private void bindView(){
        mLayoutMale.setOnClickListener(this);
        mLayoutFeMale.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 标题栏
     */
    public void initTitleBar() {
        mCommonTopBar.setTitle(R.string.setpersonalinfo_sex);
        mCommonTopBar.setUpNavigateMode();
    }

    public void initParams() {
        // 用户信息管理器对象
        mUserManager = UserManager.getInstance();
        if (LoginApi.isLogin()) {
            mUserModel = mUserManager.getUserModel();
            // Only a logged-in user gets the copy that saveSex writes to.
            mUserModelCopy = mUserModel.getCopyModel(mUserModel);
        }
        // 意图
        mIntent = getIntent();
        if (mIntent != null) {
            // 设置性别
            String sex = mIntent.getStringExtra(TAG);
            // Any value other than the two codes, including a missing extra, leaves both check
            // marks as the layout defines them.
            if (MALE.equals(sex)) {
                mViewMale.setVisibility(View.VISIBLE);
                mViewFeMale.setVisibility(View.INVISIBLE);
            } else if (FEMALE.equals(sex)) {
                mViewMale.setVisibility(View.INVISIBLE);
                mViewFeMale.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 男性
        if (id == R.id.setsex_male) {
            saveSex(MALE);
        // 女性
        } else if (id == R.id.setsex_female) {
            saveSex(FEMALE);
        }
    }

    private void saveSex(String sex) {
        // The code is set on the copy before the network check. Only the progress dialog depends
        // on that check, and the request is made either way.
        mUserModelCopy.setSex(sex);
        // 查询网络是否链接
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            showDialog(getResources().getString(
                    R.string.setpersonalinfo_submmit));
        }
        // 修改个人信息操作
        mUserManager.modifyPersonalInfo(SexActivity.this, mUserModelCopy, -1);
    }

    @Override
    public void onSuccess(Object result, int id) {
        // Subscribers to UserInfoEvent on the default bus are told the profile changed before the
        // screen closes.
        EventBus.getDefault().post(new UserInfoEvent());

        hideDialog();

        finish();
    }

    @Override
    public void onFailure(int errorCode, String message, int id) {
        hideDialog();
        // These two error codes end without a toast, while every other failure shows the server
        // message. The screen stays open in all failure cases.
        if (errorCode != 100021006 && errorCode != 100010102) {
            CommonToast.showShortToast(mContext, message);
        }
    }

}
