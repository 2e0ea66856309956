/*
 * Screens implement this to receive each polling result: success with its data type, or failure
 * with a code.
 */
package com.calsalio.device.biz.control;

/**
 * 接收设备轮询数据的界面：type 1 配置, 2 运行数据, 3 故障数据
 */
public interface IDeviceUpdateView {

    void updateSuccess(int type, String data);

    void updateError(int code, String message, int deltaTime);
}
