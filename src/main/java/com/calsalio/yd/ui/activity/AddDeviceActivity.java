/*
 * Binds a device from an address typed by the user: colons are stripped and, if exactly 12
 * characters remain, DeviceBindApi.bind is called while a radar animation runs and the button
 * shows a busy label. On success the JSON reply is parsed into DevicebindModel, a
 * DeviceAcceptEvent with its device id is posted on the default EventBus and the screen closes; on
 * failure the message is toasted and the animation and label are reset. Views are looked up in
 * initWidgetData, which BaseActivity calls before initWidgetEvent, so the listener set there finds
 * bindLayout assigned.
 */
package com.calsalio.yd.ui.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.common.utils.TimeUtils;
import com.calsalio.device.api.DeviceBindApi;
import com.calsalio.yd.R;
import com.calsalio.yd.event.DeviceAcceptEvent;
import com.calsalio.yd.model.DevicebindModel;
import com.calsalio.yd.utils.ToastUtil;
import com.calsalio.yd.view.RadarView;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;

public class AddDeviceActivity extends BaseActivity {

    private RelativeLayout bindLayout;
    private TextView bindTextView;
    private TextView addressView;
    private RadarView radarView;
    private ScrollView scrollView;

    @Override
    protected View initWidgetView() {
        return View.inflate(mContext, R.layout.activity_add_device, null);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initTitleView() {
        mTitleView.setTitleText("设备绑定");
    }

    @Override
    protected void initWidgetData() {

        scrollView = findView(R.id.device_scroll);
        bindLayout = findView(R.id.bind_rel);
        bindTextView = findView(R.id.bind_text);
        addressView = findView(R.id.address);
        radarView = findView(R.id.startView);
        // Letting the ScrollView take focus before its children, and requesting focus on each
        // touch, moves focus off the address field when the user touches elsewhere in the scroll
        // area; returning false leaves the touch to normal scrolling.
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();
                return false;
            }
        });
    }

    @Override
    protected void initWidgetEvent() {

        bindTextView.setText("绑定");
        // The activity is the listener; onClick routes by view id, so only bind_rel starts a bind.
        bindLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bind_rel:
                bindDevice();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the animation when the screen goes away, including the success path, which calls
        // finish() without stopping it.
        radarView.stop();
        super.onDestroy();
    }

    private void bindDevice() {
        String address = addressView.getText().toString().trim();
        if (StringUtils.isNull(address)) {
            ToastUtil.showToast(mContext, "请先输入地址码");
        } else {
            String mac = formatMac(address);
            // Length is checked only after colons are removed: "AA:BB:CC:DD:EE:FF" becomes
            // "AABBCCDDEEFF" (12) and passes, while "AA-BB-CC-DD-EE-FF" keeps its dashes (17) and
            // is rejected. Only the length is checked, so any 12 characters pass.
            if (mac.length() == 12) {
                radarView.start();
                bindTextView.setText("绑定中...");
                DeviceBindApi.bind(new ICallback() {
                    @Override
                    public void onSuccess(Object data, int code) {
                        // The callback hands over data as Object; it is cast to String here and
                        // treated as the JSON reply.
                        handleBindResult((String) data, code);
                    }

                    public void handleBindResult(String data, int code) {

                        Type type = new TypeToken<DevicebindModel>() {
                        }.getType();
                        // The reply's device id goes into the posted event, so listeners can
                        // refresh for that exact device before this screen finishes.
                        DevicebindModel devicebindModel = GsonUtil.getGsonInstance().fromJson(data, type);
                        // 接收成功通知关注列表刷新
                        EventBus.getDefault().post(new DeviceAcceptEvent(devicebindModel.getDeviceId()));
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String msg, int code2) {
                        // Resetting the animation and label returns the screen to its idle state
                        // so the user can retry.
                        ToastUtil.showToast(mContext, msg);
                        radarView.stop();
                        bindTextView.setText("绑定");
                    }
                }, TimeUtils.getTimeDifference(), mac, "1677", "");

            } else {
                ToastUtil.showToast(mContext, "mac格式错误, 请重新输入");
            }

        }


    }

    private String formatMac(String mac) {
        // Removes every colon; when there is none the input is returned unchanged.
        if (mac.contains(":")) {
            return mac.replace(":", "");
        }

        return mac;
    }

}
