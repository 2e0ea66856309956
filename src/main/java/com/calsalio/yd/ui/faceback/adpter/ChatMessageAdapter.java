/*
 * Binds the replies of a feedback conversation into list rows through the shared
 * CommonAdapter/CommonViewHolder pattern. convert casts each item to ReplylistModel and hands it
 * to fillReply. fillReply shows either the left or the right bubble according to the reply flag,
 * sets the signed-in user's avatar, converts the record time to the user's zone and writes the
 * content.
 */
package com.calsalio.yd.ui.faceback.adpter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.resource.widget.CommonAdapter;
import com.calsalio.common.resource.widget.CommonViewHolder;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.common.utils.TimeUtils;
import com.calsalio.yd.R;
import com.calsalio.yd.ui.faceback.model.ReplylistModel;

import java.text.ParseException;
import java.util.List;

public class ChatMessageAdapter extends CommonAdapter {
	
	@Override
	public void convert(CommonViewHolder viewHolder, final Object item) {
		// The cast throws ClassCastException if the data list holds anything other than
		// ReplylistModel.
		ReplylistModel  model = (ReplylistModel)item;
		fillReply(viewHolder, model);
	}
	
	public ChatMessageAdapter(Context context, List dataList, int layoutItemID) {
		super(context, dataList, layoutItemID);
	}
	
	
	public void fillReply(final CommonViewHolder viewHolder,final ReplylistModel item) {
		//话框左边客服
		final  RelativeLayout  ly_one = viewHolder.getView(R.id.ly_one);
		//话框右边客户
		final  LinearLayout    ly_2 = viewHolder.getView(R.id.ly_2);
		final  SimpleDraweeView   question_head2 =viewHolder.getView(R.id.tv_show_user2);
		// Every right-side row shows the signed-in user's avatar, not a value from the reply.
		// useModel is dereferenced without a check, so a user model must be present whenever rows
		// are bound.
		UserModel useModel=UserManager.getInstance().getUserModel();
		if (!StringUtils.isNull(useModel.getAvatar())) {
			question_head2.setImageURI(Uri.parse(useModel.getAvatar()));
		} else {
			question_head2.setImageURI(Uri.parse("res:///" + R.drawable.icon_my_tx));
		}
		// Only a flag of exactly 1 selects the left bubble, and any other value, such as 0,
		// selects the right one. Both views are set on every bind because rows are recycled and
		// may still hold the other state.
		if (item.getIsAdminReply()==1) {
			ly_one.setVisibility(View.VISIBLE);
			ly_2.setVisibility(View.GONE);
		}else {
			ly_one.setVisibility(View.GONE);
			ly_2.setVisibility(View.VISIBLE);
		}
		//话框内容时间处理
		if(!StringUtils.isNull(item.getRecordTime())){
		  String time=null;
			try {
				 // If parsing throws, time stays null and the time view is cleared for this item.
				 time=TimeUtils.getUserZoneString(item.getRecordTime(), "yyyy-MM-dd HH:mm:ss", null);
				} catch (ParseException e) {
				e.printStackTrace();
				}
			 if(!StringUtils.isNull(time)){
			 viewHolder.setText(R.id.tv_replay_question_time, time);
			 }else{
			 viewHolder.setText(R.id.tv_replay_question_time, "");
			 }
		}else{
				//话框内容时间处理
			viewHolder.setText(R.id.tv_replay_question_time,"");
		}
		//话框内容展示
		viewHolder.setText(R.id.question_content, item.getContent());
		// The same content goes into both bubbles, and only the one left visible above is seen.
		viewHolder.setText(R.id.question_content2, item.getContent());
	}
}
