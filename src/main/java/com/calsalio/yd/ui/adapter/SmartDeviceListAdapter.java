/*
 * Casts each list item to DeviceModel and hands it to bindDevice, whose body sets nothing, so each
 * row shows its inflated layout unchanged.
 */
package com.calsalio.yd.ui.adapter;

import android.content.Context;

import com.calsalio.common.resource.widget.CommonAdapter;
import com.calsalio.common.resource.widget.CommonViewHolder;
import com.calsalio.device.model.DeviceModel;

import java.util.List;

public class SmartDeviceListAdapter extends CommonAdapter {

    public SmartDeviceListAdapter(Context context, List dataList, int layoutId) {
        super(context, dataList, layoutId);

    }

    @Override
    public void convert(CommonViewHolder holder, Object data) {
        // Items of any other type throw ClassCastException.
        DeviceModel model = (DeviceModel) data;
        bindDevice(holder, model);
    }

    public void bindDevice(CommonViewHolder holder, final DeviceModel deviceModel) {

    }


}
