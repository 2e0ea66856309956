/*
 * Shows a list of devices in a ListView through OptionsAdapter, built when the tab view is
 * created. The list is filled with four sample devices that have the same name and no other
 * fields, and initData does nothing.
 */
package com.calsalio.yd.ui.fragment;

import android.view.View;
import android.widget.ListView;

import com.calsalio.device.model.DeviceModel;
import com.calsalio.yd.R;
import com.calsalio.yd.ui.adapter.OptionsAdapter;
import com.calsalio.yd.ui.tab.BaseTabHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备列表Fragment
 */
public class DeviceListFragment extends BaseTabHolder {

	/**
	 * Created with the fragment and handed by reference to the adapter, so adding to it changes
	 * what the adapter holds.
	 */
	private List<DeviceModel> deviceList = new ArrayList<>();
	private OptionsAdapter adapter;

	

	@Override
	protected View createView() {
		View view = View.inflate(activity, R.layout.options, null);
		initListView(view);
		return view;
	}

	private void initListView(View view) {
		ListView listView = (ListView) view.findViewById(R.id.list);
		// Filled before the adapter is built, so the first layout already shows the four entries.
		// A second call would add four more entries to the same list.
		addSampleDevices();
		adapter = new OptionsAdapter(activity, deviceList, R.layout.option_item);
		listView.setAdapter(adapter);
	}

	@Override
	protected void initData() {
		
	}
	
	// 添加一些示例设备，仅用于演示列表的显示
	
	private void addSampleDevices() {
		DeviceModel device1 = new DeviceModel();
		device1.setDeviceName("蓝天空气净化A");
		deviceList.add(device1);
		
		DeviceModel device2 = new DeviceModel();
		device2.setDeviceName("蓝天空气净化A");
		deviceList.add(device2);
		
		DeviceModel device3 = new DeviceModel();
		device3.setDeviceName("蓝天空气净化A");
		deviceList.add(device3);
		
		DeviceModel device4 = new DeviceModel();
		device4.setDeviceName("蓝天空气净化A");
		deviceList.add(device4);
	}
}
