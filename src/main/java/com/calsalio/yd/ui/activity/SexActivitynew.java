/*
 * Lets the logged-in user set their sex to code "1" or "2". onCreate enables the event bus, and
 * then setContentView triggers onContentChanged, which binds the views and click listeners that
 * initTopBar and initSexState use next. initSexState gets editModel from getCopyModel and ticks
 * the option named by the starting extra. A tap writes the chosen code into editModel and sends it
 * through UserManager.modifyPersonalInfo, with this activity as the callback. Success posts
 * UserInfoEvent and closes the screen.
 */
package com.calsalio.yd.ui.activity;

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
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonLoadingDialog;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.NetworkUtils;
import com.calsalio.usercenter.ui.SexActivity;
import com.calsalio.yd.R;
import com.calsalio.yd.ui.base.AutoFocusBaseAy;

import de.greenrobot.event.EventBus;

/**
 * 修改性别
 */
public class SexActivitynew extends AutoFocusBaseAy implements
        View.OnClickListener, ICallback {

    /**
     * The extra key is the simple name of usercenter's SexActivity, so start() and initSexState
     * use the same key.
     */
    public static final String sexExtraKey = SexActivity.class
            .getSimpleName();
    /**
     * 男 性别代码
     */
    private static final String SEX_MALE = "1";
    /**
     * 女 性别代码
     */
    private static final String SEX_FEMALE = "2";
    private Intent intent;
    CommonTopBar topBar;
    RelativeLayout maleLayout;
    RelativeLayout femaleLayout;
    ImageView maleImage;
    ImageView femaleImage;
    private UserManager userManager;
    private UserModel userModel;
    private UserModel editModel;
    private CommonLoadingDialog loadingDialog2;

    /**
     * Pass "1" or "2" as sex to pre-tick an option; any other value leaves both ticks as the
     * layout defines them.
     */
    public static void start(Context context, String sex) {
        Intent starter = new Intent(context, SexActivitynew.class);
        starter.putExtra(sexExtraKey, sex);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must be set before super.onCreate so the base class has it during its own setup.
        setEventBusEnabled(true);
        super.onCreate(savedInstanceState);
        // setContentView makes Android call onContentChanged, so the fields are bound before
        // initTopBar and initSexState run.
        setContentView(R.layout.account_activity_set_sex);
        initTopBar();
        initSexState();

    }

    @Override
    public void onContentChanged() {
        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        maleLayout = (RelativeLayout) findViewById(R.id.setsex_male);
        femaleLayout = (RelativeLayout) findViewById(R.id.setsex_female);
        maleImage = (ImageView) findViewById(R.id.setsex_ivMale);
        femaleImage = (ImageView) findViewById(R.id.setsex_ivFemale);

        bindClickListeners();
    }


    private void bindClickListeners() {
        maleLayout.setOnClickListener(this);
        femaleLayout.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * 初始化topBar信息
     */
    public void initTopBar() {
        topBar.setTitle(R.string.setpersonalinfo_sex);
        topBar.setUpNavigateMode();
    }


    /**
     * 初始化性别选择
     */
    public void initSexState() {
        userManager= UserManager.getInstance();
        if (LoginApi.isLogin()) {
            userModel = userManager.getUserModel();
            // editModel is the model that saveSex changes and submits; it is set only for a
            // logged-in user.
            editModel=userModel.getCopyModel(userModel);
        }
        intent = getIntent();
        if (intent != null) {
            String sex = intent.getStringExtra(sexExtraKey);
            // Only the two known codes change the ticks; null or other values leave them as they
            // are.
            if (SEX_MALE.equals(sex)) {
                maleImage.setVisibility(View.VISIBLE);
                femaleImage.setVisibility(View.INVISIBLE);
            } else
                if (SEX_FEMALE.equals(sex)) {
                maleImage.setVisibility(View.INVISIBLE);
                femaleImage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.setsex_male) {
            saveSex(SEX_MALE);

        } else if (id == R.id.setsex_female) {
            saveSex(SEX_FEMALE);
        }
    }
    private void saveSex(String sex){
        editModel.setSex(sex);
        // The loading dialog appears only when a network is available, but the request is sent
        // either way. dismissLoading in each callback closes the dialog.
        if(NetworkUtils.isNetworkAvailable(context)){
            showLoading(getResources().getString(R.string.setpersonalinfo_submmit));
        }
        // This activity is the callback, so the result arrives in onSuccess or onFailure below.
        userManager.modifyPersonalInfo(this, editModel, -1);

    }

    @Override
    public void onSuccess(Object o, int i) {
        // Posted before finishing so subscribers can refresh their profile data after the change.
        EventBus.getDefault().post(new UserInfoEvent());
        dismissLoading();
        finish();
    }

    @Override
    public void onFailure(int i, String s, int i1) {
        dismissLoading();
        CommonToast.showShortToast(context, s);
    }
}
