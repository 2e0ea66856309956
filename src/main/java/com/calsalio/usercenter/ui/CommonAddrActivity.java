/*
 * Edits the user's address. The current value arrives as an intent extra and is shown in a text
 * field limited to 50 trimmed characters, with a label that counts the characters left. On the
 * title bar's save text, the address is written onto the user model and sent through
 * UserManager.modifyPersonalInfo. The activity is the callback for that request: success
 * broadcasts UserInfoEvent and closes the screen, while failure hides the progress dialog and
 * toasts the message. Views are found in onContentChanged, which setContentView triggers, so
 * onCreate can set them up right after.
 */
package com.calsalio.usercenter.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calsalio.account.api.LoginApi;
import com.calsalio.account.event.UserInfoEvent;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.base.AutoFocusBaseActivity;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.NetworkUtils;
import com.calsalio.device.R;

import de.greenrobot.event.EventBus;

public class CommonAddrActivity extends AutoFocusBaseActivity implements ICallback {
    /**
     * Intent extra key for the address, used by both startCommonAddrActivity and initParams.
     */
    public static final String TAG = CommonAddrActivity.class.getSimpleName();

    private Intent mIntent;
    EditText mViewAddr;

    private String mAddr;
    private UserModel mUserModel;
    private UserManager mUserManager;

    TextView mViewCount;

    private static final int TEXT_MAX_LENGTH = 50;

    CommonTopBar mCommonTopBar;

    private TextWatcher mTextWatcher = new TextWatcher() {
        // Holds the whole text as it was before the current edit, so an edit that goes over the
        // limit can be undone.
        String temp = "";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s.toString();// 纪录修改之前的值
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Counts trimmed text, so leading and trailing spaces are not counted. With 30
            // characters the counter shows 20, and a 51st character takes the first branch.
            int length = mViewAddr.getText().toString().trim().length();

            if (length > TEXT_MAX_LENGTH) {
                CommonToast.showShortToast(mContext,
                        R.string.userinfo_addr_toolong);

                // Restoring the old text fires this watcher again. That text is within the limit,
                // so the nested call only refreshes the counter. The cursor then moves to the end
                // of the trimmed text.
                mViewAddr.setText(temp);
                mViewAddr.setSelection(mViewAddr.getText().toString().trim().length());
            } else if (length <= TEXT_MAX_LENGTH) {
                mViewCount.setText((TEXT_MAX_LENGTH - length) + "");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public static void startCommonAddrActivity(Context mContext, String addr) {
        Intent intent = new Intent(mContext, CommonAddrActivity.class);
        intent.putExtra(TAG, addr);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.account_activity_addr);

        initTitleBar();
        bindView();
        initParams();
    }

    @Override
    public void onContentChanged() {
        mCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);

        mViewAddr = (EditText) findViewById(R.id.addr_set);
        mViewCount = (TextView) findViewById(R.id.set_tv_count);
    }

    private void bindView() {
        mViewAddr.addTextChangedListener(mTextWatcher);

        mViewAddr.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consumes Enter key events, so the field takes no newline or editor action from
                // them. Other actions keep their default handling.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // right_text is the save text that initTitleBar sets up on the title bar.
        if (v.getId() == R.id.right_text) {
            // The check is on trimmed text, so text of only spaces is treated as empty.
            if (TextUtils.isEmpty(mViewAddr.getText().toString().trim())) {
                CommonToast.showShortToast(mContext,
                        R.string.setpersonalinfo_setAddr);
            } else {
                // 查询网络是否链接
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    // Only the progress dialog depends on the network check. The request below is
                    // made either way.
                    showDialog(getResources().getString(
                            R.string.setpersonalinfo_submmit));
                }
                // 修改个人信息操作
                mUserModel = mUserModel.getCopyModel(mUserModel);
                // The trimmed text is stored on the object returned by getCopyModel, which has
                // just replaced mUserModel. The value -1 is passed as the request id.
                mUserModel.setAddress(mViewAddr.getText().toString().trim());
                mUserManager.modifyPersonalInfo(CommonAddrActivity.this, mUserModel, -1);
            }
        }
    }

    /**
     * 标题栏
     */
    public void initTitleBar() {
        mCommonTopBar.setTitle(R.string.userinfo_address);
        mCommonTopBar.setUpNavigateMode();
        mCommonTopBar.setUpTextOption(-1, getResources().getString(R.string.save));
    }

    public void initParams() {
        mUserManager = UserManager.getInstance();
        // mUserModel is set only for a logged-in user, and saving calls a method on it, so the
        // screen expects to be opened while logged in.
        if (LoginApi.isLogin()) {
            mUserModel = mUserManager.getUserModel();
        }
        mIntent = getIntent();
        if (mIntent != null) {
            mAddr = mIntent.getStringExtra(TAG);
            // bindView has already added the watcher, so setting the text here updates the counter
            // for the incoming address at once.
            mViewAddr.setText(mAddr);
        }
    }

    @Override
    public void onSuccess(Object result, int id) {
        // Subscribers to UserInfoEvent on the default bus are told the profile changed before this
        // screen closes.
        EventBus.getDefault().post(new UserInfoEvent());
        hideDialog();
        finish();
    }

    @Override
    public void onFailure(int errorCode, String message, int id) {
        hideDialog();

        CommonToast.showShortToast(mContext, message);
    }
}
