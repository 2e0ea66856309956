/*
 * A failed submit still carries the reply data along with its code and message.
 */
package com.calsalio.device.biz.control;

/**
 * 接收配置提交结果的界面
 */
public interface ISubmitUpdateView {

    void submitSuccess(String data);

    void submitFailure(int code, String message, String data);
}
