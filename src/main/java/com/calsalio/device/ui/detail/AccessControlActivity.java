/*
 * Shows the users authorized on one device, removes one when its row is slid and deleted, and
 * opens the authorization screen from the top bar's add icon. The device id arrives as the
 * "DeviceId" extra, is kept in mDeviceId, and goes into every DeviceAuthManager request and to the
 * next screen. onCreate builds the views and adapter before pullAuthUsers runs, because the fetch
 * callback writes into mAdapter. mUserList is the list the adapter reads. The fetch replaces it,
 * and deletion removes from it by the row position the list view reports.
 */
package com.calsalio.device.ui.detail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.common.base.BaseActivity;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.LeftSlideListView;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.device.R;
import com.calsalio.device.biz.DeviceAuthManager;
import com.calsalio.device.model.DeviceUserModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 访问授权
 * 可进行添加授权
 */

public class AccessControlActivity extends BaseActivity  implements LeftSlideListView.OnItemDeleteListener {

    /**
     * Starts as an empty string so it is non-null before onCreate. getStringExtra sets it to null
     * if the extra is absent.
     */
    String mDeviceId = "";
    private AuthUserAdapter mAdapter;
    /**
     * After each updateData the adapter holds this same list object, so an index here matches a
     * row in the list view.
     */
    List<DeviceUserModel> mUserList = new ArrayList<>();


    LeftSlideListView mListView;
    CommonTopBar mActionBar;
    ArrayList<Map<String, Object>> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mDeviceId = intent.getStringExtra("DeviceId");
        setContentView(R.layout.activity_device_access_control);
        // This must run before pullAuthUsers, since the fetch callback dereferences mAdapter.
        initView();

       pullAuthUsers();
    }

    public void pullAuthUsers() {
        // Both callbacks call hideDialog, so the dialog closes whether the fetch succeeds or
        // fails.
        showDialog();
        DeviceAuthManager.getInstance().getDeviceAuthUser(new ICallback<List<DeviceUserModel>>() {
            @Override
            public void onSuccess(List<DeviceUserModel> deviceUserModels, int responseCode) {
                hideDialog();
                // The list reference is replaced, not copied, and the adapter is pointed at the
                // same object so later deletions by position stay in step with the rows.
                mUserList=deviceUserModels;
                mAdapter.updateData(mUserList);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String msg, int errorCode) {
                hideDialog();
                CommonToast.showShortToast(mContext, msg);
            }
        }, mDeviceId);
    }

    private void initView() {
        mActionBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        mListView = (LeftSlideListView) findViewById(R.id.listView_accessControl);
        // The activity itself is passed as the listener for the add icon.
        mActionBar.setUpImgOption(R.drawable.icon_add_clife, this);
        mActionBar.setTitle(R.string.access_control);//权限管理
        mActionBar.setUpNavigateMode();

        //为ListView绑定适配器
        mAdapter = new AuthUserAdapter(this, mUserList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemDeleteListener(this);
    }

    public static class AuthUserAdapter extends BaseAdapter {
        Context mContext;

        List<DeviceUserModel> mData;

        public AuthUserAdapter(Context mContext, List<DeviceUserModel> mData) {
            this.mContext = mContext;
            this.mData = mData;
            // A null list becomes an empty one, so getCount returns 0 instead of throwing.
            if (this.mData == null) {
                this.mData = new ArrayList<>();
            }
        }

        public void updateData(List<DeviceUserModel> mData) {
            this.mData = mData;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, so ids are not stable across updates.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AuthUserHolder holder;
            DeviceUserModel model = mData.get(position);
            // New rows are inflated and get a holder caching their child views. Recycled rows
            // reuse the holder stored in the view's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_view_access_control, parent, false);
                holder = new AuthUserHolder();
                holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.icon_avatar);
                holder.userName = (TextView) convertView.findViewById(R.id.tv_auth_user_name);
                convertView.setTag(holder);
            } else {
                holder = (AuthUserHolder) convertView.getTag();
            }

            // A null entry is not bound, so a recycled row keeps what it showed before.
            if (model != null) {
                holder.avatar.setImageURI(Uri.parse(model.getAvatar()));
                holder.userName.setText(model.getUserName());
            }

            return convertView;
        }

        static class AuthUserHolder {
            SimpleDraweeView avatar;
            TextView userName;
        }
    }


    /**
     * Packs deviceId under the "DeviceId" key that onCreate reads back.
     */
    public static void startAccessControlActivity(Context mContext, String deviceId) {
        Intent intent = new Intent(mContext, AccessControlActivity.class);
        intent.putExtra("DeviceId", deviceId);
        mContext.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_img_one:
                Intent intent = new Intent(this, AuthorizationActivity.class);
                // The same device id is forwarded so AuthorizationActivity can pass it on to the
                // detail screen.
                intent.putExtra("DeviceId",mDeviceId);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemDelete(View view, final int position) {
        showDialog();
        // The model is read before the request so its user id can be sent.
        DeviceUserModel model = mUserList.get(position);
        DeviceAuthManager.getInstance().deleteAuth(new ICallback<String>() {


            @Override
            public void onSuccess(String s, int responseCode) {
                hideDialog();
                // Removes the entry at the position captured when the delete began, then redraws
                // the list.
                mUserList.remove(position);
                mAdapter.updateData(mUserList);
                mAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(int i, String s, int responseCode) {
                hideDialog();
                CommonToast.showShortToast(mContext, s);
            }
        }, mDeviceId, "" + model.getUserId());

    }
}
