package com.calsalio.yd.ui.adapter;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.yd.R;
import com.calsalio.yd.ui.widget.ViewHolder;

import java.util.List;

/**
 * Device rows show the product icon, device name, model code and MAC address.
 */
public class DeviceListAdapter extends BaseUniversalAdapter<DeviceModel>
{

    public DeviceListAdapter(Context context, List<DeviceModel> data, int layoutId)
    {
        super(context, data, layoutId);
    }

    @Override
    public void bindView(ViewHolder viewHolder, DeviceModel item, int position)
    {
        SimpleDraweeView iconView = (SimpleDraweeView) viewHolder.getView(R.id.device_icon);
        // With no icon URL the image is cleared, so a recycled row drops its previous icon.
        if (!StringUtils.isNull(item.getProductIcon()))
        {
            iconView.setImageURI(Uri.parse(item.getProductIcon()));
        }
        else
        {
            iconView.setImageURI((Uri) null);
        }
        viewHolder.setText(R.id.tv_product_name,item.getDeviceName());
        // A missing code leaves the model line empty. The MAC label is joined by string
        // concatenation, so a null MAC shows as "null".
        viewHolder.setText(R.id.tv_product_model, StringUtils.isNull(item.getProductCode()) ? "" : "型号：" + item.getProductCode());
        viewHolder.setText(R.id.tv_show_mac,"MAC："+item.getMacAddress());
    }

}
