/*
 * Binds message-center rows. convert casts each list item to MessageModel, and bindMessage fills
 * the title, description, date and icon, plus an accept button whose look depends on the message
 * type and status. Types 1 and 2 show the button: it shows the accepted state when status is "2",
 * and otherwise a tap goes to the OnAcceptListener set through setAcceptListener. Types 0, 3 and 4
 * hide the button but keep its space. Rows are reused, so each bind resets the button and the icon
 * and no earlier message's state stays visible.
 */
package com.calsalio.yd.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.common.resource.widget.CommonAdapter;
import com.calsalio.common.resource.widget.CommonViewHolder;
import com.calsalio.yd.R;
import com.calsalio.yd.ui.model.MessageModel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Description：消息适配器
 * 消息类型 1、2 显示接受按钮，0、3、4 不显示
 */

public class MsgCenterAdapter extends CommonAdapter {

    /**
     * Receives taps on the accept button. It is read only at click time, so it must be set before
     * the user can tap an unaccepted type 1 or 2 message.
     */
    private OnAcceptListener acceptListener;

    public MsgCenterAdapter(Context context, List dataList, int layoutId) {
        super(context, dataList, layoutId);
    }

    public void setAcceptListener(OnAcceptListener acceptListener) {
        this.acceptListener = acceptListener;
    }

    @Override
    public void convert(CommonViewHolder holder, Object data) {
        MessageModel model = (MessageModel) data;
        bindMessage(holder, model);
    }

    public void bindMessage(final CommonViewHolder holder, final MessageModel message) {
        String msgCenterType = message.getMessageType();
        // The type string must be a decimal integer; a null or non-numeric type throws
        // NumberFormatException out of the bind. A value other than 0 to 4 matches no case below,
        // so the accept button stays as the reused row had it.
        int typeID = Integer.parseInt(msgCenterType);

        TextView descTitle = (TextView) holder.getView(R.id.textView_Title);
        descTitle.setText(message.getTitle());

        TextView breifDesc = (TextView) holder.getView(R.id.textView_Brief);
        breifDesc.setText(message.getDescription());

        TextView timeDate = (TextView) holder.getView(R.id.textView_TimeDate);
        timeDate.setText(message.getCreateTime());

        switch (typeID) {
            case 0:    //没有按钮
                final TextView textAccept = (TextView) holder.getView(R.id.textView_Accept);
                textAccept.setVisibility(View.INVISIBLE);

                break;
            case 1:
            case 2: //有接受按钮
                holder.getView(R.id.textView_Accept).setVisibility(View.VISIBLE);
                // Status "2" marks the message as accepted: grey text, a transparent background
                // and a null click listener, which also drops any listener left over from the
                // row's previous message.
                if ("2".equals(message.getStatus())) {
                    ((TextView) holder.getView(R.id.textView_Accept)).setText(R.string.accepted);
                    ((TextView) holder.getView(R.id.textView_Accept)).setTextColor(Color.LTGRAY);
                    holder.getView(R.id.textView_Accept).setBackgroundResource(R.color.transparent);
                    holder.getView(R.id.textView_Accept).setOnClickListener(null);
                } else {
                    ((TextView) holder.getView(R.id.textView_Accept)).setText(R.string.accept);
                    ((TextView) holder.getView(R.id.textView_Accept)).setTextColor(Color.WHITE);
                    holder.getView(R.id.textView_Accept).setBackgroundResource(R.mipmap.msg_center_button);

                    // The listener captures this message and this holder, so a tap reports the
                    // message bound at that time together with the button view, which the callback
                    // can update.
                    holder.getView(R.id.textView_Accept).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            acceptListener.onAccept(message, (TextView) holder.getView(R.id.textView_Accept));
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

        // A null icon clears the image view, so a reused row does not keep an earlier image.
        if (message.getIcon() != null) {
            SimpleDraweeView basicModule = (SimpleDraweeView) holder.getView(R.id.imageView_MsgCenterListViewItem);
            String imgUrl = message.getIcon();
            basicModule.setImageURI(Uri.parse(imgUrl));
        } else {
            ((SimpleDraweeView) holder.getView(R.id.imageView_MsgCenterListViewItem)).setImageURI((Uri) null);
        }

        // getDateInstance gives the default date style of the device locale. The date text set
        // earlier from the raw createTime is replaced below.
        DateFormat mDateFormat = SimpleDateFormat.getDateInstance();
        TextView mtextView_Title = (TextView) holder.getView(R.id.textView_Title);
        mtextView_Title.setText("" + message.getTitle());
        TextView mtextView_Brief = (TextView) holder.getView(R.id.textView_Brief);
        mtextView_Brief.setText("" + message.getDescription());

        TextView mtextView_TimeDate = (TextView) holder.getView(R.id.textView_TimeDate);
        try {
            // createTime is read as milliseconds since the epoch; for example "0" shows the
            // epoch's date in the device's time zone. If createTime is null or not a number, the
            // exception is caught and today's date is shown instead.
            mtextView_TimeDate.setText(mDateFormat.format(new Date(Long.valueOf(message.getCreateTime()))));
        } catch (Exception e) {
            mtextView_TimeDate.setText(mDateFormat.format(new Date(System.currentTimeMillis())));
        }
    }

    /**
     * Callback for the accept button; it receives the bound message and the button's TextView.
     */
    public interface OnAcceptListener {
        void onAccept(MessageModel msgBean, TextView textView);
    }

}
