/*
 * Fills a two-column row for each SubroadairModel through BaseUniversalAdapter, with the name on
 * the left view and the value on the right. These are the same name and value fields that
 * ElementAdapter shows in its expandable sub list.
 */
package com.calsalio.yd.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.calsalio.common.utils.StringUtils;
import com.calsalio.yd.R;
import com.calsalio.yd.ui.model.SubroadairModel;
import com.calsalio.yd.ui.widget.ViewHolder;

import java.util.List;

public class InfoMainDataAdpter extends BaseUniversalAdapter<SubroadairModel> {

    public InfoMainDataAdpter(Context context, List<SubroadairModel> dataList, int layoutResId) {
        super(context, dataList, layoutResId);
    }

    @Override
    public void bindView(ViewHolder holder, SubroadairModel model, int id) {


        TextView tv_nameValue = holder.getView(R.id.nameTv);
        TextView tv_sysValue = holder.getView(R.id.VaTv);
        // Each field falls back to empty text when null or empty, so both views are written on
        // every bind.
        if(!StringUtils.isNull(model.getName())){
            tv_nameValue.setText(model.getName());
        }else{
            tv_nameValue.setText("");
        }

        if(!StringUtils.isNull(model.getValue())){
            tv_sysValue.setText(model.getValue());
        }else{
            tv_sysValue.setText("");
        }

    }
}
