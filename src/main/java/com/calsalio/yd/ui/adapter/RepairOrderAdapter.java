/*
 * Binds repair list rows from RepairListModel. Each row shows the application date, a cover image
 * with a launcher-icon fallback, the device name, the model and the MAC. An empty text field gets
 * an empty value or just its label, so recycled rows keep nothing from earlier items.
 */
package com.calsalio.yd.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.account.manager.UserManager;
import com.calsalio.common.resource.widget.CommonAdapter;
import com.calsalio.common.resource.widget.CommonViewHolder;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.yd.R;
import com.calsalio.yd.model.RepairListModel;

import java.util.List;

/**
 * Description：报修列表adapter
 */

public class RepairOrderAdapter extends CommonAdapter {

    public RepairOrderAdapter(Context context, List dataList, int layoutId) {
        super(context, dataList, layoutId);


    }

    @Override
    public void convert(CommonViewHolder holder, Object data) {
        // Every list item must be a RepairListModel; any other type throws ClassCastException.
        RepairListModel model = (RepairListModel) data;
        bindRepair(holder, model);
    }

    public void bindRepair(CommonViewHolder holder, final RepairListModel model) {
        // The application time is appended exactly as the model holds it, with no date formatting.
        holder.setText(R.id.tv_show_date, "申请日期：" + model.getApplyTime());

        SimpleDraweeView basicModule = (SimpleDraweeView) holder.getView(R.id.device_icon);
        // An empty cover falls back to the launcher icon resource, so a reused row does not keep the
        // previous cover.
        if (!StringUtils.isNull(model.getCover())) {
            String imgUrl = model.getCover();
            basicModule.setImageURI(Uri.parse(imgUrl));
        } else {
            String imgUrl = "res:///" + R.mipmap.ic_launcher;
            basicModule.setImageURI(Uri.parse(imgUrl));
        }

        if (!StringUtils.isNull(model.getDeviceName())) {
            holder.setText(R.id.tv_product_name, model.getDeviceName());
        } else {
            holder.setText(R.id.tv_product_name, "");
        }

        // An empty model or MAC still shows its label, so the row keeps the same layout.
        if (!StringUtils.isNull(model.getModel())) {
            holder.setText(R.id.tv_product_model, "型号：" + model.getModel());
        } else {
            holder.setText(R.id.tv_product_model, "型号：");
        }
        if (!StringUtils.isNull(model.getMac())) {
            holder.setText(R.id.tv_show_mac, "mac：" + model.getMac());
        } else {
            holder.setText(R.id.tv_show_mac, "mac：");
        }
        UserManager.getInstance().getUserModel();


        TextView goEvaluation = (TextView) holder.getView(R.id.go_evaluation);
        RelativeLayout mReRank = (RelativeLayout) holder.getView(R.id.reRank);


    }
}
