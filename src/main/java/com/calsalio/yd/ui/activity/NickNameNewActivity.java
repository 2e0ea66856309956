/*
 * Lets a logged-in user edit their nickname. The screen starts with the text passed in the launch
 * intent. A text watcher keeps the trimmed text at no more than 20 characters. Save sends the
 * edited user model through UserManager.modifyPersonalInfo with this activity as the callback. On
 * success it posts a UserInfoEvent and closes; on failure it stays open so the user can retry.
 */
package com.calsalio.yd.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.calsalio.account.api.LoginApi;
import com.calsalio.account.event.UserInfoEvent;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.view.DefaultEditText;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.NetworkUtils;
import com.calsalio.usercenter.ui.UserInfoActivity;
import com.calsalio.yd.R;
import com.calsalio.yd.ui.base.AutoFocusBaseAy;

import de.greenrobot.event.EventBus;

public class NickNameNewActivity extends AutoFocusBaseAy implements View.OnClickListener, ICallback {

    /**
     * The account argument is stored under EXTRA_KEY, and loadUserInfo reads it back as the
     * initial nickname text.
     */
    public static void start(Context context, String account) {
        Intent intent = new Intent(context, NickNameNewActivity.class);
        intent.putExtra(EXTRA_KEY, account);
        context.startActivity(intent);
    }

    public static final String EXTRA_KEY = UserInfoActivity.class.getSimpleName();

    private CommonTopBar topBar;
    private DefaultEditText nickEdit;
    private UserManager userManager;
    private UserModel userModel;
    /**
     * The model returned by getCopyModel is the one that gets the new name and is sent to the
     * server.
     */
    private UserModel copyModel;
    private Intent intent;
    private String nickName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setEventBusEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_activity_set_nickname);
        initTopBar();
        loadUserInfo();
        addNicknameWatcher();
    }

    /**
     * setContentView triggers this callback, so topBar and nickEdit are bound before initTopBar
     * and loadUserInfo use them.
     */
    @Override
    public void onContentChanged() {
        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        nickEdit = (DefaultEditText) findViewById(R.id.setnickname);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void initTopBar() {
        topBar.setTitle(R.string.setpersonalinfo_nickName);
        topBar.setUpNavigateMode();
        // Registers this activity as the listener for the save text; onClick acts only on the
        // right_text id.
        topBar.setUpTextOption(-1, getResources().getString(R.string.save), this);
    }

    public void loadUserInfo() {
        userManager = UserManager.getInstance();
        if (LoginApi.isLogin()) {
            userModel = userManager.getUserModel();
            copyModel = userModel.getCopyModel(userModel);
        }
        intent = getIntent();
        if (null != intent) {
            nickName = intent.getStringExtra(NickNameNewActivity.EXTRA_KEY);
            nickEdit.setText(nickName);
            // Puts the cursor after the last character, or at 0 when the name is empty.
            nickEdit.setSelection(TextUtils.isEmpty(nickName) ? 0 : nickName.length());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.right_text) {// 保存
            saveNickname();
        }
    }

    private void addNicknameWatcher() {
        nickEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the trimmed text, so spaces at either end do not count. Each pass removes
                // the last character, not necessarily the one just typed, and the deletion
                // triggers this callback again. A pasted 22-character name therefore drops to 21,
                // then to 20, and stops.
                if (s.toString().trim().length() > 20) {
                    int selectionStart = s.length() - 1;
                    s.delete(selectionStart, selectionStart + 1);
                    CommonToast.showShortToast(context, R.string.userinfo_nickname_toolong);
                }
            }
        });
    }

    /**
     * Rejects names that are empty after trimming, then checks the network before submitting. The
     * trimmed name is what gets saved.
     */
    private void saveNickname() {
        nickName = nickEdit.getText().toString();
        if (TextUtils.isEmpty(nickName.trim())) {
            CommonToast.showShortToast(context, R.string.userinfo_nackname_empty);
        } else if (NetworkUtils.isNetworkAvailable(context)) {
            copyModel.setUserName(nickName.trim());
            showLoading("正在提交中...");
            userManager.modifyPersonalInfo(this, copyModel, -1);
        } else {
            CommonToast.showShortToast(context, R.string.prompt_network_week);
        }

    }

    @Override
    public void onSuccess(Object result, int errCodeReturn) {
        // Posting UserInfoEvent lets other screens subscribed on the default EventBus refresh the
        // user info before this screen closes.
        EventBus.getDefault().post(new UserInfoEvent());
        dismissLoading();
        finish();
    }

    @Override
    public void onFailure(int code, String errorMsg, int flag) {
        dismissLoading();
        // Shows the server message only when there is one; otherwise the failure is silent apart
        // from closing the loading indicator.
        if (!TextUtils.isEmpty(errorMsg)) {
            Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
        }
    }
}
