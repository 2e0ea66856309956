/*
 * Lists the user's bound devices from DeviceManager in a pull-to-refresh list with pulling turned
 * off. The list sits inside an EmptyView that switches between loading, content, empty and error
 * states. Tapping a row opens DeviceInfoActivity with that DeviceModel and remembers it in
 * selectedDevice. The list reloads when a DeviceAcceptEvent arrives, and is patched in place when
 * DeviceInfoActivity posts a rename (105) or unbind (102) MyBaseEvent. After each successful load,
 * the selected device in MyDeviceManager is replaced with the fresh copy from DeviceManager's
 * device map.
 */
package com.calsalio.yd.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshListView;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.yd.R;
import com.calsalio.yd.event.DeviceAcceptEvent;
import com.calsalio.yd.manager.MyBaseEvent;
import com.calsalio.yd.manager.MyDeviceManager;
import com.calsalio.yd.ui.adapter.DeviceListAdapter;
import com.calsalio.yd.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示设备列表
 *
 */
public class DeviceListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private PullToRefreshListView listView;//列表
    private EmptyView emptyView;
    /**
     * The same list object is handed to the adapter. Loads clear and refill it rather than
     * replacing it, so the adapter keeps seeing current data.
     */
    private List<DeviceModel> deviceList;
    private DeviceListAdapter adapter;
    /**
     * The row opened last. It is the very object stored in deviceList, so the rename handler
     * updates the row just by changing it.
     */
    private DeviceModel selectedDevice;

    @Override
    protected void initTitleView() {
        mTitleView.setTitleText("我的设备");
        mTitleView.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toNextActivity(AddDeviceActivity.class);
            }
        }, R.mipmap.add);
    }

    @Override
    protected View initWidgetView() {
        setIsRegEventBus(true);
        mView = View.inflate(this, R.layout.device_list_layout, null);
        listView = (PullToRefreshListView) mView.findViewById(R.id.mode_list);
        // With pulling off, reloads come only from start-up, the EmptyView retry and
        // DeviceAcceptEvent.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnItemClickListener(this);
        return mView;
    }

    @Override
    protected void initWidgetData() {
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        emptyView.setContentView(listView);
        // The retry action is given by method name, so it must match loadDevices if that method is
        // renamed.
        emptyView.setRetryAction(this, "loadDevices");
        emptyView.showLoading();
        deviceList = new ArrayList<>();
        adapter = new DeviceListAdapter(this, deviceList,R.layout.device_list_item);
        listView.setAdapter(adapter);
        loadDevices();
    }

    /**
     * 加载设备列表
     */
    private void loadDevices() {
        DeviceManager.getInstance().initDeviceList(new ICallback<List<DeviceModel>>() {
            @Override
            public void onSuccess(List<DeviceModel> deviceModels, int i) {
                onDevicesLoaded(deviceModels, i);
            }

            private void onDevicesLoaded(List<DeviceModel> deviceModels, int i) {
                // A non-empty result replaces the held list. A null or empty result shows the
                // empty message without clearing the list.
                if (deviceModels != null && deviceModels.size() > 0) {
                    deviceList.clear();
                    deviceList.addAll(deviceModels);
                    emptyView.showContent();
                } else {
                    emptyView.setEmptyMsg("还没有绑定设备");
                    emptyView.showEmpty();
                }
                adapter.setItems(deviceList);
                // Both the selected device and the device map must exist. The lookup is by device
                // id, and an id missing from the map leaves the old selection as it was.
                if (MyDeviceManager.getInstance(mContext).getSelectedDevice() != null && DeviceManager.getInstance().getDeviceMap() != null) {
                    DeviceModel tempDevice = DeviceManager.getInstance().getDeviceMap().get(MyDeviceManager.getInstance(mContext).getSelectedDevice().getDeviceId());
                    if (tempDevice != null) {
                        MyDeviceManager.getInstance(mContext).setSelectedDevice(tempDevice);//用列表中的最新数据更新已选设备
                    }
                }
                // The current device is reset on success and on failure alike.
                MyDeviceManager.getInstance(mContext).setCurrentDevice(null);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int i, String s, int b) {
                MyDeviceManager.getInstance(mContext).setCurrentDevice(null);
                emptyView.setErrMsg("获取设备列表失败,点击重试");
                emptyView.showError();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // List positions are one ahead of deviceList indexes, so position 1 maps to index 0.
            selectedDevice = deviceList.get(position - 1);
            if (selectedDevice != null) {
                Intent intent = new Intent(this, DeviceInfoActivity.class);
                intent.putExtra("DeviceModel", selectedDevice);
                startActivity(intent);
            }

       }



    /**
     * 收到接受设备的事件之后
     */
    public void onEventMainThread(DeviceAcceptEvent event) {
        // EventBus delivers this on the main thread because of the method name, and it triggers a
        // full reload.
        loadDevices();
    }

    /**
     * 收到设备动作事件
     */
    public void onEvent(MyBaseEvent baseMessage) {
        // EventBus calls onEvent on the posting thread. Type 105 renames the opened row from data.
        // Type 102 removes the posted device through List.remove, which matches by equals, and
        // shows the empty state once nothing is left. Both cases need a row to have been opened
        // first.
        if (baseMessage.type == 105 && selectedDevice != null) {
            selectedDevice.setDeviceName(baseMessage.data);
            adapter.notifyDataSetChanged();
        } else if (baseMessage.type == 102 && selectedDevice != null) {
            deviceList.remove(baseMessage.getDevice());
            adapter.notifyDataSetChanged();
            if (deviceList.size() == 0) {
                emptyView.setEmptyMsg("还没有绑定设备");
                emptyView.showEmpty();
            }
        }
    }
}
