/*
 * Edits the user's nickname. The current value comes in as an intent extra, and a text watcher
 * keeps the trimmed length at 20 characters or fewer. The title bar's save text validates the
 * entry and submits it on the model copy through UserManager.modifyPersonalInfo. The activity is
 * that request's callback: success broadcasts UserInfoEvent and closes the screen, while failure
 * only hides the progress dialog. Views are found in onContentChanged, which setContentView
 * triggers, so onCreate can use them right away.
 */
package com.calsalio.usercenter.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.calsalio.account.api.LoginApi;
import com.calsalio.account.event.UserInfoEvent;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.base.AutoFocusBaseActivity;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.view.DefaultEditText;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.NetworkUtils;
import com.calsalio.device.R;

import de.greenrobot.event.EventBus;

public class NicknameActivity extends AutoFocusBaseActivity implements
        ICallback
{
    /**
     * The extra key is the simple name of UserInfoActivity, not of this class.
     * startNicknameActivity and initParams both use TAG, so they agree with each other.
     */
    public static final String TAG = UserInfoActivity.class.getSimpleName();

    private DefaultEditText mEditNickname;

    private Intent mIntent;

    private String mNickname;
    private UserManager mUserManger;
    private UserModel mUserModel;
    private UserModel mUserModelCopy;

    private CommonTopBar mCommonTopBar;

    public static void startNicknameActivity(Context mContext, String nickname)
    {
        Intent intent = new Intent(mContext, NicknameActivity.class);
        intent.putExtra(TAG, nickname);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.usercenter_activity_set_nickname);

        initTitleBar();

        initParams();

        // The watcher is added after initParams has set the incoming nickname, so that initial
        // text is not shortened even if it is longer than 20.
        bindView();
    }

    @Override
    public void onContentChanged(){
        mCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);

        mEditNickname = (DefaultEditText) findViewById(R.id.setnickname);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * 标题栏
     */
    public void initTitleBar() {
        mCommonTopBar.setTitle(R.string.setpersonalinfo_nickName);
        mCommonTopBar.setUpNavigateMode();
        // Passing this sends the save text's clicks to onClick, which matches them by the id
        // right_text.
        mCommonTopBar.setUpTextOption(-1, getResources().getString(R.string.save), this);
    }

    public void initParams()
    {
        // 用户信息管理器对象
        mUserManger = UserManager.getInstance();
        if (LoginApi.isLogin()) {
            mUserModel = mUserManger.getUserModel();
            mUserModelCopy = mUserModel.getCopyModel(mUserModel);
        }
        // 意图
        mIntent = getIntent();
        if (mIntent != null)
        {
            mNickname = mIntent.getStringExtra(TAG);
            mEditNickname.setText(mNickname);
            // Puts the cursor after the last character. An absent or empty nickname leaves it at
            // 0.
            mEditNickname.setSelection(TextUtils.isEmpty(mNickname)?0:mNickname.length());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.right_text) {
            saveNickname();
        }
    }

    private void bindView()
    {
        mEditNickname.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                String temp = s.toString();

                // Trimmed length is compared, so spaces at the ends are not counted: '  abc'
                // counts as 3.
                int length = temp.trim().length();
                int nameMax = 20;
                if (length > nameMax) {
                    // 删除最后一个字符
                    int last = s.length() - 1;
                    // Removes the last character of the whole text, wherever the edit was made.
                    // Deleting from afterTextChanged calls it again, so a paste that brings the
                    // trimmed length to 25 loses five trailing characters, one per pass with a
                    // toast each time, until 20 remain.
                    s.delete(last, last + 1);
                    CommonToast.showShortToast(mContext,
                            R.string.userinfo_nickname_toolong);
                }
            }
        });
    }
    private void saveNickname(){
        // The raw text is kept here, and the check below trims it, so text made only of spaces is
        // rejected.
        mNickname = mEditNickname.getText().toString();
        //昵称为空时提示
        if (TextUtils.isEmpty(mNickname.trim()))
        {
            CommonToast.showShortToast(mContext,
                    R.string.userinfo_nackname_empty);
            return;
        }
        //查询网络
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            // The trimmed name is put on the copy only after the network check passes. Without
            // network, nothing is changed or sent.
            mUserModelCopy.setUserName(mNickname.trim());
            showDialog();
            // 修改昵称
            mUserManger.modifyPersonalInfo(NicknameActivity.this, mUserModelCopy, -1);
        }else {
            CommonToast.showShortToast(mContext, R.string.prompt_network_week);
        }
    }

    @Override
    public void onSuccess(Object result, int id)
    {
        EventBus.getDefault().post(new UserInfoEvent());

        hideDialog();

        finish();
    }

    @Override
    public void onFailure(int errorCode, String message, int id)
    {
        // No message is shown on failure, and the screen stays open with the entered text.
        hideDialog();
    }
}
