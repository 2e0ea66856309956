/*
 * Binds feedback detail rows by setting a speaker label and its colour from the item's self flag,
 * after convert casts each item to FeedInfoModel.
 */
package com.calsalio.yd.ui.faceback.adpter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.calsalio.common.resource.widget.CommonAdapter;
import com.calsalio.common.resource.widget.CommonViewHolder;
import com.calsalio.yd.R;
import com.calsalio.yd.ui.faceback.model.FeedInfoModel;

import java.util.List;

public class QuestionDetailsAdapter extends CommonAdapter {
	@Override
	public void convert(CommonViewHolder viewHolder, final Object item) {
		FeedInfoModel itemModel = (FeedInfoModel) item;
		fillDetail(viewHolder,itemModel);
	}

	public QuestionDetailsAdapter(Context context, List dataList, int layoutItemID) {
		super(context, dataList, layoutItemID);
	}
	public void fillDetail(CommonViewHolder viewHolder,FeedInfoModel model){
		// A self flag of 0 gets the black customer-service label, and any other value gets the
		// blue customer label. Only this label is bound in the row.
		if (model.getIsSelf()==0){
			TextView  tv_show_name = viewHolder.getView(R.id.tv_show_name);
			tv_show_name.setTextColor(Color.parseColor("#000000"));
			tv_show_name.setText("客服:");
		}else {
			TextView  tv_show_name = viewHolder.getView(R.id.tv_show_name);
			tv_show_name.setTextColor(Color.parseColor("#0000EE"));
			tv_show_name.setText("客户:");
		}
	}
}
