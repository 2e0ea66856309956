package com.calsalio.device.h5.callback;

/**
 * 页面发起的操作的结果：onSucess 的 id 为 0 表示成功
 */
public interface IMethodCallBack {

    void onSucess(int id, Object json);

    void onFailed(int code, Object errorJson);
}
