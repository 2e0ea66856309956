/*
 * Binds repair application rows from RepairOrderModel. Each row shows the application date, a
 * status label, the product name and model, the MAC, and the contact name and phone, each with a
 * fixed label. Tapping the tv_show_pf view reports the row position to the PFOnClickListener set
 * through setClickListener.
 */
package com.calsalio.yd.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calsalio.common.resource.widget.CommonAdapter;
import com.calsalio.common.resource.widget.CommonViewHolder;
import com.calsalio.yd.R;
import com.calsalio.yd.ui.model.RepairOrderModel;

import java.util.List;

/**
 * Description：申请报修adapter
 */

public class RepairApplyAdapter extends CommonAdapter {
    private PFOnClickListener clickListener;

    public RepairApplyAdapter(Context context, List dataList, int layoutId) {
        super(context, dataList, layoutId);
    }

    public void setClickListener(PFOnClickListener clickListener){
        this.clickListener=clickListener;
    }
    @Override
    public void convert(CommonViewHolder holder, Object data) {
        RepairOrderModel model = (RepairOrderModel) data;
        bindOrder(holder, model);
    }

    public void bindOrder(final CommonViewHolder holder, final RepairOrderModel mModel) {
        holder.setText(R.id.tv_show_date,"申请日期："+mModel.strDate);
        // Only statue 0 shows the accepted label; every other value shows the in-progress label.
        if(mModel.statue==0){
            holder.setText(R.id.tv_show_statue,"已受理");
        }else{
            holder.setText(R.id.tv_show_statue,"受理中...");
        }
        holder.setText(R.id.tv_product_name, mModel.getProductName()+"");
        holder.setText(R.id.tv_product_model,"型号："+mModel.getProductModel());
        holder.setText(R.id.tv_show_mac,"mac："+mModel.getStrMac());
        holder.setText(R.id.tv_show_name,"联系人："+mModel.getContact());
        holder.setText(R.id.tv_show_contactPhone,mModel.getContactPhone()+"");
        TextView mTextView_pf = (TextView) holder.getView(R.id.tv_show_pf);
        mTextView_pf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The position is read from the holder at tap time, and the listener must be set
                // before the tap.
                clickListener.onPfClick(holder.getPosition());
            }
        });


    }

    /**
     * Callback that receives the position of the row whose tv_show_pf view was tapped.
     */
    public interface PFOnClickListener{
        void onPfClick(int position);
    }
}
