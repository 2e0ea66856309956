/*
 * Runs a fan's settings screen: a child-protection switch and three seek bars for standard,
 * natural and sleep wind levels. User changes are written into the cached FanConfigModel, marked
 * with one update bit, converted to JSON and sent through submitProxy, but only after
 * checkDeviceAvailable passes. Incoming run data moves the seek bars and incoming config data sets
 * the switch image; both are ignored while a bar is being dragged, which isTracking records.
 * configModel is replaced on each config update, so every command is built on the latest state the
 * screen received.
 */
package com.calsalio.yd.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.ModelUtils;
import com.calsalio.common.utils.NetworkUtils;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.yd.R;
import com.calsalio.yd.ui.model.fan.FanConfigModel;
import com.calsalio.yd.ui.model.fan.FanRunModel;

public class FanSettingActivity extends BaseNormalDeviceActivity implements SeekBar.OnSeekBarChangeListener {
    /**
     * Level counts for each mode, used only to wrap incoming levels onto seek bar positions in
     * onRunDataUpdated.
     */
    private static final byte STANDARD_LEVELS = 24;
    private static final byte NATURE_LEVELS = 3;
    private static final byte SLEEP_LEVELS = 3;

    private ImageButton ib_switch;
    private SeekBar sb_standard;
    private TextView tv_standard;
    private SeekBar sb_nature;
    private TextView tv_nature;
    private SeekBar sb_sleep;
    private TextView tv_sleep;

    /**
     * True from onStartTrackingTouch to onStopTrackingTouch on any bar. While it is set, incoming
     * run and config data are dropped so the thumb is not moved under the user's finger.
     */
    private boolean isTracking;
    private FanConfigModel configModel;
    private FanRunModel runModel;


    /**
     * Opens the screen for one device; the id travels as the "deviceId" extra.
     */
    public static void start(Context context, String deviceId) {
        Intent intent = new Intent(context, FanSettingActivity.class);
        intent.putExtra("deviceId", deviceId);
        context.startActivity(intent);
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        mTitleView.setTitleText("风扇设置");
    }

    @Override
    protected View initWidgetView() {
        View view = View.inflate(this, R.layout.activity_fan_setting, null);
        ib_switch = (ImageButton) view.findViewById(R.id.ib_switch);
        sb_standard = (SeekBar) view.findViewById(R.id.sb_standard);
        tv_standard = (TextView) view.findViewById(R.id.tv_standard);
        sb_nature = (SeekBar) view.findViewById(R.id.sb_nature);
        tv_nature = (TextView) view.findViewById(R.id.tv_nature);
        sb_sleep = (SeekBar) view.findViewById(R.id.sb_sleep);
        tv_sleep = (TextView) view.findViewById(R.id.tv_sleep);
        // Default positions 11, 1 and 1 (levels 12, 2 and 2) are set before the listeners are
        // attached, so the labels keep their layout text until data arrives or the user moves a
        // bar.
        sb_standard.setProgress(11);
        sb_nature.setProgress(1);
        sb_sleep.setProgress(1);
        ib_switch.setOnClickListener(this);
        sb_standard.setOnSeekBarChangeListener(this);
        sb_nature.setOnSeekBarChangeListener(this);
        sb_sleep.setOnSeekBarChangeListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (checkDeviceAvailable() && configModel != null) {
            // childPro values 1 and 2 swap with each other along with the switch image. Any other
            // value is left unchanged but is still submitted.
            byte x = configModel.getChildPro();
            if (x == 1) {
                configModel.setChildPro((byte) 2);
                ib_switch.setBackgroundResource(R.mipmap.switch_open);
            } else if (x == 2) {
                configModel.setChildPro((byte) 1);
                ib_switch.setBackgroundResource(R.mipmap.switch_close);
            }
            // Only bit 14 is set with the childPro change. A null submitProxy drops the command
            // silently, and a conversion error is only printed.
            configModel.setUpdateFlag((short) (1 << 14));
            if (submitProxy != null) try {
                submitProxy.submit(ModelUtils.Model2Json(configModel));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.sb_standard:
                // Labels show level = progress + 1, so progress 0 reads as 1档.
                tv_standard.setText((progress + 1) + "档");
                break;
            case R.id.sb_nature:
                tv_nature.setText((progress + 1) + "档");
                break;
            case R.id.sb_sleep:
                tv_sleep.setText((progress + 1) + "档");
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isTracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isTracking = false;
        if (checkDeviceAvailable()) {
            // Levels are 1-based: progress 11 on the standard bar gives level 12.
            byte progress = (byte) (seekBar.getProgress() + 1);
            if (configModel != null) try {
                switch (seekBar.getId()) {
                    case R.id.sb_standard:
                        System.out.println("progress2=" + (progress * 8 + 1));
                        // Wind packs level and mode into one byte as level * 8 + mode, with mode 1
                        // standard, 2 natural and 3 sleep. Level 12 standard gives 97, and level 2
                        // sleep gives 19. From level 16 the sum passes 127 and the byte cast keeps
                        // the low eight bits, so 16 * 8 + 1 = 129 is stored as -127.
                        configModel.setWind((byte) (progress * 8 + 1));
                        break;
                    case R.id.sb_nature:
                        configModel.setWind((byte) (progress * 8 + 2));
                        break;
                    case R.id.sb_sleep:
                        configModel.setWind((byte) (progress * 8 + 3));
                        break;
                }
                // Bit 11 is set with the wind change. Nothing is sent while configModel is still
                // null.
                configModel.setUpdateFlag((short) (1 << 11));
                if (submitProxy != null)
                    submitProxy.submit(ModelUtils.Model2Json(configModel));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onRunDataUpdated(String runData) {
        if (!isTracking) {
            runModel = ModelUtils.Json2Model(runData, FanRunModel.class);
            if (runModel != null) {
                // Device levels are 1-based. Subtracting one and wrapping by the mode's level
                // count gives the bar position: standard 12 gives 11, and 25 gives 0. A level of 0
                // gives -1 because Java's % keeps the sign, and SeekBar clamps that to 0.
                byte progress2 = runModel.getStandardWindStall();
                byte progress3 = runModel.getNaturalWindStall();
                byte progress4 = runModel.getSleepWindStall();
                tv_standard.setText(progress2 + "档");
                sb_standard.setProgress((progress2 - 1) % STANDARD_LEVELS);
                tv_nature.setText(progress3 + "档");
                sb_nature.setProgress((progress3 - 1) % NATURE_LEVELS);
                tv_sleep.setText(progress4 + "档");
                sb_sleep.setProgress((progress4 - 1) % SLEEP_LEVELS);
            }
        }
    }

    @Override
    protected void onConfigUpdated(String configData) {
        if (!isTracking) {
            // A parse that returns null clears configModel, which stops clicks and drags from
            // submitting until valid config arrives.
            configModel = ModelUtils.Json2Model(configData, FanConfigModel.class);
            if (configModel != null) {
                byte x = configModel.getChildPro();
                if (x == 1) {
                    ib_switch.setBackgroundResource(R.mipmap.switch_close);
                } else if (x == 2) {
                    ib_switch.setBackgroundResource(R.mipmap.switch_open);
                }
            }
        }
    }

    /**
     * Checks run in order: offline, no network, then powered off (boot == 1). The first failure
     * shows its toast. A null configModel passes the power check.
     */
    private boolean checkDeviceAvailable() {
        boolean flag = false;
        if (!isOnline()) {
            CommonToast.showShortToast(this, "设备已离线");
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            CommonToast.showShortToast(this, "网络异常,请检查网络");
        } else if (configModel != null && configModel.getBoot() == 1) {
            CommonToast.showShortToast(this, "设备关机");
        } else {
            flag = true;
        }
        return flag;
    }

    public boolean isOnline() {
        // Reads the status from the shared device map, not the passed model, so it reflects the
        // latest list load. Only "2" means offline; a device missing from the map reads as "2".
        if ("2".equals(DeviceManager.getInstance().getDeviceOnlineStatus(deviceId))) {
            return false;
        }
        return true;
    }

}
