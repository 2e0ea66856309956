/*
 * Fills ranking rows from AirCleanSortModel items. Each row shows the city name and the outdoor
 * and indoor values, with "--" for empty fields, plus a rank number taken from the row position.
 * On each bind both value views are passed to TtfUtil.applyDefaultFont.
 */
package com.calsalio.yd.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.calsalio.common.resource.widget.CommonAdapter;
import com.calsalio.common.resource.widget.CommonViewHolder;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.yd.R;
import com.calsalio.yd.model.AirCleanSortModel;
import com.calsalio.yd.utils.TtfUtil;

import java.util.List;

/**
 * Description：排名列表适配器
 */

public class NewRankAdpter extends CommonAdapter {

    public NewRankAdpter(Context context, List dataList, int layoutId) {
        super(context, dataList, layoutId);
    }

    @Override
    public void convert(CommonViewHolder holder, Object data) {
        AirCleanSortModel model = (AirCleanSortModel) data;
        bindRank(holder, model);
    }

    /**
     * 实现控件的数据填充
     */
    public void bindRank(CommonViewHolder holder, final AirCleanSortModel rankModel) {
        TextView rankText = (TextView) holder.getView(R.id.tv_show_rank);
        TextView placeText = (TextView) holder.getView(R.id.tv_show_place);
        TextView aqiOText = (TextView) holder.getView(R.id.tv_show_aqi_out);
        TextView aqiIText = (TextView) holder.getView(R.id.tv_show_aqi_in);
        TtfUtil.applyDefaultFont(mContext,aqiOText);
        TtfUtil.applyDefaultFont(mContext, aqiIText);
        // Each empty field gets "--" explicitly, so a reused row never shows a previous city's
        // value.
        if (!StringUtils.isNull(rankModel.getOtValue())) {
            aqiOText.setText(rankModel.getOtValue());
        } else {
            aqiOText.setText("--");
        }
        if (!StringUtils.isNull(rankModel.getIdValue())) {
            aqiIText.setText(rankModel.getIdValue());
        } else {
            aqiIText.setText("--");
        }
        if (!StringUtils.isNull(rankModel.getCityName())) {
            placeText.setText(rankModel.getCityName());
        } else {
            placeText.setText("--");
        }
        // The rank is the holder position plus one, so position 0 shows 1. The ranking therefore
        // follows the order of the data list, not any field of the model.
        int rankInt =holder.getPosition()+1;
        String rank = rankInt + "";
        rankText.setText(rank);
    }
}
