/*
 * Shows the signed-in account's phone, email and login type, and routes taps to the screens that
 * change them. setContentView in onCreate triggers onContentChanged, which finds the views.
 * initParams then reads the cached UserModel from UserManager and the stored login type, and
 * getBindList asks the server for third-party bindings in the background. Both freshUI overloads
 * write to the same screen: the UserModel one fills the text rows and sets loginType, which the
 * list one later reads to decide whether the change-password row is shown.
 */
package com.calsalio.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.calsalio.account.api.ThirdPartyApi;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.AccountBindModel;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.base.BaseActivityWithProxyAndEventBus;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.ItemLinearLayout;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.device.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AccountSafeActivity extends BaseActivityWithProxyAndEventBus implements View.OnClickListener {

    public static final String TAG = AccountSafeActivity.class.getSimpleName();
    //UI
    private ItemLinearLayout mMobileItemLinearLayout;
    private ItemLinearLayout mEmailItemLinearLayout;
    private ItemLinearLayout mPwdItemLinearLayout;
    private LinearLayout mChangePwdLinearLayout;

    private ItemLinearLayout mLoginTypeItemLinearLayout;
    private TextView mTViewPhone;
    private TextView mTViewEmail;
    private TextView mTViewLoginType;
    private ItemLinearLayout mBindItemLinearLayout;
    

    private CommonTopBar mCommonTopBar;

    private UserManager mUserManager;

    private UserModel mUserModel;
    private String mPhone;
    private String mEmail;
    /**
     * Display names from the login_types array, indexed by login type minus one; they are loaded
     * in initParams before freshUI reads them.
     */
    private String[] mLoginTypes;
    /**
     * Login type read from SharedPreferences, set only in freshUI(UserModel); it stays 0 when no
     * user model is cached.
     */
    private int loginType;
    /**
     * Starts empty so a tap on the bind row before the server answers passes an empty list rather
     * than null.
     */
    private List<AccountBindModel> mBindList = new ArrayList<>();

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, an instance already in the task comes to the front and the
     * activities above it are closed, instead of a second copy being stacked.
     */
    public static void startAccountSafeActivity(Context context) {
        Intent intent = new Intent(context, AccountSafeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_accountsafe);
        // setContentView has already run onContentChanged, so the view fields are assigned from
        // here on. initParams runs before getBindList, so freshUI(UserModel) has set loginType
        // before the bind-list callback reads it.
        initTitleBar();
        initParams();
        bindView();
        getBindList();
    }

    private void getBindList() {
        // Request id -1 is passed through to the callback; a failure is ignored, leaving the list
        // and row visibility as they were.
        ThirdPartyApi.listThirdBindings(new ICallback<String>() {
            @Override
            public void onSuccess(String info, int id) {
                // An empty response skips parsing and leaves mBindList and the screen unchanged.
                if(!TextUtils.isEmpty(info)) {
                    Type type = new TypeToken<List<AccountBindModel>>() {
                    }.getType();
                    // TypeToken captures the generic List<AccountBindModel> type, which Gson needs
                    // in order to build model objects instead of plain maps.
                    mBindList = GsonUtil.getGsonInstance().fromJson(info, type);
                    freshUI(mBindList);
                    LogUtils.e("绑定关系列表："+mBindList.size()+","+mBindList.toString());
                }
            }

            @Override
            public void onFailure(int errorId, String errorMessage, int id) {

            }
        }, -1);
    }


    private void freshUI(List<AccountBindModel> bindModels) {
        // Login types 1 and 2 show the change-password row whatever the bindings are.
        if(loginType==1
                ||loginType==2){
            mChangePwdLinearLayout.setVisibility(View.VISIBLE);

        }else{

            // A null or empty list changes nothing. Otherwise each entry sets the visibility in
            // turn, so the last entry decides: for types [7, 3] the row ends GONE, and for [3, 6]
            // it ends VISIBLE.
            if(bindModels != null && bindModels.size() > 0) {
                for(AccountBindModel bindModel : bindModels) {
                    int type = bindModel.getType();
                    if (type == 6
                            || type == 7) {
                        mChangePwdLinearLayout.setVisibility(View.VISIBLE);
                    } else {
                        mChangePwdLinearLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * The framework calls this when setContentView replaces the content, so these lookups run
     * inside onCreate before initTitleBar.
     */
    @Override
    public void onContentChanged() {
        mMobileItemLinearLayout = (ItemLinearLayout) findViewById(R.id.accountsafe_mobile);
        mEmailItemLinearLayout = (ItemLinearLayout) findViewById(R.id.accountsafe_email);
        mPwdItemLinearLayout = (ItemLinearLayout) findViewById(R.id.accountsafe_pwd);
        mCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        mLoginTypeItemLinearLayout = (ItemLinearLayout) findViewById(R.id.login_type);
        mBindItemLinearLayout = (ItemLinearLayout) findViewById(R.id.accountsafe_bind);
        mChangePwdLinearLayout = (LinearLayout) findViewById(R.id.ll_change_pwd);

    }

    private void bindView() {
        mMobileItemLinearLayout.setOnClickListener(this);
        mEmailItemLinearLayout.setOnClickListener(this);
        mPwdItemLinearLayout.setOnClickListener(this);
        mBindItemLinearLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The phone and email rows need the cached user model and do nothing without one; the raw
        // model value is passed, not the placeholder text shown on screen.
        if (id == R.id.accountsafe_mobile) {
            if (mUserModel != null) {
                // Type 7 goes with the phone row and 8 with the email row, the same pairing
                // ChangePhoneEmailActivity uses.
                jumpToTarget(mUserModel.getPhone(),7);
            }
        } else if (id == R.id.accountsafe_email) {
            if (mUserModel != null) {
                jumpToTarget(mUserModel.getEmail(),8);
            }
        } else if (id == R.id.accountsafe_pwd) {
            ChangePwdActivity.startChangePwdActivity(mContext);
        } else if (id == R.id.accountsafe_bind) {
            AccountBindListActivity.start(mContext, mBindList);
        }
    }

    private void jumpToTarget(String phone, int type) {
        // A bound value opens the change screen for it; an empty one goes to SetPwdActivity with
        // that empty value and the given type.
        if (!TextUtils.isEmpty(phone)) {
                ChangePhoneEmailActivity.startChangePhoneEmailActivity(mContext, phone);
        } else {
            //设置密码
            SetPwdActivity.start(mContext, phone, null, type);
        }
    }

    public void initTitleBar() {
        mCommonTopBar.setTitle(R.string.set_account_safe);
        mCommonTopBar.setUpNavigateMode();
    }

    public void initParams() {
        // initView and initLoginTypes must run before freshUI, which writes to the looked-up
        // TextViews and indexes mLoginTypes.
        initView();
        initLoginTypes();
        mUserManager = UserManager.getInstance();
        mUserModel = mUserManager.getUserModel();
        freshUI(mUserModel);
    }

    private void initLoginTypes() {
        mLoginTypes = getResources().getStringArray(R.array.login_types);
    }
    private void initView() {
        // Takes child 3 of the row's first RelativeLayout as the value TextView, so this depends
        // on the ItemLinearLayout child order; a different layout would make these casts fail.
        mTViewPhone = (TextView)((RelativeLayout)mMobileItemLinearLayout.getChildAt(0)).getChildAt(3);
        mTViewEmail = (TextView)((RelativeLayout)mEmailItemLinearLayout.getChildAt(0)).getChildAt(3);
        mTViewLoginType = (TextView)((RelativeLayout)mLoginTypeItemLinearLayout.getChildAt(0)).getChildAt(3);
    }

    private void freshUI(UserModel model) {
        // With no cached user, the rows keep their layout text and loginType stays 0.
        if (model != null) {
            mPhone = model.getPhone();
            mEmail = model.getEmail();
            String tip = getResources().getString(R.string.account_safe_unbind);
            // An empty phone or email is replaced by the unbound tip string; the substitution
            // lives only in mPhone and mEmail, not in the model.
            if (TextUtils.isEmpty(mPhone)) {
                mPhone = tip;
            }
            mTViewPhone.setText(mPhone);
            if (TextUtils.isEmpty(mEmail)) {
                mEmail = tip;
            }
            mTViewEmail.setText(mEmail);
            loginType = SharePreferencesUtil.getInt(mContext, "loginType");
            String loginTypeText = "";
            // Types 1 to 4 map to array entries 0 to 3; any other value shows empty text.
            if(loginType == 1) {
                loginTypeText = mLoginTypes[0];
            } else if(loginType == 2) {
                loginTypeText = mLoginTypes[1];
            } else if(loginType == 3) {
                loginTypeText = mLoginTypes[2];
            } else if(loginType == 4) {
                loginTypeText = mLoginTypes[3];
            }
            mTViewLoginType.setText(loginTypeText);
        }

    }

}
