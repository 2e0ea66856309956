/*
 * Binds message rows that have a swipe-to-reveal delete panel, for the generic
 * BaseUniversalAdapter. bindView makes the main content fill the row and gives the right panel a
 * fixed width. It wires the delete button to onRightItemClickListener with the row position, then
 * fills the title, brief text, date and icon, with fallbacks for empty fields. The accept button
 * depends on the message type: types 1 and 2 show it, in the accepted state when status is "2" and
 * otherwise calling OnAcceptListener on a tap; types 0, 3 and 4 hide it.
 */
package com.calsalio.yd.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.common.utils.TimeUtils;
import com.calsalio.yd.R;
import com.calsalio.yd.model.MsgModel;
import com.calsalio.yd.ui.widget.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NewMsgAdpter extends BaseUniversalAdapter<MsgModel> {

    private onRightItemClickListener rightItemClickListener = null;
    private OnAcceptListener acceptListener;

    /**
     * Width in pixels of the right-hand delete panel, read once from a dimension resource and
     * truncated to an int.
     */
    private int itemWidth;
    public NewMsgAdpter(Context context, List<MsgModel> dataList, int layoutId) {
        super(context, dataList, layoutId);
        itemWidth = (int) context.getResources().getDimension(R.dimen.slide_expand_listview_width);

    }

    /**
     * 删除按钮的监听接口
     */
    public interface onRightItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * 设置删除按钮的监听
     */
    public void setRightItemClickListener(onRightItemClickListener listener) {
        rightItemClickListener = listener;
    }

    public void setAcceptListener(OnAcceptListener acceptListener) {
        this.acceptListener = acceptListener;
    }

    /**
     * ViewHolder绑定数据
     */
    @Override
    public void bindView(ViewHolder holder, final MsgModel msgModel, final int position) {
        //获取主内容布局和删除按钮
        LinearLayout llayout_content = (LinearLayout) holder.getView(R.id.item_left);
        LinearLayout llayout_right = (LinearLayout) holder.getView(R.id.item_right);
        TextView tvDel = (TextView) holder.getView(R.id.tvw_del);

        //手动设置两种Item布局的宽高
        llayout_content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Both layout params are set on every bind, so a reused row always gets the same split:
        // content at full width and the panel at itemWidth.
        llayout_right.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        //设置删除按钮的点击事件
        tvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A delete tap is ignored while no listener is set. The position passed on is the
                // one captured when this row was bound.
                if (rightItemClickListener != null) {
                    rightItemClickListener.onItemClick(v, position);
                }
            }
        });

        // A null or non-numeric type throws NumberFormatException. A type outside 0 to 4 leaves
        // the accept button as the reused row had it.
        int msgCenterType = Integer.parseInt(msgModel.getMessageType());

        if (!StringUtils.isNull(msgModel.getTitle())) {
            ((TextView) holder.getView(R.id.textView_Title)).setText(msgModel.getTitle());
        } else {
            ((TextView) holder.getView(R.id.textView_Title)).setText("");
        }
        // The brief line uses the description first, then the content, and is blanked when both
        // are empty, so no earlier text remains.
        if (!StringUtils.isNull(msgModel.getDescription())) {
            ((TextView) holder.getView(R.id.textView_Brief)).setText(msgModel.getDescription());
        } else if (!StringUtils.isNull(msgModel.getContent())) {
            ((TextView) holder.getView(R.id.textView_Brief)).setText(msgModel.getContent());
        } else {
            ((TextView) holder.getView(R.id.textView_Brief)).setText("");
        }

        SimpleDateFormat.getDateInstance();
        // The timestamp is formatted as a yyyy-MM-dd day in the device's default time zone. That
        // string is then passed to TimeUtils.getUserZoneString with the same pattern.
        SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd");
        String time = "";
        try {

            // createTime is used when present, otherwise updateTime; both are milliseconds since
            // the epoch. With neither, time stays empty. A parse or conversion failure anywhere in
            // this block clears the date.
            if (!StringUtils.isNull(msgModel.getCreateTime())){
                long createTime=Long.parseLong(msgModel.getCreateTime());
                time=simple.format(new Date(Long.valueOf(createTime)));
                time= TimeUtils.getUserZoneString(time, "yyyy-MM-dd",null);

            }else  if (!StringUtils.isNull(msgModel.getUpdateTime())){
                long updateTime=Long.parseLong(msgModel.getUpdateTime());
                time=simple.format(new Date(Long.valueOf(updateTime)));
                time= TimeUtils.getUserZoneString(time, "yyyy-MM-dd",null);
            }

          ((TextView) holder.getView(R.id.textView_TimeDate)).setText(time);

        } catch (Exception e) {
            ((TextView) holder.getView(R.id.textView_TimeDate)).setText("");
        }

        // An empty icon falls back to a fixed resource URI, so a recycled row does not keep its
        // earlier image.
        if (!StringUtils.isNull(msgModel.getIcon())) {
            SimpleDraweeView basicModule = (SimpleDraweeView) holder.getView(R.id.imageView_MsgCenterListViewItem);
            String imgUrl = msgModel.getIcon();
            basicModule.setImageURI(Uri.parse(imgUrl));
        } else {
            SimpleDraweeView basicModule = (SimpleDraweeView) holder.getView(R.id.imageView_MsgCenterListViewItem);
            String imgUrl = "res:///2130837780";
            basicModule.setImageURI(Uri.parse(imgUrl));
        }

        switch (msgCenterType) {
            case 0:    //没有按钮
                holder.getView(R.id.textView_Accept).setVisibility(View.INVISIBLE);
                break;
            case 1:
            case 2: //有接受按钮
                holder.getView(R.id.textView_Accept).setVisibility(View.VISIBLE);
                // Status "2" shows the accepted state and removes the click listener. Any other
                // status shows the accept label and sends taps to acceptListener, which must be
                // set by then.
                if ("2".equals(msgModel.getStatus())) {
                    ((TextView) holder.getView(R.id.textView_Accept)).setText(R.string.accepted);
                    ((TextView) holder.getView(R.id.textView_Accept)).setTextColor(Color.LTGRAY);
                    holder.getView(R.id.textView_Accept).setBackgroundResource(R.color.transparent);
                    holder.getView(R.id.textView_Accept).setOnClickListener(null);
                } else {
                    ((TextView) holder.getView(R.id.textView_Accept)).setText(R.string.accept);
                    ((TextView) holder.getView(R.id.textView_Accept)).setTextColor(Color.WHITE);
                    holder.getView(R.id.textView_Accept).setBackgroundResource(R.mipmap.msg_center_button);

                    holder.getView(R.id.textView_Accept).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // The tap passes the bound model and the button view, so the listener
                            // can change the button after accepting.
                            acceptListener.onAccept(msgModel, (TextView) holder.getView(R.id.textView_Accept));
                        }
                    });
                }
                break;
            case 3:
                holder.getView(R.id.textView_Accept).setVisibility(View.INVISIBLE);
                break;
            case 4:
                holder.getView(R.id.textView_Accept).setVisibility(View.INVISIBLE);
                break;
        }


    }

    /**
     * Callback for the accept button of type 1 and type 2 messages.
     */
    public interface OnAcceptListener {
        void onAccept(MsgModel msgModel, TextView textView);
    }
}
