/*
 * Fills ranking rows from RankItemModel items, putting the model's index, name and value into
 * three text views and blanking any field that is empty.
 */
package com.calsalio.yd.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.calsalio.common.resource.widget.CommonAdapter;
import com.calsalio.common.resource.widget.CommonViewHolder;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.yd.R;
import com.calsalio.yd.ui.model.RankItemModel;

import java.util.List;

/**
 * Description：排名列表适配器
 */

public class RankAdapter extends CommonAdapter {

    public RankAdapter(Context context, List dataList, int layoutId) {
        super(context, dataList, layoutId);
    }

    @Override
    public void convert(CommonViewHolder holder, Object data) {
        RankItemModel model = (RankItemModel) data;
        bindRank(holder, model);
    }

    /**
     * 实现控件的数据填充
     */
    public void bindRank(CommonViewHolder holder, final RankItemModel rankItemModel) {
        TextView rankText = (TextView) holder.getView(R.id.tv_show_rank);
        TextView placeText = (TextView) holder.getView(R.id.tv_show_place);
        TextView aqiText = (TextView) holder.getView(R.id.tv_show_aqi);

        // Every field is set on each bind, using an empty string when needed, so a reused row does
        // not keep text from another item.
        if (!StringUtils.isNull(rankItemModel.getValue())) {
            aqiText.setText(rankItemModel.getValue());
        } else {
            aqiText.setText("");
        }
        if (!StringUtils.isNull(rankItemModel.getName())) {
            placeText.setText(rankItemModel.getName());
        } else {
            placeText.setText("");
        }
        // The rank text comes from the model's index field, not the row position, so the model
        // decides the displayed rank even if the list is reordered.
        if (!StringUtils.isNull(rankItemModel.getIndex())) {
            rankText.setText(rankItemModel.getIndex());
        } else {
            rankText.setText("");
        }
    }
}
