/*
 * Hosts a device control page in a WebView and bridges it to the device through H5BaseDeviceProxy.
 * init turns on EventBus and registers a connectivity receiver, and createContentView builds the
 * WebView and the proxy. Commands given to send are forwarded to the proxy. Online status, network
 * state and config data are pushed into the page as JSON through the handler codes 3, 4 and 5. The
 * proxy is paused and stopped in onPause, resumed only under tab and product conditions, and
 * destroyed in onDestroy. Byte/JSON conversion is done only for one product type, using the fan
 * packet models.
 */
package com.calsalio.yd.ui.fragment;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.ModelUtils;
import com.calsalio.device.api.DeviceApi;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.control.IUdpModelParser;
import com.calsalio.device.biz.event.DeviceChangeEvent;
import com.calsalio.device.h5.callback.IAppJavaScriptsInterface;
import com.calsalio.device.h5.callback.IMethodCallBack;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.device.ui.base.H5BaseDeviceProxy;
import com.calsalio.yd.R;
import com.calsalio.yd.broadcast.NetWorkBroadcastReceiver;
import com.calsalio.yd.manager.ProductManager;
import com.calsalio.yd.ui.activity.MainActivity;
import com.calsalio.yd.ui.model.fan.FanConfigModel;
import com.calsalio.yd.ui.model.fan.FanInPacket;
import com.calsalio.yd.ui.model.fan.FanOutPacket;

/**
 * 基础H5页面、H5控制类Fragment
 */
public abstract class BaseH5Fragment extends BaseFragment implements IUdpModelParser, IAppJavaScriptsInterface{
	protected  DeviceModel deviceModel;
	protected WebView webView;
	protected H5BaseDeviceProxy deviceProxy;
	/**
	 * Must be set before createContentView runs, because initDeviceProxy passes it to the proxy
	 * constructor. Subclasses can set it in init, which runs from onCreate before onCreateView.
	 */
	protected String deviceId ;
	private NetWorkBroadcastReceiver networkReceiver;
	/**
	 * Message code 3 pushes the online status, code 4 pushes network availability and code 5
	 * reloads the config. Any exception thrown while handling a message is caught here.
	 */
	protected Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try{
				if (msg.what == 3) {
					//设备在线状态改变，更新在线状态
					if (deviceProxy!=null&&deviceModel!=null){
						// Sends JSON of the form {"online":"<status>"} built from the current
						// device model.
						deviceProxy.updateRunData("{\"online\":\"" + deviceModel.getOnlineStatus() + "\"}");
					}
				}else if (msg.what == 4) {
					//网络状态改变
					if (deviceProxy!=null&&deviceModel!=null){
						// msg.obj holds the Boolean put there by the network listener in init.
						// Connected is sent as "1" and disconnected as "2".
						boolean isConnect=(boolean)msg.obj;
						if (isConnect){
							deviceProxy.updateRunData("{\"networkavailable\":\"" + 1 + "\"}");
						}else{
							deviceProxy.updateRunData("{\"networkavailable\":\"" + 2 + "\"}");
						}
					}
				}else  if (msg.what == 5){
					loadConfig();
				}
			}catch (Exception e){}
		}
	};


	protected  abstract String getH5Url();

	protected void loadConfig(){
		// Only onSuccess forwards data: the result is cast to String and pushed as config data. A
		// failure leaves the page unchanged.
		DeviceApi.getConfig(new ICallback() {
			@Override
			public void onSuccess(Object data, int requestId) {
				String result=(String)data;
				onConfigLoaded(result,requestId);
			}

			public void  onConfigLoaded(String result,int requestId){
				pushConfigData(result);
			}

			@Override
			public void onFailure(int code, String msg, int requestId) {}
		},deviceId);
	}

	/**
	 * EventBus calls this method on the main thread because of its name. It re-reads the model
	 * from DeviceManager's map by the same id, so a missing id leaves deviceModel null and the
	 * code-3 push is then skipped.
	 */
	public void onEventMainThread(DeviceChangeEvent changeEvent){
		if(deviceModel != null) {
			this.deviceModel = DeviceManager.getInstance().getDeviceMap().get(deviceModel.getDeviceId());
		}
		// The online-status push is delayed by 1500 ms after each device change event.
		handler.sendEmptyMessageDelayed(3,1500);
	}

	@Override
	protected void init() {
		super.init();
		// This runs inside init, before BaseFragment.onCreate checks the flag, so the fragment
		// does get registered.
		setEventBusEnabled(true);
		networkReceiver=new NetWorkBroadcastReceiver();
		networkReceiver.setListener(new NetWorkBroadcastReceiver.NetWorkStatusListener() {
			@Override
			public void onNetworkStatusChanged(boolean status) {
				Message msg=Message.obtain();
				msg.obj=status;
				msg.what=4;
				// The network state is delivered through the handler 1500 ms later, on the
				// handler's thread.
				handler.sendMessageDelayed(msg,1500);
			}
		});
		IntentFilter intentFilter=new IntentFilter() ;
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION) ;
		// Registered on the host activity, and onDestroy unregisters it from the same activity.
		activity.registerReceiver(networkReceiver,intentFilter);
	}

	@Override
	protected View createContentView() {
		View h5View = View.inflate(activity, R.layout.fragment_h5_base, null);
		webView = (WebView) h5View.findViewById(R.id.device_h5_webview);
		webView.setFocusable(false);
		initDeviceProxy();
		return h5View;
	}

	protected void initDeviceProxy(){
		// With no host, or a finishing host, deviceProxy stays null, and every later proxy call in
		// this class checks for null.
		if (activity==null||activity.isFinishing()){
			return;
		}
		deviceProxy=new H5BaseDeviceProxy(deviceId,activity,this,this);
		deviceProxy.setWebView(webView);
		// A dialog is shown before each send and hidden after it.
		deviceProxy.setSendCallback(new H5BaseDeviceProxy.SendCallback() {
			@Override
			public void beforeSend() {
				activity.showDialog("正在同步数据");
			}

			@Override
			public void afterSend() {
				activity.hideDialog();
			}
		});
	}

	@Override
	public void setTitle(String title) {
	}

	@Override
	public void send(String cmd,IMethodCallBack iMethodCallBack) {
		//快捷产品不发送到设备
		if (ProductManager.isDrawableProduct(deviceModel)){
			return;
		}
		if (deviceProxy!=null){
			deviceProxy.send(cmd,iMethodCallBack);
		}
	}

	@Override
	public String getModeJson() {
		return null;
	}

	@Override
	public void onWebViewCreate() {

	}

	@Override
	public void tips(String message) {
		if (!TextUtils.isEmpty(message)) {
			CommonToast.showShortToast(activity, message);
		}
	}

	/**
	 * 暂停网络互联
	 */
	public void pauseWebView() {
		if(deviceProxy != null){
			// Runs the same path as the lifecycle pause, which pauses and then stops the proxy.
			onPause();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (deviceProxy!=null&&!ProductManager.isDrawableProduct(deviceModel)){
			deviceProxy.pause();
			deviceProxy.stop();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Requires the static smartTabSelected to be true. After resuming and starting the proxy,
		// an online-status push is scheduled so the page gets the current status.
		if (MainActivity.smartTabSelected&&
				deviceProxy!=null&&deviceModel!=null
				&&!ProductManager.isDrawableProduct(deviceModel)) {
			deviceProxy.resume();
			deviceProxy.start();
			handler.sendEmptyMessageDelayed(3,1500);
		}

	}

	//主动向H5页面发送数据
	protected <T> void pushRunData(T t) {
		if(deviceProxy != null){
			deviceProxy.updateRunData(t);
		}
	}

	//主动向H5页面发送数据
	protected <T> void pushConfigData(T t) {
		if(deviceProxy != null){
			deviceProxy.updateConfigData(t);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (deviceProxy != null) {
			deviceProxy.destory();
			// Nulled after destory, so later handler messages and pushes do nothing.
			deviceProxy=null;
		}
		if (networkReceiver!=null){
			activity.unregisterReceiver(networkReceiver);
		}
	}

	@Override
	public byte[] paserJson2Byte(String json) {
		byte[]  bytes=null;
		// Only this product type is converted; for any other type the method returns null.
		if (ProductManager.isType17Subtype2(deviceModel)){
			int what = 1;
			FanConfigModel fanConfigModel = GsonUtil.getGsonInstance().fromJson(json, FanConfigModel.class);
			bytes= FanOutPacket.toConfigBytes(fanConfigModel, what);
		}
		return  bytes;
	}

	@Override
	public String paserByte2Json(int mWhat, byte[] byteValue) {
		String json=null;
		if (ProductManager.isType17Subtype2(deviceModel)){
			// Type 1 is decoded as a config model and type 2 as a run model. Any other type
			// returns null.
			if (mWhat ==1){
				json=ModelUtils.Model2Json(FanInPacket.toConfigModel(byteValue, mWhat));//FanConfigModel
			}else if (mWhat == 2 ){
				json=ModelUtils.Model2Json(FanInPacket.toRunModel(byteValue,mWhat));
			}
		}
		return  json;
	}
}
