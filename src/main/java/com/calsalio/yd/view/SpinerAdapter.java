/*
 * An adapter for a device picker list. Each row shows a device name, plus a check icon when that
 * device is the one MyDeviceManager reports as selected. Rows are recycled through a ViewHolder
 * stored in the view's tag. IOnItemSelectListener is the callback type SpinerPopWindow uses to
 * report a chosen position.
 */
package com.calsalio.yd.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.device.model.DeviceModel;
import com.calsalio.yd.R;
import com.calsalio.yd.manager.MyDeviceManager;

import java.util.List;

public class SpinerAdapter extends BaseAdapter {
	private List<DeviceModel> devices;
	private Context context;
	private LayoutInflater inflater;

	public SpinerAdapter(Context context, List<DeviceModel> devices) {
		this.devices = devices;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Swaps the list reference and redraws the rows from it.
	 */
	public void updateDevices(List<DeviceModel> devices, int currentIndex) {
		// The caller's list is used as is, so later changes the caller makes to it appear on the
		// next refresh.
		this.devices = devices;
		if (currentIndex < 0) {
			currentIndex = 0;
		}
		if (currentIndex >= devices.size()) {
			currentIndex = devices.size() - 1;
		}
		notifyDataSetChanged();
	}

	public int getCount() {
		return devices.size();
	}

	public Object getItem(int i) {
		// Returns the device's toString text rather than the DeviceModel.
		return devices.get(i).toString();
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int i, View view, ViewGroup viewgroup) {
		ViewHolder holder;
		if (view == null) {
			// Inflated without a parent, so the row layout's own root layout params are not
			// applied.
			view = inflater.inflate(R.layout.spiner_item_layout, null);
			holder = new ViewHolder();
			holder.textView = (TextView) view.findViewById(R.id.textView);
			holder.selectedIcon = (ImageView) view.findViewById(R.id.hasSelect);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.textView.setText(devices.get(i).getDeviceName());
		// The selected device is fetched for every bound row, so a selection change appears once
		// rows are rebound, e.g. after notifyDataSetChanged.
		DeviceModel selectedDevice = MyDeviceManager.getInstance(context)
				.getSelectedDevice();
		// Devices are matched by MAC address string, so two model objects for the same device both
		// count; the selected device's address must be non-null.
		if (selectedDevice != null
				&& selectedDevice.getMacAddress().equals(
						devices.get(i).getMacAddress())) {
			holder.selectedIcon.setVisibility(View.VISIBLE);
		} else {
			holder.selectedIcon.setVisibility(View.GONE);
		}

		return view;
	}

	public static class ViewHolder {
		public TextView textView;
		public ImageView selectedIcon;
	}

	public interface IOnItemSelectListener {
		public void onItemSelected(int position);
	}

}
