/*
 * Feeds a list of DeviceModel entries to an AbsListView, inflating one row layout per device and
 * reusing rows through a ViewHolder kept in the view's tag. Each row shows the product icon, the
 * device name in blue when online and grey otherwise, and a share badge. The list passed to the
 * constructor is used directly, so changes to it show up after notifyDataSetChanged. setItemHeight
 * sets the height that rows receive when they are inflated.
 */
package com.calsalio.yd.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.yd.R;

import java.util.List;

public class MyDeviceAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<DeviceModel> devices;
    /**
     * Row height in pixels for new rows; it stays 0 until setItemHeight is called.
     */
    private int itemHeight;
    private static final String FLAG_ONE="1";
    private static final String FLAG_TWO ="2";

    /**
     * 设备adapter构造器函数
     *
     * @param context 上下文
     * @param devices 设备列表
     */
    public MyDeviceAdapter(Context context, List<DeviceModel> devices) {
        super();
        this.context = context;
        this.devices = devices;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_my_device_item,
                    parent, false);
            // The height is applied only when a row is inflated; a recycled row keeps the layout
            // params it was created with.
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
            holder = new ViewHolder();
            holder.name = (TextView) convertView
                    .findViewById(R.id.device_name);
            holder.icon = (SimpleDraweeView) convertView
                    .findViewById(R.id.device_icon);
            holder.shareIcon = (ImageView) convertView
                    .findViewById(R.id.device_share_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DeviceModel deviceModel = devices.get(position);
        /**
         * 在线设备
         */
        if (isOnline(deviceModel)) {
            holder.icon.setImageURI(Uri.parse(deviceModel.getProductIcon()));
            // The badge shows when share is "1" or "3" and is hidden, keeping its space, for any
            // other value. A null share throws NullPointerException.
            holder.shareIcon.setVisibility(deviceModel.getShare().equals(FLAG_ONE)||deviceModel.getShare().equals("3") ? View.VISIBLE : View.INVISIBLE);
            // Online and offline rows differ only in this name colour; the icon and badge handling
            // is the same in both branches.
            holder.name.setTextColor(context.getResources().getColor(
                    R.color.textcolor_blue_device_tag));
            holder.name.setText(deviceModel.getDeviceName());
        } else {
            /**
             * 离线设备
             */
            holder.icon.setImageURI(Uri.parse(deviceModel.getProductIcon()));
            holder.shareIcon.setVisibility(deviceModel.getShare().equals(FLAG_ONE)||deviceModel.getShare().equals("3")? View.VISIBLE : View.INVISIBLE);
            holder.name.setTextColor(context.getResources().getColor(
                    R.color.textcolor_default_gray));
            holder.name.setText(deviceModel.getDeviceName());
        }

        return convertView;
    }

    /**
     * 提供外部可以设置每个item的高度
     *
     * @param height item高度
     */
    public void setItemHeight(int height) {
        this.itemHeight = height;
        // Refreshing makes the list call getView again, so rows inflated from now on get the new
        // height.
        this.notifyDataSetChanged();
    }

    /**
     * 构建图标URL
     *
     * @param model 设备model
     * @return Fresco uri
     */
    private Uri buildIconUrl(DeviceModel model) {

        // Joins the model's fields into a path. For example, icon base B, brand 1, type 2 and
        // subtype 3 give B/1/2/3/android/1280x720/4.png when the device is online and the same
        // path ending in 5.png when it is offline.
        String tempUrl = model.getProductIcon() + "/"
                + model.getDeviceBrandId() + "/" + model.getDeviceTypeId()
                + "/" + model.getDeviceSubtypeId()
                + "/" + "android" + "/"
                + 1280 + "x" + 720 + "/";
        if (isOnline(model)) {
            tempUrl += "4" + ".png";
        } else {
            tempUrl += "5" + ".png";
        }

        return Uri.parse(tempUrl);
    }

    /**
     * 判断是否在线
     *
     * @param model 设备Model
     * @return 是否在线
     */
    private boolean isOnline(DeviceModel model) {
        // Only the exact string "1" counts as online; a null status throws NullPointerException.
        return model.getOnlineStatus().equals("1") ? true : false;
    }

    /**
     * Caches the three row views found at inflation, so getView skips findViewById when it reuses
     * a row.
     */
    class ViewHolder {
        TextView name;
        SimpleDraweeView icon;
        ImageView shareIcon; //共享设备图标
    }

}
