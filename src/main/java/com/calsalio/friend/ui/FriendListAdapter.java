/*
 * Binds each FriendModel in the data list to one row of the given layout, loading its avatar from
 * a URI and showing its name. CommonAdapter calls convert for each row, which casts the item and
 * hands it to bindItem. It also holds an optional OnFriendSelectedListener set through
 * setListener.
 */
package com.calsalio.friend.ui;

import android.content.Context;
import android.net.Uri;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.common.resource.widget.CommonAdapter;
import com.calsalio.common.resource.widget.CommonViewHolder;
import com.calsalio.device.R;
import com.calsalio.friend.model.FriendModel;

import java.util.List;

/**
 * 好友列表Adapter
 */
public class FriendListAdapter extends CommonAdapter {

    /**
     * 构造函数
     *
     * @param context       应用程序context
     * @param data          好友数据对象列表
     * @param layoutResId   layoutId
     */
    public FriendListAdapter(Context context, List data, int layoutResId) {
        super(context, data, layoutResId);
    }

    public void bindItem(CommonViewHolder viewHolder, final FriendModel friends) {
        SimpleDraweeView imageViewFriendListListViewItemAvatar = (SimpleDraweeView) viewHolder.getView(R.id.imageView_FriendListListViewItemAvatar);
        // The avatar string is parsed as a URI, and the drawee view loads the image from it.
        imageViewFriendListListViewItemAvatar.setImageURI(Uri.parse(friends.getAvatar()));
        TextView textViewFriendListListViewItemName = (TextView) viewHolder.getView(R.id.textView_FriendListListViewItemName);
        textViewFriendListListViewItemName.setText(friends.getFriendName());
    }

    @Override
    public void convert(CommonViewHolder viewHolder, Object object) {
        // Every item in the data list must be a FriendModel, or this cast throws
        // ClassCastException.
        bindItem(viewHolder, (FriendModel) object);
    }



    public interface OnFriendSelectedListener {
        void onFriendSelected(FriendModel friend);
    }

    /**
     * Stays null until setListener is called.
     */
    OnFriendSelectedListener listener;

    public void setListener(OnFriendSelectedListener listener) {
        this.listener = listener;
    }


}
