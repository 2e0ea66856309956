/*
 * Binds help entries through BaseUniversalAdapter by showing each HelpItemModel's title in its
 * row.
 */
package com.calsalio.yd.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.calsalio.common.utils.StringUtils;
import com.calsalio.yd.R;
import com.calsalio.yd.model.HelpItemModel;
import com.calsalio.yd.ui.widget.ViewHolder;

import java.util.List;

/**
 * Description:帮助调用适配器
 */
public class HelpAdpter extends BaseUniversalAdapter<HelpItemModel> {

    public HelpAdpter(Context context, List<HelpItemModel> dataList, int layoutResId) {
        super(context, dataList, layoutResId);
    }

    @Override
    public void bindView(ViewHolder holder, HelpItemModel helpItemModel, int id) {
        TextView titleName = holder.getView(R.id.tv_show_title);
        // Both branches set text, so the view never keeps an earlier title. Null or empty titles,
        // as StringUtils.isNull judges them, become empty text.
        if(!StringUtils.isNull(helpItemModel.getTitle())){
            titleName.setText(helpItemModel.getTitle());
        }else{
            titleName.setText("");
        }


    }
}
