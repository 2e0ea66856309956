/*
 * Shows a dropdown of the devices DeviceManager currently holds and makes the tapped one the home
 * screen's selected device. getInstance keeps one instance per context and replaces it when given
 * a different context; release drops it only if it still belongs to that context. Each togglePopup
 * either closes a showing popup, or refills its device list, builds the adapter and window on
 * first use and shows them under the anchor. A selection goes to MyDeviceManager and is announced
 * with DeviceListChangeEvent on the default EventBus.
 */
package com.calsalio.yd.manager;

import android.content.Context;
import android.view.View;

import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.event.DeviceListChangeEvent;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.yd.view.SpinerAdapter;
import com.calsalio.yd.view.SpinerPopWindow;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定设备的下拉列表：选中的设备成为首页的当前设备（与 WeatherPopManager 一样一个实例一个弹窗）
 */
public class DeviceListPopManager implements SpinerAdapter.IOnItemSelectListener {
    private static DeviceListPopManager instance;
    private final Context context;
    private final List<DeviceModel> devices = new ArrayList<>();
    private SpinerPopWindow popWindow;
    private SpinerAdapter adapter;

    private DeviceListPopManager(Context context) {
        this.context = context;
    }

    public static synchronized DeviceListPopManager getInstance(Context context) {
        // Contexts are compared by identity, so a new screen object always gets a fresh manager
        // and popup.
        if (instance == null || instance.context != context) {
            instance = new DeviceListPopManager(context);
        }
        return instance;
    }

    /**
     * Called when the screen passed to getInstance is destroyed: lets go of it and of its popup.
     */
    public static synchronized void release(Context context) {
        if (instance != null && instance.context == context) {
            instance = null;
        }
    }

    /**
     * 显示 or 取消显示设备列表
     */
    public void togglePopup(View anchor, int x, int y) {
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
            return;
        }
        // devices is the list handed to the adapter on first use. It is refilled in place rather
        // than replaced, and notifyDataSetChanged then tells the adapter.
        devices.clear();
        List<DeviceModel> list = DeviceManager.getInstance().getDeviceModelList();
        // A null list from DeviceManager leaves the dropdown empty.
        if (list != null) {
            devices.addAll(list);
        }
        if (popWindow == null) {
            adapter = new SpinerAdapter(context, devices);
            popWindow = new SpinerPopWindow(context);
            popWindow.setAdapter(adapter);
            popWindow.setOnItemSelectListener(this);
        }
        adapter.notifyDataSetChanged();
        popWindow.showAsDropDown(anchor, x, y);
    }

    @Override
    public void onItemSelected(int position) {
        // position indexes the list as filled by the last togglePopup, not DeviceManager's current
        // list.
        MyDeviceManager.getInstance(context).setSelectedDevice(devices.get(position));
        EventBus.getDefault().post(new DeviceListChangeEvent());
    }
}
