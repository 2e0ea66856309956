/*
 * Lets the user look up another account by phone number or email and opens UserDetailActivity to
 * show the result. onCreate takes the caller's friend list from EXTRA_DATA, binds the views and
 * wires the listeners. The text watcher keeps validInput and the button label in step with the
 * typed text; both the Enter key and the button click lead into searchAccount. searchAccount shows
 * a progress dialog, asks UserManager to search, and in the callback picks the label and
 * DisableButton flag for the detail screen: own account, already a friend, or addable. A failure
 * with one specific error number opens the detail screen with an invite label instead.
 */
package com.calsalio.friend.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.base.BaseActivityWithProxyAndEventBus;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.view.DefaultEditText;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.device.R;
import com.calsalio.friend.model.FriendModel;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * 添加好友Activity
 */
public class AddFriendActivity extends BaseActivityWithProxyAndEventBus {

    CommonTopBar topBar;



    /**
     * 输入框
     */
    DefaultEditText searchEdit;

    /**
     * 搜索键
     */
    Button searchButton;

    /**
     * Set only by the text watcher: true while the text is non-empty and passes the phone or email
     * check. onClick reads it to choose between searching and clearing the field.
     */
    private boolean validInput = false;
    /**
     * Friend list received through EXTRA_DATA; stays null when started through the one-argument
     * start, and then the already-added check in searchAccount is skipped.
     */
    List<FriendModel> existingFriends = null;

    /**
     * 启动AddFriendActivity
     *
     * @param mContext
     */
    public static void start(Context mContext) {
        Intent itt = new Intent(mContext, AddFriendActivity.class);
        mContext.startActivity(itt);
    }

    public static final String EXTRA_DATA = "DATA";

    /**
     * onCreate casts the extra to List<FriendModel>, so callers must pass a serializable list of
     * FriendModel; FriendListActivity passes an ArrayList copy.
     */
    public static void start(Context mContext, Serializable data) {
        Intent itt = new Intent(mContext, AddFriendActivity.class);
        itt.putExtra(EXTRA_DATA, data);
        mContext.startActivity(itt);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_add);

        // Unchecked cast; getSerializableExtra returns null when no extra was put, which leaves
        // existingFriends null.
        existingFriends = (List<FriendModel>) getIntent().getSerializableExtra(EXTRA_DATA);

        initViews();

        setListeners();

        // topBar is assigned in initViews, so this call must come after it.
        setupTopBar();
    }

    /**
     * 获取组件
     */
    private void initViews() {
        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        searchEdit = (DefaultEditText) findViewById(R.id.add_friend_edittext);
        searchButton = (Button) findViewById(R.id.btn_add_friend_search);

    }

    public static final String TAG = AddFriendActivity.class.getSimpleName();

    /**
     * 绑定监听器
     */
    private void setListeners() {
        // Clicks are routed to the onClick override at the end of this class.
        searchButton.setOnClickListener(this);

        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                if (keyCode == KeyEvent.KEYCODE_ENTER) {  //判断是否是“ENTER”键
                    if (event.getAction() == KeyEvent.ACTION_UP) {  //判断是否是按键抬起的动作
                        String account = searchEdit.getText().toString();
                        // Checks the raw text directly rather than validInput, so Enter searches
                        // on its own; invalid text only shows a format-error toast.
                        if (StringUtils.isPhoneNum(account)|| StringUtils.isEmail(account)){
                            searchAccount(account);
                        }else {
                            CommonToast.showShortToast(mContext,getResources().getString(R.string.common_account_format_wrong));
                        }
                    }
                    // Returns true for both press and release of Enter so the key is consumed,
                    // while the search runs only on release: one press gives one search.
                    result = true;
                }
                return result;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty or invalid text turns the button into cancel, and clicking it then clears
                // the field. Example: typing "abc" gives the cancel label and validInput false.
                if (s.length() > 0) {
                    if (StringUtils.isPhoneNum(s.toString()) || StringUtils.isEmail(s.toString())) {
                        searchButton.setText(getString(R.string.friend_search));
                        validInput = true;
                    } else {
                        searchButton.setText(getString(R.string.common_cancel));
                        validInput = false;
                    }
                } else {
                    searchButton.setText(getString(R.string.common_cancel));
                    validInput = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The progress dialog opened here is closed in both callback branches before anything else is
     * shown.
     */
    private void searchAccount(String account){
        showDialog(getResources().getString(R.string.friend_finding));
        ICallback callback = new ICallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                final UserModel userModel = (UserModel) data;
                hideDialog();
                // A successful search that returns null data is treated as "user does not exist".
                if (userModel == null){
                    CommonToast.showShortToast(mContext,getResources().getString(R.string.friend_user_notexist));
                }else {
                    Intent itt = new Intent(AddFriendActivity.this, UserDetailActivity.class);
                    // The whole UserModel goes under "friend" because UserDetailActivity builds
                    // the FriendModel from it when adding; the other extras only fill the display.
                    itt.putExtra("friend", userModel);
                    itt.putExtra("UserName", userModel.getUserName());
                    itt.putExtra("Sex", userModel.getSex());
                    // A null city is sent as an empty string.
                    itt.putExtra("Location", (userModel.getCity() == null) ? "" : userModel.getCity());
                    itt.putExtra("Id", userModel.getUserId());
                    // Default label. UserDetailActivity picks its action by comparing the button
                    // text, so this label makes its button send a friend request.
                    itt.putExtra("Button", getString(R.string.add));
                    itt.putExtra("Avatar", userModel.getAvatar());

                    boolean disableButton = false;
                    UserModel selfModel = UserManager.getInstance().getUserModel();

                    // If no own user model is available, the self check is skipped.
                    if (selfModel != null){
                        if (userModel.getUserId().equals(selfModel.getUserId())){
                            itt.putExtra("Button", getString(R.string.cannot_add_self));
                            disableButton = true;
                        }
                    }

                    // The self check takes precedence; the friend scan runs only when it did not
                    // already disable the button, and stops at the first friendId equal to the
                    // found user id.
                    if (!disableButton && existingFriends != null && existingFriends.size() > 0){
                        for (FriendModel model : existingFriends){
                            if (userModel.getUserId().equals(model.getFriendId())){
                                itt.putExtra("Button", getString(R.string.added));
                                disableButton = true;
                                break;
                            }
                        }

                    }

                    // DisableButton is put only when true; UserDetailActivity reads it with a
                    // default of false.
                    if (disableButton){
                        itt.putExtra("DisableButton", true);
                    }
                    startActivity(itt);
                }

            }

            @Override
            public void onFailure(int errorNo, String strMsg, int flag) {
                hideDialog();
                // The intent is built on every failure but started only for the one error number;
                // other failures just show the server message.
                Intent itt = new Intent(AddFriendActivity.this, UserDetailActivity.class);
                CommonToast.showShortToast(mContext, strMsg);
                if (errorNo == 100021004) {
                    // The typed account is passed as UserName; UserDetailActivity shows it as the
                    // nickname and sends it to inviteFriend when the invite button is clicked.
                    itt.putExtra("UserName", searchEdit.getText().toString());
                    itt.putExtra("Button", getString(R.string.invite));
                    startActivity(itt);
                }
            }
        };

        UserManager.getInstance().searchByAccount(callback,account);
    }

    /**
     * 设置TopBar
     */
    public void setupTopBar() {
        topBar.setTitle(R.string.add_friend);
        topBar.setUpNavigateMode();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_add_friend_search) {
            if (validInput){
                searchAccount(searchEdit.getText().toString());
            }else {
                // Clearing the text fires the text watcher, which keeps the cancel label and
                // validInput false.
                searchEdit.setText("");
            }

        }
    }


}
