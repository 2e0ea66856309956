/*
 * Renders feedback question rows with a swipe-style layout: a full-width left part and a
 * fixed-width right part that holds a delete control. The right part's width is read once from a
 * dimension resource in the constructor. fillItem re-applies both layout params on each bind and
 * sends delete clicks, with the row position, to an optional listener set through
 * setOnRightItemClickListener. It also writes the content, the add time in the user's zone and the
 * reply count.
 */
package com.calsalio.yd.ui.faceback.adpter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.common.resource.widget.CommonAdapter;
import com.calsalio.common.resource.widget.CommonViewHolder;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.common.utils.TimeUtils;
import com.calsalio.yd.R;
import com.calsalio.yd.ui.faceback.model.FeedInfoModel;

import java.text.ParseException;
import java.util.List;

public class QuestionAdapter extends CommonAdapter {
	/**
	 * Stays null until a listener is set, and delete clicks are ignored while it is null.
	 */
	private onRightItemClickListener listener = null;
	private int                      rightItemWidth;
	
	@Override
	public void convert(CommonViewHolder viewHolder, final Object item) {
		FeedInfoModel model = (FeedInfoModel) item;
		fillItem(viewHolder, model);
	}
	
	public QuestionAdapter(Context context, List dataList, int layoutItemID) {
		super(context, dataList, layoutItemID);
		// getDimension returns pixels as a float, and the cast truncates, so 80.6 becomes 80.
		rightItemWidth = (int) context.getResources().getDimension(R.dimen.slide_expand_listview_width);
	}
	
	public interface onRightItemClickListener {
		void onItemClick(View v, int position);
	}
	
	public void setOnRightItemClickListener(onRightItemClickListener l) {
		listener = l;
	}
	
	/**
	 * 填充问题列表项
	 */
	public void fillItem(final CommonViewHolder viewHolder, final FeedInfoModel item) {
		
		LinearLayout llt_left = viewHolder.getView(R.id.item_left);
		LinearLayout llt_right = viewHolder.getView(R.id.item_right);
		TextView tvw_del = viewHolder.getView(R.id.tvw_del);
		// MATCH_PARENT makes the left part take the whole row width, which pushes the right part
		// past the visible edge.
		llt_left.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// -1 is the value of MATCH_PARENT, so the right part fills the row height while keeping
		// its fixed width.
		llt_right.setLayoutParams(new LinearLayout.LayoutParams(rightItemWidth, -1));
		tvw_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The position is read from the holder when the click happens, not when the
					// row is bound.
					listener.onItemClick(v, viewHolder.getPosition());
				}
			}
		});
		viewHolder.setText(R.id.question_content, item.getContent());
		// A null or empty add time, or a parse failure, clears the time view.
		if (!StringUtils.isNull(item.getAddTime())) {
			try {
				String time = TimeUtils.getUserZoneString(item.getAddTime(), "yyyy-MM-dd HH:mm:ss", null);
				if (!StringUtils.isNull(time)) {
					viewHolder.setText(R.id.question_time, time);
				}
			} catch (ParseException e) {
				e.printStackTrace();
				viewHolder.setText(R.id.question_time, "");
			}
			
		} else {
			viewHolder.setText(R.id.question_time, "");
		}
		
		// Appends the reply suffix to the count, so a count of 3 is shown as "3条回复".
		viewHolder.setText(R.id.question_num, item.getNumber() + "条回复");
	}
	
}
