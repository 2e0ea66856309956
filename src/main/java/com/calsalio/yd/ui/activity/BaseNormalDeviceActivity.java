/*
 * Base for device screens that read and write device state through a DeviceUpdateProxy and a
 * DeviceSubmitProxy, with this activity acting as their parser and as their result view. initData
 * reads "deviceId" from the intent, looks up the DeviceModel and builds both proxies; onResume
 * resumes and starts them, onPause pauses and stops them, and onDestroy destroys and drops them.
 * updateSuccess routes type 1 results to onConfigUpdated and type 2 results to onRunDataUpdated,
 * which subclasses implement.
 */
package com.calsalio.yd.ui.activity;

import android.content.Intent;

import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.ModelUtils;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.control.IDeviceUpdateView;
import com.calsalio.device.biz.control.ISubmitUpdateView;
import com.calsalio.device.biz.control.IUdpModelParser;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.device.ui.base.DeviceSubmitProxy;
import com.calsalio.device.ui.base.DeviceUpdateProxy;
import com.calsalio.yd.ui.model.fan.FanConfigModel;
import com.calsalio.yd.ui.model.fan.FanInPacket;
import com.calsalio.yd.ui.model.fan.FanOutPacket;

public abstract class BaseNormalDeviceActivity extends BaseActivity implements IDeviceUpdateView,
    ISubmitUpdateView, IUdpModelParser {

  protected DeviceModel deviceModel;
  protected DeviceUpdateProxy updateProxy;
  protected DeviceSubmitProxy submitProxy;
  protected String deviceId;

  /**
   * Runs last in BaseActivity.onCreate, so both proxies exist before the first onResume uses them.
   * The extra must have been stored as a String, or the cast fails.
   */
  @Override protected void initData() {
    super.initData();
    Intent intent = getIntent();
    deviceId = (String) intent.getSerializableExtra("deviceId");
    // Null when the id is not in the device map or no one is signed in. Both parsers then return null.
    deviceModel = DeviceManager.getInstance().getDeviceMap() == null ? null : (DeviceModel) DeviceManager.getInstance().getDeviceMap().get(deviceId);

    updateProxy = new DeviceUpdateProxy(deviceId,this,this);
    submitProxy = new DeviceSubmitProxy(deviceId,this,this);
  }

  protected abstract void onRunDataUpdated(String runningState);

  protected abstract void onConfigUpdated(String config);

  @Override public void onPause() {
    super.onPause();
    updateProxy.pause();
    submitProxy.pause();
    updateProxy.stop();
    submitProxy.stop();

  }

  @Override public void onResume() {
    super.onResume();
    updateProxy.resume();
    submitProxy.resume();
    updateProxy.start();
    submitProxy.start();

  }

  @Override public void onDestroy() {
    super.onDestroy();
    updateProxy.destory();
    submitProxy.destory();
    updateProxy = null;
    submitProxy = null;
  }

  /**
   * Encodes only for devices whose type id is "17" and subtype id is "2": the JSON is parsed into
   * FanConfigModel and packed by FanOutPacket. Any other device, or a missing model, gets null.
   */
  @Override public byte[] paserJson2Byte(String json) {
    byte[] pack = null;
    if (deviceModel != null
        && deviceModel.getDeviceTypeId().equals("17")
        && deviceModel.getDeviceSubtypeId().equals("2")) {
      FanConfigModel configModel = GsonUtil.getGsonInstance().fromJson(json, FanConfigModel.class);
      pack = FanOutPacket.toConfigBytes(configModel, 1);
    }
    return pack;
  }

  //解析返回的byte[]，如果解析为json数据，则返回json字符串，否则直接返回null。
  @Override public String paserByte2Json(int type, byte[] data) {
    String json = null;
    if (deviceModel != null
        && deviceModel.getDeviceTypeId().equals("17")
        && deviceModel.getDeviceSubtypeId().equals("2")) {
      // Type 1 is decoded as configuration and type 2 as running data; any other type, like a
      // non-matching device, yields null.
      if (type == 1) {
        FanConfigModel configModel = FanInPacket.toConfigModel(data, 1);
        json = ModelUtils.Model2Json(configModel);
      } else if (type == 2) {
        json = ModelUtils.Model2Json(FanInPacket.toRunModel(data, 2));
      }
    }
    return json;
  }

  /**
   * Types other than 1 and 2 are ignored.
   */
  @Override public void updateSuccess(int type, String json) {
    if (type == 1) {
      onConfigUpdated(json);
    } else if (type == 2) {
      onRunDataUpdated(json);
    }
  }

  @Override public void updateError(int type, String errorJson, int errorCode) {
    System.out.println("sssssssss2=" + errorJson);
  }

  @Override public void submitSuccess(String successJson) {

  }

  @Override public void submitFailure(int submitType, String errorJson, String packetId) {

  }
}
