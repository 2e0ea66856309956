/*
 * Takes a phone number or email, looks the account up through UserManager, and opens
 * UserDetailActivity. When the account is found, the screen gets the found user's details and an
 * authorize label. When the lookup fails, it gets the typed account marked "unregistered" and an
 * invite label. The device id this screen was started with is forwarded only on the found path.
 * The button is disabled while the lookup runs and re-enabled in both callbacks to block repeat
 * taps.
 */
package com.calsalio.device.ui.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.base.BaseActivity;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.device.R;
import com.calsalio.friend.ui.UserDetailActivity;

/**
 * 输入授权用户的账户信息，进行授权
 */
public class AuthorizationActivity extends BaseActivity {

    private CommonTopBar mActionBar;
    /**
     * This is a field so the lookup callbacks can re-enable the button.
     */
    private View button;
    private EditText mEditText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_authorization);
        initView();
        // initTopBar runs after initView because it uses the mActionBar found there.
        initTopBar();
    }

    private void initView() {
        mActionBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        mEditText = (EditText) findViewById(R.id.editText_Authorization);
    }

    private void initTopBar() {
        mActionBar.setTitle(R.string.authorization);//授权页面
        mActionBar.setUpNavigateMode();
        button = findViewById(R.id.button_authorization);
        // The activity itself handles this button's click in onClick.
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_authorization:
                // account is final so both lookup callbacks can read it.
                final String account = mEditText.getText().toString();
                // Only input that passes the phone or email check reaches the server; anything
                // else only shows a format error.
                if (StringUtils.isPhoneNum(account) || StringUtils.isEmail(account)) {
                    button.setEnabled(false);
                    UserManager.getInstance().searchByAccount(new ICallback<UserModel>() {
                        @Override
                        public void onSuccess(UserModel userModel, int i) {
                            Intent intent = new Intent(AuthorizationActivity.this, UserDetailActivity.class);
                            intent.putExtra("UserName", userModel.getUserName());
                            // "PhoneNumber" carries whatever was typed, so an email address also
                            // travels under this key.
                            intent.putExtra("PhoneNumber", account);
                            intent.putExtra("DeviceId",getIntent().getStringExtra("DeviceId"));
                            intent.putExtra("Location", userModel.getCity());
                            intent.putExtra("Avatar", userModel.getAvatar());
                            intent.putExtra("Id", userModel.getUserId());
                            // This label tells the detail screen to offer authorization rather
                            // than an invitation.
                            intent.putExtra("Button", getString(R.string.authorization));
                            startActivity(intent);
                            button.setEnabled(true);
                        }

                        @Override
                        public void onFailure(int i, String s, int i1) {
                            Intent intent = new Intent(AuthorizationActivity.this, UserDetailActivity.class);
                            // The lookup's failure message is shown, and the detail screen still
                            // opens so the account can be invited.
                            Toast.makeText(AuthorizationActivity.this, s, Toast.LENGTH_SHORT).show();
                            // On this path the typed account is sent as the user name, and no id,
                            // avatar or device id is added.
                            intent.putExtra("UserName", account);
                            intent.putExtra("Location", "unregistered");
                            intent.putExtra("Button", getString(R.string.invite));

                            startActivity(intent);
                            button.setEnabled(true);
                        }
                    }, account);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.common_account_format_wrong), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


}
