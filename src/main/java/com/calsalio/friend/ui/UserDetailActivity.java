/*
 * Shows one user, taking every display value from intent extras, with a single action button whose
 * action is chosen by its label. onCreate sets the name, label, sex icon, avatar and the
 * DisableButton state. When the button is enabled, its click handler compares the label with the
 * invite, add and authorization strings and calls the matching FriendManager method. A progress
 * dialog stays up until the callback returns.
 */
package com.calsalio.friend.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.base.BaseActivityWithProxyAndEventBus;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.device.R;
import com.calsalio.friend.manager.FriendManager;
import com.calsalio.friend.model.FriendModel;

/**
 * 搜索结果用户详细信息Activity
 */
public class UserDetailActivity extends BaseActivityWithProxyAndEventBus  {

    public static final String TAG = UserDetailActivity.class.getSimpleName();


    CommonTopBar topBar;

    /**
     * 用户昵称
     */
    TextView nicknameView;

    /**
     * 性别图标
     */
    ImageView sexView;

    /**
     * 用户头像
     */
    SimpleDraweeView avatarView;

    /**
     * 加到通讯录
     */
    Button addButton;

    /**
     * 启动UserDetailActivity
     *
     * @param mContext
     */
    public static void start(Context mContext, String deviceId) {
        // This entry point sets only DeviceId, so the name and label extras read in onCreate are
        // absent; the authorization branch uses DeviceId together with PhoneNumber.
        Intent itt = new Intent(mContext, UserDetailActivity.class);
        itt.putExtra("DeviceId", deviceId);
        mContext.startActivity(itt);
    }

    private Intent intent;

    /**
     * Both are read in readIntent, used only by the authorization branch, and null when the extra
     * is absent.
     */
    private String deviceId;
    private String phoneNumber;

    /**
     * Read from the DisableButton extra, which AddFriendActivity sets for the user's own account
     * or an existing friend.
     */
    boolean disableButton = false;


    /**
     * 获取组件
     */
    private void bindViews() {
        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        addButton = (Button) findViewById(R.id.friend_detail_add);
        nicknameView = (TextView) findViewById(R.id.friend_detail_nickname);
        sexView = (ImageView) findViewById(R.id.imageView_UserDetailSex);
        avatarView = (SimpleDraweeView) findViewById(R.id.user_center_avatar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_detail);

        bindViews();

        setupTopBar();

        readIntent();

        // Same view as nicknameView, looked up again.
        TextView nickname = (TextView) findViewById(R.id.friend_detail_nickname);
        nickname.setText(getIntent().getStringExtra("UserName"));

        addButton.setText(getIntent().getStringExtra("Button"));

        disableButton = getIntent().getBooleanExtra("DisableButton", false);

        // A disabled button is dimmed and made unclickable, and the click listener below is not
        // attached either.
        if (disableButton){
            addButton.setClickable(false);
            addButton.setAlpha(0.705f);
        }

        // "1" and "2" pick the sex icon and a matching default avatar; any other value hides the
        // icon and leaves the layout's avatar.
        if ("1".equals(getIntent().getStringExtra("Sex"))) {
            sexView.setImageResource(R.drawable.friend_add_male);
            avatarView.setImageResource(R.drawable.sliding_avatar);
        } else if ("2".equals(getIntent().getStringExtra("Sex"))) {
            sexView.setImageResource(R.drawable.friend_add_female);
            avatarView.setImageResource(R.drawable.slide_avatar_femail);
        } else {
            sexView.setVisibility(View.INVISIBLE);
        }

        String avatar = getIntent().getStringExtra("Avatar");
        // A non-empty avatar URI replaces the default avatar chosen above.
        if (!TextUtils.isEmpty(avatar)) {
            avatarView.setImageURI(Uri.parse(avatar));
        }
        if (!disableButton) {

            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The action follows the label text, so the label strings put by the caller
                    // must equal these resources exactly. account is the displayed name, which on
                    // the invite path is the account the user typed.
                    String buttonText = addButton.getText().toString();
                    String account = nicknameView.getText().toString();
                    showDialog();
                    if (buttonText.equals(getString(R.string.invite))) {
                        ICallback callback = new ICallback() {
                            @Override
                            public void onSuccess(Object data, int flag) {
                                final String result = (String) data;
                                hideDialog();
                                CommonToast.showShortToast(mContext, getResources().getString(R.string.invite_success));
                            }

                            @Override
                            public void onFailure(int errorNo, String strMsg, int flag) {
                                hideDialog();
                                CommonToast.showShortToast(mContext, strMsg);
                            }
                        };
                        FriendManager.getInstance().inviteFriend(callback, account);
                    } else if (buttonText.equals(getString(R.string.add))) {
                        ICallback callback = new ICallback() {
                            @Override
                            public void onSuccess(Object data, int flag) {
                                final String result = (String) data;
                                hideDialog();
                                CommonToast.showShortToast(mContext, getResources().getString(R.string.invite_sending));
                            }

                            @Override
                            public void onFailure(int errorNo, String strMsg, int flag) {
                                hideDialog();
                                if (!TextUtils.isEmpty(strMsg)) {
                                    CommonToast.showShortToast(mContext, strMsg);
                                }
                            }
                        };
                        // The "friend" extra is put only by a successful search in
                        // AddFriendActivity, which is also the case that produces the add label.
                        FriendModel friendModel = toFriendModel((UserModel) getIntent().getSerializableExtra("friend"));
                        FriendManager.getInstance().addFriend(callback, friendModel);
                    } else if (buttonText.equals(getString(R.string.authorization))) {
                        ICallback callback = new ICallback() {
                            @Override
                            public void onSuccess(Object data, int flag) {
                                final String result = (String) data;
                                hideDialog();
                                CommonToast.showShortToast(mContext, getString(R.string.send_author_invite_success));
                            }

                            @Override
                            public void onFailure(int errorNo, String strMsg, int flag) {
                                hideDialog();
                                if (!TextUtils.isEmpty(strMsg)) {
                                    CommonToast.showShortToast(mContext, strMsg);
                                }
                            }
                        };
                        // Uses the DeviceId and PhoneNumber read in readIntent.
                        FriendManager.getInstance().deviceAuthInvite(callback, deviceId, phoneNumber);
                    }
                }
            });
        }

    }

    private void readIntent(){
        intent = getIntent();
        if (intent != null){
            deviceId = intent.getStringExtra("DeviceId");
            phoneNumber = intent.getStringExtra("PhoneNumber");
        }
    }

    /**
     * Copies the profile fields from the UserModel and starts the authorized device count at "0";
     * userModel must not be null.
     */
    private FriendModel toFriendModel(UserModel userModel) {
        FriendModel friendModel = new FriendModel();
        friendModel.setFriendId(userModel.getUserId());
        friendModel.setFriendName(userModel.getUserName());
        friendModel.setAvatar(userModel.getAvatar());
        friendModel.setBirthday(userModel.getBirthday());
        friendModel.setAuthDeviceCount("0");
        friendModel.setCity(userModel.getCity());
        friendModel.setHeight(userModel.getHeight());
        friendModel.setSex(userModel.getSex());
        friendModel.setWeight(userModel.getWeight());
        return friendModel;
    }

    /**
     * 设置TopBar
     */
    public void setupTopBar() {
        topBar.setTitle(R.string.details);
        topBar.setUpNavigateMode();
    }
}
