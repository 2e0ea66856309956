/*
 * Drives a home tab that shows the user's bound air-quality devices, the local weather and the
 * AQI. Device data arrives through EventBus events and DeviceManager or MyDeviceManager callbacks.
 * These rebuild deviceList, choose currentDevice and, through msgHandler's delayed message 2, swap
 * deviceContainer between a readings list and a NodeviceUI panel. MyDeviceManager polls the
 * selected device, and the holder pauses it whenever no device is shown or the tab is hidden;
 * during a check, a 90-second TimerCount plus refreshRunnable make refreshes more frequent.
 * Weather and AQI are fetched per city on resume and on location fixes, and they feed the
 * background, the weather strip and the no-device panel. The share button renders mainBgLayout to
 * a file and hands it to ShareManager through staticHandler.
 */
package com.calsalio.yd.ui.tab;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.calsalio.account.event.LoginEvent;
import com.calsalio.account.event.LogoutEvent;
import com.calsalio.account.event.UserInfoEvent;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.event.BaseEvent;
import com.calsalio.common.event.DeviceNotExistEvent;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.HandlerUtil;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.ModelUtils;
import com.calsalio.common.utils.NetworkUtils;
import com.calsalio.common.utils.PromptUtil;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.common.utils.TimeUtils;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.event.DeviceChangeEvent;
import com.calsalio.device.biz.event.DeviceListChangeEvent;
import com.calsalio.device.biz.event.DeviceSubmitEvent;
import com.calsalio.device.biz.event.DeviceUpdateEvent;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.share.model.CommonShareImage;
import com.calsalio.yd.R;
import com.calsalio.yd.app.AppliancesApplication;
import com.calsalio.yd.event.AddDeviceEvent;
import com.calsalio.yd.event.CheckEvent;
import com.calsalio.yd.event.CheckPsEvent;
import com.calsalio.yd.event.DeviceAcceptEvent;
import com.calsalio.yd.manager.AppActivityManager;
import com.calsalio.yd.manager.BuildManager;
import com.calsalio.yd.manager.DeviceListPopManager;
import com.calsalio.yd.manager.LoctionManager;
import com.calsalio.yd.manager.MyBaseEvent;
import com.calsalio.yd.manager.MyDeviceManager;
import com.calsalio.yd.manager.ShareManager;
import com.calsalio.yd.manager.WeatherPopManager;
import com.calsalio.yd.model.CheckModel;
import com.calsalio.yd.model.ConfigModel;
import com.calsalio.yd.model.RunModel;
import com.calsalio.yd.tbapi.TbWeatherApi;
import com.calsalio.yd.tbapi.TbYDapi;
import com.calsalio.yd.ui.activity.AddDeviceActivity;
import com.calsalio.yd.ui.activity.DataTableActivity;
import com.calsalio.yd.ui.adapter.ElementAdapter;
import com.calsalio.yd.ui.model.AqiDetailModel;
import com.calsalio.yd.ui.model.CityModel;
import com.calsalio.yd.ui.model.MainbroadairModel;
import com.calsalio.yd.ui.model.SubroadairModel;
import com.calsalio.yd.ui.model.TempModel;
import com.calsalio.yd.ui.model.WeatherModel;
import com.calsalio.yd.ui.widget.NoDoubleClickListener;
import com.calsalio.yd.ui.widget.PromptDialog;
import com.calsalio.yd.ui.widget.TimerCount;
import com.calsalio.yd.utils.CityLocationManager;
import com.calsalio.yd.utils.DipPxUtils;
import com.calsalio.yd.utils.ImageUtils;
import com.calsalio.yd.utils.ToastUtil;
import com.calsalio.yd.utils.WeatherUtils;
import com.calsalio.yd.view.NodeviceUI;
import com.calsalio.yd.view.SpinerAdapter;
import com.calsalio.yd.view.SpinerPopWindow;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.litepal.crud.DataSupport;

/**
 * Spinner picks reach onItemSelected because initSpinner registers this holder as the listener.
 * createView switches EventBus registration on, so the onEvent and onEventMainThread methods below
 * receive posted events.
 */
public class SmartTabHolder extends BaseTabHolder implements SpinerAdapter.IOnItemSelectListener {

    private String tag = "SmartTabHolder";

    private LinearLayout rePopWindLayout;

    private WeatherPopManager weatherPopManager;

    private ImageView selectDeviceView;                  //选择设备

    private RelativeLayout mainBgLayout;         //装载背景的容器布局

    private RelativeLayout topBarLayout;         //标题栏

    private RelativeLayout rfTwoLayout;          //标题栏下按钮栏

    private FrameLayout deviceContainer;         //装载设备UI容器布局

    private TextView deviceNameView;

    private SpinerAdapter spinerAdapter;

    private SpinerPopWindow spinerPopWindow;

    /**
     * Null means no device is selected. Every assignment of a device here is followed by
     * selectCurrentDevice, which tells MyDeviceManager and schedules the view rebuild. It is
     * cleared only when the list empties or the user logs out.
     */
    private DeviceModel currentDevice;                 //当前设备

    private ElementAdapter elementAdapter;

    private NodeviceUI noDeviceView;

    private LayoutInflater inflater;

    private LinearLayout hasDeviceView;
    private FrameLayout bgContainer;   //背景图
    private FrameLayout addLayout;      //添加设备按钮

    private ListView elementListView;

    /**
     * Non-null only while a check countdown runs. startCheckTimer and stopCheckTimer cancel it and
     * set it back to null before it is replaced.
     */
    private TimerCount timerCount;

    private Bitmap shareBitmap;

    /**
     * The same list instance is handed to elementAdapter in initViews, so updateRunData clears and
     * refills it in place instead of assigning a new list.
     */
    private List<MainbroadairModel> mainAirList = new ArrayList<>();

    private AqiDetailModel aqiDetail;

    private CityModel city;

    private WeatherModel weatherModel ;

    private LinearLayout weatherLayout;

    private TextView dateView;

    private RunModel runModel;

    /**
     * The same instance is given to spinerAdapter in initSpinner, so every handler clears and
     * refills it rather than replacing it. Its size decides whether the no-device panel or the
     * device view is shown.
     */
    private List<DeviceModel> deviceList = new ArrayList<>();

    /**
     * Gap in milliseconds between polls once refreshRunnable is running; startRefresh sets the
     * shorter first delay.
     */
    private int refreshInterval = 10 * 1000;

    /**
     * Folder on external storage for the share screenshot. captureView creates it, and the file,
     * when they are missing.
     */
    private String saveDir = Environment.getExternalStorageDirectory().toString() + "/YD/";

    private String shareFileName = "share.jpg";

    /**
     * Message code that staticHandler routes to shareImage; captureView is the only sender in this
     * class.
     */
    private final int flag = 1;

    private HandlerUtil.MessageListener messageListener = new HandlerUtil.MessageListener() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case flag:
                    shareImage();
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Runs from staticHandler after captureView has saved the screenshot. It ends the loading
     * indicator shown there, then decodes the file to confirm an image can be read before passing
     * its path to ShareManager. If decoding yields null, a toast reports that there is nothing to
     * share.
     */
    private void shareImage() {
        dismissLoading();
        shareBitmap = BitmapFactory.decodeFile(saveDir +
                shareFileName);

        if (shareBitmap != null) {
            CommonShareImage commonShareImage = new CommonShareImage();
            commonShareImage.setTitle(getString(R.string.app_name));
            commonShareImage.setDescription("远大空气环境仪数据");
            commonShareImage.setAppName(getString(R.string.app_name));
            commonShareImage.setImgUrl(saveDir + shareFileName);
            new ShareManager(getActivity()).share(commonShareImage, 2);
        } else {
            PromptUtil.showShortToast(getActivity(), "没有可以分享的数据");
        }
    }

    /**
     * Carries the flag message from captureView to messageListener, so sharing starts on a later
     * turn of the handler's looper rather than inside the capture call.
     */
    private HandlerUtil.StaticHandler staticHandler = new HandlerUtil.StaticHandler(messageListener);

    Handler handler = new Handler();
    /**
     * Posts itself again before refreshing, so an exception thrown by refreshDevice does not end
     * the 10-second loop. Only cancelRefresh, which removes it from handler, stops the chain.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                handler.postDelayed(this, refreshInterval);
                MyDeviceManager.getInstance(activity).refreshDevice();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Static, so it is shared by every instance of this holder. It holds the latest weather
     * summary JSON written by saveTempJson.
     */
    private static String tempJson = "";
    /**
     * Taps that come too close together are filtered by NoDoubleClickListener. Adding a device
     * requires login, the data table requires a selected device, and sharing captures the whole
     * background layout.
     */
    private NoDoubleClickListener clickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.iv_add:
                    if(LoginManager.isLogin()){
                        openAddDevice();
                    }else{
                        LoginActivity.startLoginActivity(activity,false);
                    }
                    break;
                case R.id.iv_show_data_table:
                    if (currentDevice != null) {
                        Intent intent = new Intent(activity, DataTableActivity.class);
                        intent.putExtra("DeviceModel", currentDevice);
                        activity.startActivity(intent);
                    } else {
                        ToastUtil.showToast(activity, "请先选择一个绑定的设备");
                    }
                    break;
                case R.id.iv_show_share:
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // captureView reads the view's drawing, so it is run on the UI thread.
                            captureView(mainBgLayout);
                        }
                    });

                    break;
            }
        }
    };
    /**
     * What 2 rebuilds the device view for currentDevice. selectCurrentDevice removes any pending 2
     * before sending a new one 100 ms later, so a burst of selections produces one rebuild. What 3
     * carries a BDLocation whose city differs from the stored location city.
     */
    private Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2://更新设备
                    updateDeviceName();
                    showDevice(currentDevice);
                    break;
                case 3://定位
                    BDLocation location = (BDLocation) msg.obj;
                    // showLocationDialog puts only its second argument, the newly located city,
                    // into the prompt text.
                    showLocationDialog(CityLocationManager.getLocationCity(activity).getCityName(), location.getCity());
                    break;
            }
        }
    };

    private List<SubroadairModel> subAirList = new ArrayList<>();

    private void showSpinner() {
        Log.e("", "showSpinWindow");
        // Drops the device list 10 dp below the device name label.
        spinerPopWindow.showAsDropDown(deviceNameView, 0, DipPxUtils.dipToPx(getActivity(), 10));

    }

    @Override
    protected View createView() {
        View view = View.inflate(activity, R.layout.tab_smart, null);
        // Registration is switched on before initViews, so events posted while the views are being
        // set up already reach this holder.
        setEventBusRegistered(true);
        initViews(view);
        BuildManager.applyStatusBarMargin(getActivity(), 2, view.findViewById(R.id.head_view));
        return view;
    }

    @Override
    protected void initData() {
        // The device list is requested only for a logged-in user, but location is requested either
        // way so weather can still be shown.
        if (LoginManager.isLogin()) {
            loadDeviceList(null);  //请求设备列表
        } else {
            ToastUtil.showToast(activity, "还没有登录，请先登录");
        }
        initLocation();
    }


    /**
     * Asks for one location fix. The listener stores every result in LoctionManager and stops the
     * manager after the first callback. A GPS or network fix with no stored city name is adopted
     * at once through updateCity. If the stored name is not contained in the new city string, the
     * user is asked whether to switch; a stored name that is a substring of the fix's city counts
     * as the same city and raises no prompt.
     */
    private void initLocation() {
        LoctionManager.getInstance(activity).setLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (location.getLocType() == BDLocation.TypeGpsLocation) {
                    LogUtils.e("gps定位成功 CityCode()" + location.getCityCode());
                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    LogUtils.e("网络定位成功 CityCode()" + location.getCityCode());

                } else if (location.getLocType() == BDLocation.TypeServerError) {
                    LogUtils.e("\ndescribe : ");
                    LogUtils.e("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
                } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                    LogUtils.e("\ndescribe : ");
                    LogUtils.e("网络不同导致定位失败，请检查网络是否通畅");

                } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                    LogUtils.e("\ndescribe : ");
                    LogUtils.e(
                            "无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                }
                // Stored before the city check, so failed fixes are recorded too.
                LoctionManager.getInstance(activity).setLocation(location);
                // Only successful GPS or network fixes are compared with the stored city; failures
                // are logged above and go no further.
                if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    if(StringUtils.isNull(CityLocationManager.getLocationCity(activity).getCityName())){
                        CityModel cityModel = new CityModel();
                        cityModel.setCityName(location.getCity());
                        updateCity(cityModel);
                    }else {
                        //当前定位的城市名称与之前定位的城市名称不一致
                        if (!location.getCity().contains(CityLocationManager.getLocationCity(activity).getCityName())) {
                            Message msg = new Message();
                            msg.obj = location;
                            msg.what = 3;
                            // Calling handleMessage directly runs case 3, and so shows the dialog,
                            // inside this callback instead of queuing it.
                            msgHandler.handleMessage(msg);
                        }
                    }
                }
                // Stopping after the first result makes each initLocation call yield a single fix.
                LoctionManager.getInstance(activity).stop();

            }

            @Override
            public void onConnectHotSpotMessage(String s, int i) {
                // The hotspot callback also stops the location manager.
                LoctionManager.getInstance(activity).stop();

            }

        });
        LoctionManager.getInstance(activity).start();
    }

    /**
     * 显示切换城市的对话框
     *
     * @param city
     * @param locationCity
     */
    private void showLocationDialog(String city, final String locationCity) {

        // onSuccess adopts the located city through updateCity, which reloads weather and AQI.
        // onFailure leaves the stored city unchanged.
        PromptDialog.showDialogNoTitle(activity, "检测到您当前的位置为" + locationCity + ", 是否切换到当前位置？", "否", "是", new ICallback() {

            @Override
            public void onSuccess(Object object, int statusCode) {
                CityModel cityModel = new CityModel();
                cityModel.setCityName(locationCity);
                updateCity(cityModel);
            }

            @Override
            public void onFailure(int errorCode, String msg, int statusCode) {
            }
        });
    }


    @SuppressWarnings("unused")
    public void onEventMainThread(DeviceAcceptEvent event) {
        // The event's data is passed as topId, so loadDeviceList may make that device current (see
        // the topId branch there).
        loadDeviceList(event.getData());
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(DeviceNotExistEvent event) {
        ToastUtil.showToast(activity, "设备不存在");
        // Reloads the whole list with no preferred device.
        loadDeviceList(null);
    }

    private void stopCheckTimer() {
        // The check models are cleared whenever the adapter exists. The timer is cancelled and the
        // fast refresh stopped only when a countdown was running, so a second call just clears the
        // models again.
        if (elementAdapter != null) {
            elementAdapter.clearCheckModels();
        }
        if (timerCount != null) {
            timerCount.cancel();
            timerCount = null;
            cancelRefresh();
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(AddDeviceEvent event) {
        // Applies the same login gate as the add button in clickListener.
        if (LoginManager.isLogin()) {
            openAddDevice();
        } else {
            LoginActivity.startLoginActivity(activity, false);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(CheckEvent event) {
        if (LoginManager.isLogin()) {
            // sendConfig submits the request; the reply comes back as a DeviceSubmitEvent.
            sendConfig(event.type, event.getModel());
        } else {
            LoginActivity.startLoginActivity(activity, false);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(DeviceSubmitEvent event) {
        // Code 0 means the submit was accepted and starts the countdown with the returned data.
        // Any other code drops the pending check model and shows the message; the concatenation
        // with an empty string prints "null" when the message is null.
        if (event.code == 0) {
            startCheckTimer(event.data);
        } else {
            if (elementAdapter.getCheckModels().size() > 0) {
                elementAdapter.clearCheckModels();
            }
            ToastUtil.showToast(activity, event.message + "");
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(CheckPsEvent event) {
        // Works only on the first check model's button and points the running timer at that
        // button. Type 0 shows the received password on a transparent background. Any other type
        // restores the check label and the pressed drawable and makes the button unclickable.
        if (elementAdapter.getCheckModels() != null
                && elementAdapter.getCheckModels().size() > 0) {
            Button bnt = elementAdapter.getCheckModels().get(0).getButton();
            if (timerCount != null) {
                timerCount.setBnt(bnt);
            }
            if (bnt != null) {
                if (event.type == 0) {
                    bnt.setText(event.password);
                    bnt.setBackgroundResource(R.color.transparent);
                } else {
                    bnt.setClickable(false);
                    bnt.setText("检测");
                    bnt.setBackgroundResource(R.drawable.btn_index_pressed1);
                }

            }
        }
    }

    /**
     * 开始检测计时
     *
     * @param data 检测返回的json串
     */
    public void startCheckTimer(String data) {
        // Only the first check model is used; if it has no button, stopCheckTimer resets
        // everything. A running countdown is cancelled and replaced, so at most one TimerCount
        // exists. The timer gets 90 000 ms in total and a 1 000 ms interval. On finish it clears
        // the check state, redraws the list and reports success.
        if (elementAdapter.getCheckModels().size() > 0) {
            Button button = elementAdapter.getCheckModels().get(0).getButton();
            if (button != null) {
                if (timerCount != null) {
                    cancelRefresh();
                    timerCount.cancel();
                    timerCount = null;
                }
                timerCount = new TimerCount(data, 90 * 1000, 1 * 1000, button,
                        new TimerCount.TimingListener() {
                            @Override
                            public void onTickStart() {
                                // Cancelling before starting keeps only one refreshRunnable chain
                                // in handler's queue.
                                cancelRefresh();
                                startRefresh();
                            }

                            @Override
                            public void onFinish() {
                                stopCheckTimer();
                                SmartTabHolder.this.elementAdapter.notifyDataSetChanged();
                                ToastUtil.showToast(activity, "检测成功");
                            }
                        });
                timerCount.start();
            } else {
                stopCheckTimer();
            }
        }
    }

    /**
     * 发送配置标记给设备
     *
     * @param type
     * @param model 选中的model
     */
    private void sendConfig(int type, MainbroadairModel model) {
        // The ConfigModel carries only the chosen row's type. The separate type argument goes
        // straight to submitData.
        ConfigModel config = new ConfigModel();
        config.setType(model.getType());
        MyDeviceManager.getInstance(activity).submitData(type, ModelUtils.Model2Json(config));
    }


    @Override
    public void onItemSelected(int position) {
        // The range check guards only the label update.
        if (position >= 0 && position < deviceList.size()) {
            String name = deviceList.get(position).getDeviceName();
            deviceNameView.setText(name.toString());

        }
        MyDeviceManager.getInstance(activity).setSelectedDevice(deviceList.get(position));
        // The posted DeviceListChangeEvent is handled below, where the newly selected device
        // becomes current when its MAC address differs from the current one.
        EventBus.getDefault().post(new DeviceListChangeEvent());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Weather and AQI are reloaded for the saved city every time the tab resumes.
        updateCity(CityLocationManager.getSelectedCity(activity));
    }

    /**
     * 更新选择城市
     *
     * @param city
     */
    private void updateCity(CityModel city) {
        // A city code is preferred and sent with type 1; otherwise the name is sent with type 2;
        // with neither, no weather is loaded. AQI is looked up by name only. For example, a city
        // with both a code and a name calls loadWeather with the code and type 1, and
        // loadAqiByCity with the name.
        if (!StringUtils.isNull(city.getCode())) {
            loadWeather(city.getCode(), 1);
        } else if (!StringUtils.isNull(city.getCityName())) {
            loadWeather(city.getCityName(), 2);

        }

        if (!StringUtils.isNull(city.getCityName())) {
            loadAqiByCity(city.getCityName());
        }
    }

    /**
     * Binds the views and click handlers, builds elementAdapter over mainAirList, then the
     * spinner, then the initial no-device panel. The polling loop is started but immediately
     * paused. It stays idle until selectCurrentDevice or onHiddenChanged unpauses it.
     */
    private void initViews(View view) {
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        topBarLayout = (RelativeLayout) view.findViewById(R.id.topbar);
        rfTwoLayout = (RelativeLayout) view.findViewById(R.id.rf_two);
        mainBgLayout = (RelativeLayout) view.findViewById(R.id.mian_bg);
        dateView = (TextView) view.findViewById(R.id.tv_current_date);
        // The date label is set once, when the view is created.
        dateView.setText(TimeUtils.getCurUserZoneDateString());            //时间
        deviceContainer = (FrameLayout) view.findViewById(R.id.deviceUI);                   //装载设备View的容器
        weatherLayout = (LinearLayout) view.findViewById(R.id.ll_weather);                  //天气显示
        bgContainer = (FrameLayout) view.findViewById(R.id.bgContainer);                    //背景图

        deviceNameView = (TextView) view.findViewById(R.id.tv_current_device_name);
        selectDeviceView = (ImageView) view.findViewById(R.id.selectDevice);
        rePopWindLayout = (LinearLayout) view.findViewById(R.id.rePopWind);

        rePopWindLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectDeviceClick();
            }
        });

        SimpleDraweeView weatherImage = (SimpleDraweeView) weatherLayout.findViewById(R.id.weather_image);
        weatherImage.setImageResource(R.mipmap.weather);
        addLayout = (FrameLayout) view.findViewById(R.id.iv_add);
        addLayout.setOnClickListener(clickListener);
        view.findViewById(R.id.iv_show_data_table).setOnClickListener(clickListener);
        view.findViewById(R.id.iv_show_share).setOnClickListener(clickListener);

        updateDeviceName();

        elementAdapter = new ElementAdapter(getActivity(), mainAirList, R.layout.expand_item);

        initSpinner();              //初始化设备选择列表
        refreshDeviceView();        //刷新设备视图

        //开始循环拉取设备最新的状态
        MyDeviceManager.getInstance(activity).startTimer();
        // 等待加载设备页面或者数据
        MyDeviceManager.getInstance(activity).setPaused(true);
    }


    /**
     * Renders the view through ImageUtils and copies the bitmap. It creates the folder and file if
     * they are missing, writes PNG data (Android ignores the quality value for PNG) and closes the
     * stream in finally. It then posts flag so shareImage reads the file back. Any Throwable
     * dismisses the loading indicator and shows a failure toast instead.
     */
    public void captureView(View view) {
        showLoading();
        try {
            Bitmap bitmap = Bitmap.createBitmap(ImageUtils.getViewBitmap(view));

            File file = new File(saveDir + shareFileName);
            if (!file.exists()) {
                try {
                    File dirs = new File(saveDir);
                    if (!dirs.exists()) {
                        dirs.mkdirs();
                    }
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // FileOutputStream without append truncates an existing file, so each capture
            // overwrites the previous screenshot.
            OutputStream os = new FileOutputStream(file);

            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                os.flush();
            } finally {
                os.close();
            }

            sendMessage(flag);
        } catch (Throwable e) {
            dismissLoading();
            e.printStackTrace();
            PromptUtil.showShortToast(getActivity(), "截图失败，请稍后重试！");
        }
    }

    protected void sendMessage(int what) {
        if (staticHandler != null) {
            // The message comes from staticHandler's own pool and is delivered on that handler's
            // looper.
            staticHandler.obtainMessage(what).sendToTarget();
        }
    }


    /**
     * 点击选择设备
     */
    private void onSelectDeviceClick() {
        // The network check only warns; the list still opens without a network.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtil.showToast(activity, "网络不可用");
        }

        // Opens only when there are devices and the popup is not already showing. The icon set
        // here is reset to R.mipmap.fang by the dismiss listener in initSpinner.
        if (deviceList.size() > 0 && !spinerPopWindow.isShowing()) {
            showSpinner();
            selectDeviceView.setImageResource(R.mipmap.shou);
        }
    }


    /**
     * 刷新设备展示页面
     */
    private void refreshDeviceView() {
        // The tab always starts on the no-device panel; the device view appears only after
        // msgHandler case 2 runs.
        showNoDeviceView();
    }

    /**
     * Shows the device-only controls, inflates a fresh has-device layout, replaces the container
     * contents and requests a status refresh. The DeviceUpdateEvent branch dismisses the loading
     * indicator started here. The new ListView is then bound to the shared elementAdapter.
     */
    private void showDeviceView() {

        rfTwoLayout.setVisibility(View.VISIBLE);
        deviceNameView.setVisibility(View.VISIBLE);
        selectDeviceView.setVisibility(View.VISIBLE);
        hasDeviceView = inflateHasDevice();

        deviceContainer.removeAllViews();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        hasDeviceView.setLayoutParams(layoutParams);
        deviceContainer.addView(hasDeviceView);
        requestDeviceStatus();
        elementListView = (ListView) hasDeviceView.findViewById(R.id.list_element);
        elementListView.setAdapter(elementAdapter);
    }

    private void requestDeviceStatus() {
        // The DeviceUpdateEvent branch of onEventMainThread dismisses this indicator.
        showLoading();
        MyDeviceManager.getInstance(activity).refreshDevice();
    }

    /**
     * 使用内嵌fragment时，Fragment显示隐藏需要重写
     *
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Polling resumes only when devices exist, and it refreshes at once so the readings are
        // current when the tab reappears. Hiding the tab always pauses polling.
        if (hidden == false) {                        //显示当前fragment
            if (deviceList != null && deviceList.size() > 0) {
                MyDeviceManager.getInstance(activity).setPaused(false);
                MyDeviceManager.getInstance(activity).refreshDevice();
            }
        } else {                                     //隐藏当前fragment
            MyDeviceManager.getInstance(activity).setPaused(true);
        }
    }

    /**
     * 获取有设备小页
     *
     * @return
     */
    private LinearLayout inflateHasDevice() {
        // Inflated with a null parent, so showDeviceView must set layout params before adding the
        // layout.
        return (LinearLayout) inflater.inflate(R.layout.has_device_item, null);
    }



    /**
     * Each call stops any check, pauses polling, hides the device-only controls and replaces the
     * container contents with a new NodeviceUI. The panel shows aqiDetail when it is loaded.
     * Otherwise it shows an empty AQI plus the saved city, or the city from an asynchronous
     * location lookup when none is saved.
     */
    private void showNoDeviceView() {
        stopCheckTimer();
        MyDeviceManager.getInstance(activity).setPaused(true);
        rfTwoLayout.setVisibility(View.GONE);
        selectDeviceView.setVisibility(View.GONE);
        deviceNameView.setVisibility(View.GONE);
        noDeviceView = createNoDeviceView();
        deviceContainer.removeAllViews();
        // 设置控制面板大小填充全屏展示
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        noDeviceView.setLayoutParams(layoutParams);
        deviceContainer.addView(noDeviceView);
        //判断当前是否已经显示
        if (noDeviceView != null) {
            boolean showing = false;
            for (int i = 0; i < deviceContainer.getChildCount(); i++) {
                if (deviceContainer.getChildAt(i) == noDeviceView) {
                    showing = true;
                    break;
                }
            }
            if (showing) {
                if (aqiDetail != null) {
                    noDeviceView.setModel(aqiDetail);
                } else {
                    noDeviceView.setAqi("", "");
                    if (CityLocationManager.getSelectedCity(activity) != null) {
                        city = CityLocationManager.getSelectedCity(activity);
                        noDeviceView.setCity(city.getCityName());
                    } else {
                        //获取城市名称
                        CityLocationManager.requestLocationCity(new CityLocationManager.LocationCityCallBack() {
                            @Override
                            public void onCityLocated(CityModel cityModel) {
                                city = cityModel;
                                noDeviceView.setCity(city.getCityName());
                            }
                        }, activity);
                    }
                }
            }
        }
    }

    private NodeviceUI createNoDeviceView() {
        return new NodeviceUI(activity);
    }

    private void initSpinner() {
        // The adapter wraps deviceList itself, so later in-place changes need only
        // notifyDataSetChanged.
        spinerAdapter = new SpinerAdapter(activity, deviceList);
        spinerAdapter.updateDevices(deviceList, 0);
        spinerPopWindow = new SpinerPopWindow(activity);
        spinerPopWindow.setAdapter(spinerAdapter);
        spinerPopWindow.setOnItemSelectListener(this);
        spinerPopWindow.setAnimationStyle(R.style.AnimationFade);              //动画
        spinerPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the icon that onSelectDeviceClick swapped when the list opened.
                selectDeviceView.setImageResource(R.mipmap.fang);
            }
        });
    }

    private void updateDeviceName() {
        // The weather click listener is attached again on every call, so the last attachment is
        // the one that stays in effect.
        weatherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWeatherPop(view);
            }
        });

        if (currentDevice != null) {
            deviceNameView.setText(currentDevice.getDeviceName());
        } else {
            // Falls back to a generic label when no device is current.
            deviceNameView.setText("设备");
        }
    }

    private void openWeatherPop(View anchor) {
        // Does nothing until a weather result exists. The popup is toggled, so a second tap closes
        // it, and it is offset 50 dp upward from the anchor.
        if(weatherModel != null) {
            weatherPopManager = WeatherPopManager.getInstance(getMainActivity());
            weatherPopManager.toggle(anchor, 0, DipPxUtils.dipToPx(getMainActivity(), -50), weatherModel, aqiDetail);
        }
    }

    private void openDeviceListPop(View anchor) {
        // Places the device-list popup 10 dp below the anchor and toggles it.
        DeviceListPopManager.getInstance(getMainActivity()).togglePopup(anchor, 0, DipPxUtils.dipToPx(getMainActivity(), 10));
    }

    @Override
    public void onDestroy() {
        // Stops the check and fast refresh, clears DeviceManager's device info, stops the polling
        // timer and releases both popup managers held for this activity.
        super.onDestroy();
        stopCheckTimer();
        DeviceManager.getInstance().disInitDeviceInfo();
        MyDeviceManager.getInstance(activity).stopTimer();
        WeatherPopManager.release(activity);
        DeviceListPopManager.release(activity);
    }

    /**
     * 跳转到添加设备
     */
    private void openAddDevice() {
        startActivity(AddDeviceActivity.class);
    }



    /**
     * cityCode holds a code when type is 1 and a name when type is 2. It is used only on failure,
     * to save the city in the matching field.
     */
    private void loadWeather(final String cityCode, final int type) {
        TbWeatherApi.getInstance(activity).getWeather(new ICallback() {
            @Override
            public void onSuccess(Object object, int statusCode) {
                handleWeather((String) object, statusCode);
            }

            public void handleWeather(String result, int statusCode) {
                // Parses the result and then updates the strip, the static summary, the saved
                // cities, the no-device panel and the background, in that order.
                weatherModel = ModelUtils.Json2Model(result, WeatherModel.class);

                showWeather(weatherModel);
                saveTempJson(weatherModel);

                CityModel city = new CityModel();
                city.setCityName(weatherModel.getCityName());
                // AQI is fetched by the weather's city name only when none is loaded yet and the
                // saved selected city has no name, for example when the weather was requested by
                // code alone.
                if (aqiDetail == null && StringUtils.isNull(CityLocationManager.getSelectedCity(activity).getCityName())) {
                    loadAqiByCity(weatherModel.getCityName());
                }

                // Both the selected and the location city are replaced with a model that holds
                // only the weather's city name.
                CityLocationManager.saveSelectedCity(city, getMainActivity());
                CityLocationManager.saveLocationCity(city, getMainActivity());

                // With no devices, the panel is rebuilt so it picks up the new state.
                if (deviceList.size() == 0) {
                    showNoDeviceView();
                }
                updateBackground(weatherModel);
            }

            @Override
            public void onFailure(int errorCode, String msg, int statusCode) {
                CityModel city = new CityModel();
                // Saves whatever was requested, so a later updateCity retries the same city by the
                // same kind of key.
                if (type == 1) {
                    city.setCode(cityCode);
                } else if (type == 2) {
                    city.setCityName(cityCode);
                }
                CityLocationManager.saveSelectedCity(city, getMainActivity());
                CityLocationManager.saveLocationCity(city, getMainActivity());

            }
        }, cityCode);
    }

    /**
     * Stores the AQI result, or clears it on failure, and rebuilds the no-device panel when no
     * devices exist. Unlike loadAqiByCity, it applies the result on whichever thread TbYDapi calls
     * back on.
     */
    private void loadAqi(String cityCode) {
        TbYDapi.getInstance(activity).getAqiDetail(new ICallback() {
            @Override
            public void onSuccess(Object data, int statusCode) {
                handleAqi((AqiDetailModel) data, statusCode);
            }

            public void handleAqi(AqiDetailModel aqi, int statusCode) {
                aqiDetail = aqi;
                if (deviceList.size() == 0) {
                    showNoDeviceView();
                }

            }

            @Override
            public void onFailure(int errorCode, String msg, int statusCode) {
                aqiDetail = null;
                if (deviceList.size() == 0) {
                    showNoDeviceView();
                }
            }
        }, cityCode);
    }

    /**
     * Both outcomes are applied through runOnUiThread because showNoDeviceView changes views. A
     * failure clears aqiDetail so the panel falls back to an empty AQI and the city name.
     */
    private void loadAqiByCity(String city) {
        TbYDapi.getInstance(activity).getAqiHistory(new ICallback() {
            @Override
            public void onSuccess(Object data, int statusCode) {
                handleAqi((AqiDetailModel) data, statusCode);
            }

            public void handleAqi(final AqiDetailModel aqi, int statusCode) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        aqiDetail = aqi;
                        if (deviceList.size() == 0) {
                            showNoDeviceView();
                        }

                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String msg, int statusCode) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        aqiDetail = null;
                        if (deviceList.size() == 0) {
                            showNoDeviceView();
                        }

                    }
                });
            }
        }, city);
    }

    /**
     * 展示天气
     *
     * @param model
     */
    public void showWeather(WeatherModel model) {
        // A null model hides the strip with INVISIBLE, which keeps its space in the layout.
        if (model != null) {
            weatherLayout.setVisibility(View.VISIBLE);

            SimpleDraweeView image = (SimpleDraweeView) weatherLayout.findViewById(R.id.weather_image);
            TextView wtext = (TextView) weatherLayout.findViewById(R.id.weather_text);
            TextView temp = (TextView) weatherLayout.findViewById(R.id.weather_temp);

            // Concatenating with an empty string turns a null icon into the text "null" instead of
            // passing null to Uri.parse.
            image.setImageURI(Uri.parse("" + model.getWeatherV2Icon()));
            // Texts longer than 6 characters are cut to 5 plus "..": a 7-character text shows its
            // first 5 characters and "..", while a 6-character text is shown whole.
            if(model.getWtext().length() > 6){
                wtext.setText(model.getWtext().substring(0,5)+"..");
            }else{
                wtext.setText(model.getWtext());
            }

            temp.setText(model.getTemp() + "℃");
        } else {
            weatherLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 存储当前天气信息
     * @param model
     */
    public void saveTempJson(WeatherModel model) {
        // Copies temperature, weather text, city name and PM2.5 into a TempModel and serializes it
        // into the static tempJson.
        TempModel temp = new TempModel();
        temp.setTemp(model.getTemp());
        temp.setWtext(model.getWtext());
        temp.setCityName(model.getCityName());
        temp.setPm25(model.getPm25());
        tempJson = ModelUtils.Model2Json(temp);
    }

    /**
     * 更新背景根据模型
     *
     * @param model
     */
    private void updateBackground(WeatherModel model) {
        // Removes any child views before a background is chosen. SUNSHINE and NONE use bg_s, while
        // CLOUD, RAIN and NIGHT use bg_low. The spinner list always gets the same drawable as the
        // main layout.
        bgContainer.removeAllViews();
        WeatherUtils weatherUtils = new WeatherUtils();

         //背景图和列表背景图
        switch (weatherUtils.getWeatherType(model)) {
            case SUNSHINE:           //阳光
                mainBgLayout.setBackgroundResource(R.mipmap.bg_s);
                spinerPopWindow.setListBackground(R.mipmap.bg_s);
                break;
            case CLOUD:             //天空
                mainBgLayout.setBackgroundResource(R.mipmap.bg_low);
                spinerPopWindow.setListBackground(R.mipmap.bg_low);
                break;
            case RAIN:              //雨天
                mainBgLayout.setBackgroundResource(R.mipmap.bg_low);
                spinerPopWindow.setListBackground(R.mipmap.bg_low);
                break;
            case NIGHT:            //夜晚
                mainBgLayout.setBackgroundResource(R.mipmap.bg_low);
                spinerPopWindow.setListBackground(R.mipmap.bg_low);
                break;
            case NONE:            //缺省 或其他
                // getResources needs a live host, so the NONE branch is guarded by a check that
                // the activity exists and is not finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    mainBgLayout.setBackgroundResource(R.mipmap.bg_s);
                    spinerPopWindow.setListBackground(R.mipmap.bg_s);
                    bgContainer.setBackgroundColor(getResources().getColor(R.color.blue_text_color));
                }
                break;
        }

    }
    private void showDevice(DeviceModel device) {
        // msgHandler case 2 calls this to rebuild the device view.
        showDeviceView();
    }

    /**
     * EventBus delivers onEvent on the posting thread. Type 102 removes a device: it is taken out
     * of deviceList and DeviceManager's map, and a new current device is picked when needed. Type
     * 105 renames a device, using event.data as the new name.
     */
    public void onEvent(MyBaseEvent event) {
        if (event.type == 102) {
            if (deviceList != null && event.getDevice() != null) {
                deviceList.remove(event.getDevice());
                DeviceManager.getInstance().getDeviceMap().remove(event.getDevice().getDeviceId());
                // Deletes every locally stored DeviceModel row, not only the removed device.
                DataSupport.deleteAll(DeviceModel.class);
                if (deviceList.size() > 0) {

                    // The first remaining device becomes current when none was selected, or when
                    // the removed device's MAC address matches the current one; otherwise the
                    // current device stays.
                    if (currentDevice == null) {
                        currentDevice = deviceList.get(0);
                        selectCurrentDevice();
                    } else if (currentDevice != null && event.getDevice().getMacAddress().equalsIgnoreCase(currentDevice.getMacAddress())) {
                        currentDevice = deviceList.get(0);
                        cancelRefresh();
                        selectCurrentDevice();
                    }
                } else {
                    // With no devices left, the holder returns to the no-device state and the
                    // device picker is hidden.
                    deviceList.clear();
                    spinerAdapter.notifyDataSetChanged();
                    currentDevice = null;
                    cancelRefresh();
                    updateDeviceName();
                    showNoDeviceAfterChange();
                    selectDeviceView.setVisibility(View.GONE);
                }

                spinerAdapter.notifyDataSetChanged();
            }
        } else if (event.type == 105) {
            for (int i = 0; i < deviceList.size(); i++) {
                // Device ids are compared exactly; both the list entry and currentDevice take the
                // new name.
                if (deviceList.get(i).getDeviceId().equals(event.getDevice().getDeviceId())) {
                    deviceList.get(i).setDeviceName(event.data);
                }
                if (currentDevice != null && currentDevice.getDeviceId().equals(event.getDevice().getDeviceId())) {
                    currentDevice.setDeviceName(event.data);
                }
            }

            updateDeviceName();
        }
    }

    /**
     * Publishes currentDevice to MyDeviceManager and caches it under DeviceModelStart, the key
     * that loadDeviceList and DeviceListChangeEvent read to restore the last pick. It unpauses
     * polling and schedules one view rebuild 100 ms later.
     */
    private void selectCurrentDevice() {

        MyDeviceManager.getInstance(activity).setSelectedDevice(currentDevice);
        AppliancesApplication.putCache("DeviceModelStart", currentDevice, -1);
        MyDeviceManager.getInstance(activity).setPaused(false);

        if (msgHandler != null) {
            msgHandler.removeMessages(2);
            msgHandler.sendEmptyMessageDelayed(2, 100);
        }
    }

    /**
     * 执行设备列表请求
     *
     * @param topId
     */
    public void loadDeviceList(final String topId) {
        if (LoginManager.isLogin()) {
            DeviceManager.getInstance().initDeviceList(new ICallback() {
                @Override
                public void onSuccess(Object object, int statusCode) {
                    handleDevices((List<DeviceModel>) object, statusCode);
                }

                @Override
                public void onFailure(int errorCode, String msg, int statusCode) {
                }

                public void handleDevices(final List<DeviceModel> devices, int statusCode) {
                    deviceList.clear();
                    deviceList.addAll(devices);
                    
                    if (deviceList != null && deviceList.size() > 0) {

                        if (!StringUtils.isNull(topId)) {
                            for (final DeviceModel device : devices) {
                                if (device.getDeviceId().equals(topId)) {
                                    // When no device is current, this branch selects nothing.
                                    if (currentDevice != null && !currentDevice.getDeviceId().equals(topId)) {
                                        currentDevice = device;
                                        updateDeviceName();
                                        selectCurrentDevice();
                                    }
                                    break;
                                }
                            }
                        } else {
                            if (elementAdapter != null) {
                                if (elementAdapter.getCheckModels().size() > 0) {
                                    // A running check is abandoned when its device's MAC address
                                    // is no longer in the list.
                                    if (!containsMac(elementAdapter.getCheckModels().get(0).getMac())) {
                                        if (timerCount != null) {
                                            stopCheckTimer();
                                        }
                                    }
                                }
                            }

                            if (currentDevice == null) {
                                currentDevice = deviceList.get(0);

                                DeviceModel oldDevice = (DeviceModel) AppliancesApplication.getCache("DeviceModelStart");
                                // The cache is consulted only when there are several devices. For
                                // example, with [A, B, C], B cached and nothing current, B becomes
                                // current instead of A.
                                if (oldDevice != null && deviceList.size() > 1) {
                                    for (int i = 0; i < deviceList.size(); i++) {
                                        if (deviceList.get(i).getDeviceId().equals(oldDevice.getDeviceId())) {
                                            currentDevice = deviceList.get(i);
                                            break;
                                        }
                                    }
                                }

                                updateDeviceName();
                                selectCurrentDevice();
                            }
                        }
                    } else {
                        stopCheckTimer();
                        MyDeviceManager.getInstance(activity).setPaused(true);
                    }
                }
            });
        } else {
            ToastUtil.showToast(activity, "还没有登录, 请先登录");
        }
    }

    /**
     * Case-insensitive match of the MAC address against each device; "AA:BB" matches "aa:bb".
     */
    private boolean containsMac(String mac) {
        boolean con = false;
        for (int i = 0; i < deviceList.size(); i++) {
            if (mac.equalsIgnoreCase(deviceList.get(i).getMacAddress())) {
                con = true;
                break;
            }
        }

        return con;
    }

    public void cancelRefresh() {
        handler.removeCallbacks(refreshRunnable);
    }

    /**
     * Only with devices present. It refreshes at once, runs the first refreshRunnable after 1 s
     * and then every 10 s until cancelRefresh.
     */
    public void startRefresh() {
        if (deviceList != null && deviceList.size() > 0) {
            MyDeviceManager.getInstance(activity).refreshDevice();
            handler.postDelayed(refreshRunnable, 1000);
        }
    }

    /**
     * 监听更换帐号,重新获取新的设备列表
     *
     * @param event
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(final BaseEvent event) {
        if (event instanceof LoginEvent) {

            loadDeviceList(null);
            onAccountChanged();
        } else if (event instanceof LogoutEvent) {

            // The list is emptied and the spinner notified before the current device is cleared
            // and the panel shown, so the picker never lists stale entries.
            deviceList.clear();
            spinerAdapter.notifyDataSetChanged();
            onAccountChanged();
            currentDevice = null;

            updateDeviceName();
            MyDeviceManager.getInstance(activity).setSelectedDevice(null);
            stopCheckTimer();
            showNoDeviceAfterLogout();
            AppActivityManager.getInstance().handleLogout(activity);
        } else if (event instanceof DeviceChangeEvent) {

            // When the current device has left the map, whichever key the map iterator yields
            // first becomes current.
            DeviceChangeEvent deviceChangeEvent = (DeviceChangeEvent) event;

            Map<String, DeviceModel> map = DeviceManager.getInstance().getDeviceMap();

            Set<String> keys = map.keySet();
            // An empty map means no devices remain, so the holder drops to the no-device state.
            if (map.size() == 0) {
                deviceList.clear();
                spinerAdapter.notifyDataSetChanged();
                currentDevice = null;
                cancelRefresh();
                showNoDeviceAfterChange();
                selectDeviceView.setVisibility(View.GONE);
            } else {
                //如果当前设备被解绑删除的解决
                if (currentDevice != null) {
                    DeviceModel model = map.get(deviceChangeEvent.deviceId);
                    // Switches only when the changed id is the current device's id and that id is
                    // gone from the map.
                    if (model == null && deviceChangeEvent.deviceId.equals(currentDevice.getDeviceId())) {
                        ToastUtil.showTip(activity, "设备被解绑，切换设备");
                        Iterator<String> iterator = keys.iterator();
                        while (iterator.hasNext()) {
                            currentDevice = map.get(iterator.next());
                            cancelRefresh();
                            selectCurrentDevice();
                            break;
                        }
                    }
                }
            }
            updateDeviceName();

        } else if (event instanceof DeviceListChangeEvent) {

            // Rebuilds deviceList in the map's key order. selectedModel defaults to the first
            // entry when MyDeviceManager has none. If it differs from currentDevice by MAC
            // address, it becomes current. If currentDevice is not in the map, the first entry, or
            // the cached pick when there are several devices, takes over. Both switches may run in
            // one pass; the delayed message 2 merges them into one rebuild. Example: keys [A, B],
            // B selected, A current gives list [A, B] and B current.
            Map<String, DeviceModel> map = DeviceManager.getInstance().getDeviceMap();
            if (map != null) {
                if (map.size() == 0) {
                    deviceList.clear();
                    spinerAdapter.notifyDataSetChanged();
                    currentDevice = null;
                    cancelRefresh();
                    updateDeviceName();
                    showNoDeviceAfterChange();
                    selectDeviceView.setVisibility(View.GONE);
                } else {
                    DeviceModel firstModel = null;
                    DeviceModel selectedModel = MyDeviceManager.getInstance(activity).getSelectedDevice();
                    Set<String> keys = map.keySet();
                    deviceList.clear();
                    boolean currentInIt = false;
                    for (String key : keys) {
                        if (selectedModel == null) {
                            selectedModel = map.get(key);
                        }

                        if (firstModel == null) {
                            firstModel = map.get(key);
                        }

                        if (currentDevice != null) {
                            DeviceModel model = map.get(key);
                            // Membership is tested by device id, ignoring case.
                            if (currentDevice.getDeviceId().equalsIgnoreCase(model.getDeviceId())) {
                                currentInIt = true;
                            }
                        }


                        DeviceModel model = map.get(key);

                        deviceList.add(model);
                    }

                    if (currentDevice != null && selectedModel != null) {
                        if (!currentDevice.getMacAddress().equalsIgnoreCase(selectedModel.getMacAddress())) {
                            currentDevice = selectedModel;
                            cancelRefresh();
                            selectCurrentDevice();
                        }
                    }

                    if (!currentInIt && firstModel != null) {
                        currentDevice = firstModel;

                        DeviceModel oldDevice = (DeviceModel) AppliancesApplication.getCache("DeviceModelStart");
                        boolean selected = false;
                        if (oldDevice != null && deviceList.size() > 1) {
                            for (int i = 0; i < deviceList.size(); i++) {
                                if (deviceList.get(i).getDeviceId().equals(oldDevice.getDeviceId())) {
                                    currentDevice = deviceList.get(i);
                                    selected = true;
                                    break;
                                }
                            }
                            // A cached pick that is absent from a list of several devices is
                            // removed from the cache.
                            if (!selected) {
                                AppliancesApplication.removeCache("DeviceModelStart");
                            }
                        }

                        cancelRefresh();
                        selectCurrentDevice();
                    }
                    updateDeviceName();
                    spinerAdapter.notifyDataSetChanged();
                    selectDeviceView.setVisibility(View.VISIBLE);
                }
            }
        } else if (event instanceof UserInfoEvent) {

            onAccountChanged();
        } else if (event instanceof DeviceUpdateEvent) {

            dismissLoading();

            // For code 100022000 the tip is shown and the list reloaded, and processing then
            // continues.
            if (event.code == 100022000) {
                ToastUtil.showTip(activity, "设备被解绑，切换设备");
                loadDeviceList(null);
            }
            // A logged-out user gets no readings update.
            if (!LoginManager.isLogin()) {
                return;
            }

            if (event.code == 0) {
                // Only type 2 carries run data, which Gson parses into runModel; other types keep
                // the previous readings.
                if (((DeviceUpdateEvent) event).type == 2) {
                    LogUtils.e("DeviceUpdateEvent", "更新运行数据成功" + ((DeviceUpdateEvent) event).data);
                    Type type = new TypeToken<RunModel>() {
                    }.getType();
                    runModel = GsonUtil.getGsonInstance().fromJson(((DeviceUpdateEvent) event).data, type);
                }
                updateDeviceName();
            } else {
                LogUtils.e("DeviceUpdateEvent", "更新数据失败");
            }

            // Runs after failures too, redrawing the last readings, or zeros when none were ever
            // received.
            updateRunData(runModel);

        }
    }

    private void onAccountChanged() {
    }

    private void showNoDeviceAfterLogout() {
        showNoDeviceView();
    }

    private void showNoDeviceAfterChange() {
        showNoDeviceView();
    }


    /**
     * BigDecimal takes the float's exact binary value, and HALF_UP then rounds it to the requested
     * number of digits. The float form always keeps a fraction: a value just below 3 with 0 digits
     * becomes "3.0".
     */
    private String formatFloat(float value, int digits) {
        BigDecimal bd = new BigDecimal(value);

        bd = bd.setScale(digits, BigDecimal.ROUND_HALF_UP);
        return bd.floatValue() + "";
    }


    private void updateRunData(RunModel runModel) {
        // A missing model is replaced by an empty one, so every reading below shows as 0.
        if (runModel == null) {
            runModel = new RunModel();
        }


        subAirList.clear();

        // The three count rows come straight from the device fields; a row with type 2 then acts
        // as a header for the mass estimates.
        subAirList.add(new SubroadairModel("PM 0.3~2.5", nullToZero(runModel.getPm3()), 1)); //个数
        subAirList.add(new SubroadairModel("PM 2.5~10", nullToZero(runModel.getPm25()), 1));
        subAirList.add(new SubroadairModel("PM 10 以上", nullToZero(runModel.getPm10()), 1));

        subAirList.add(new SubroadairModel("计重(μg/m³)", "", 2));

        // The PM2.5 mass is estimated from the 0.3 count times 0.00015. For example, 20000 gives
        // about 3, which formatFloat turns into "3.0".
        float pm25 = Float.parseFloat(nullToZero(runModel.getPm3())) * 0.00015f;
        String str = formatFloat(pm25, 0);
        String[] strs = str.split("\\.");
        // The fraction digit after the dot decides the text: "0" keeps only the whole part, so
        // "3.0" is shown as "3"; any other fraction keeps the full string.
        int data = Integer.parseInt(strs[1]);
        if (data == 0) {
            subAirList.add(new SubroadairModel("PM 2.5", strs[0], 1));
        } else {
            subAirList.add(new SubroadairModel("PM 2.5", str, 1));
        }


        // The PM10 mass is the 2.5 count times 0.08 plus the 0.3 count times 0.00015. With 100 and
        // 20000 that is 8 + 3 = 11, shown as "11".
        float pm10 = Float.parseFloat(nullToZero(runModel.getPm25())) * 0.08f + Float.parseFloat(nullToZero(runModel.getPm3())) * 0.00015f;
        String str1 = formatFloat(pm10, 0);
        String[] strs1 = str1.split("\\.");
        int data1 = Integer.parseInt(strs1[1]);
        if (data1 == 0) {
            subAirList.add(new SubroadairModel("PM 10", strs1[0], 1));
        } else {
            subAirList.add(new SubroadairModel("PM 10", str1, 1));
        }


        mainAirList.clear();

        // The dust row carries the expandable sub-rows. CO2 and radiation show their value with a
        // unit and have no sub-rows. The type codes 1, 4 and 2 select the level rules in
        // buildAirModel.
        mainAirList.add(buildAirModel("粉尘", 1, runModel, "展开", runModel.getPmDate(), subAirList));
        mainAirList.add(buildAirModel("CO₂", 4, runModel, nullToZero(runModel.getCo2()) + " ppm", runModel.getCo2Date(), null));
        mainAirList.add(buildAirModel("电磁辐射", 2, runModel, nullToZero(runModel.getElectrRadiation()) + " μW", runModel.getElDate(), null));

        // mainAirList is the adapter's backing list, so a notification is enough to redraw it.
        elementAdapter.notifyDataSetChanged();
    }

    private String nullToZero(String value) {
        // Only null is replaced; every other string, including an empty one, passes through
        // unchanged.
        return value == null ? "0" : value;
    }

    /**
     * Fills name, type, date, value and sub-rows, and derives a level from the reading that
     * matches the type. Dust uses the 0.3 count: below 100000 is 1, below 200000 is 2, otherwise 3
     * (150000 gives 2). Radiation: below 50 is 1, below 120 is 2, otherwise 3. UV: up to 3 is 1,
     * up to 6 is 2, otherwise 3. CO2: below 1200 is 1, up to 2400 is 2, up to 4000 is 3, otherwise
     * 4 (1500 gives 2). Any other type gets no level.
     */
    private MainbroadairModel buildAirModel(String name, int type, RunModel runModel, String value, String date, List<SubroadairModel> subModels) {
        MainbroadairModel model = new MainbroadairModel();
        model.setName(name);
        model.setType(type);
        model.setDate(date);
        model.setValue(value);

        switch (type) {
            case 1:
                float pm25Value = Float.parseFloat(nullToZero(runModel.getPm3()));
                // A negative reading fails the first test and lands in the second branch; for
                // example, -1 gives level 2.
                if (pm25Value >= 0 && pm25Value < 100000) {
                    model.setLevel(1);
                } else if (pm25Value < 200000) {
                    model.setLevel(2);
                } else if (pm25Value < 300000) {
                    model.setLevel(3);
                } else {
                    model.setLevel(3);
                }
                break;

            case 2:
                float electrRadiationValue = Float.parseFloat(nullToZero(runModel.getElectrRadiation()));
                if (electrRadiationValue >= 0 && electrRadiationValue < 50) {
                    model.setLevel(1);
                } else if (electrRadiationValue < 120) {
                    model.setLevel(2);
                } else if (electrRadiationValue < 500) {
                    model.setLevel(3);
                } else {
                    model.setLevel(3);
                }
                break;
            case 3:
                float ultravioletValue = Float.parseFloat(nullToZero(runModel.getUltraviolet()));
                if (ultravioletValue >= 0 && ultravioletValue <= 3) {
                    model.setLevel(1);
                } else if (ultravioletValue <= 6) {
                    model.setLevel(2);
                } else if (ultravioletValue <= 10) {
                    model.setLevel(3);
                } else {
                    model.setLevel(3);
                }
                break;
            case 4:
                float co2Value = Float.parseFloat(nullToZero(runModel.getCo2()));
                if (co2Value >= 0 && co2Value < 1200) {
                    model.setLevel(1);
                } else if (co2Value <=2400) {
                    model.setLevel(2);
                } else if (co2Value <= 4000) {
                    model.setLevel(3);
                } else {
                    model.setLevel(4);
                }
                break;

        }

        model.setSub(subModels);

        return model;
    }


}
