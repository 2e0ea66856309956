/*
 * Pages a list of devices, with devices.size() as the page count. Each page comes from
 * item_smart_pager, and a recycled page's holder is found through its tag. Pages are built from
 * the layout alone: the device list decides only how many there are.
 */
package com.calsalio.yd.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calsalio.device.model.DeviceModel;
import com.calsalio.yd.R;
import com.calsalio.yd.ui.widget.clip.RecyclingPagerAdapter;

import java.util.List;

public class DevicePagerAdapter extends RecyclingPagerAdapter {
    private Context context;
    private List<DeviceModel> devices;

    public DevicePagerAdapter(Context context, List<DeviceModel> devices) {
        this.context = context;
        this.devices = devices;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_smart_pager, null);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The lookup runs on every call, recycled views included, so holder.image always refers to
        // this view's iv_device.
        holder.image = (ImageView) convertView.findViewById(R.id.iv_device);
        holder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return convertView;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    private class ViewHolder {
        ImageView image;
    }
}
