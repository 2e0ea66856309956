/*
 * Generic callback in which T is the success data type, such as the reply String.
 */
package com.calsalio.common.callback;

/**
 * 网络请求等异步操作的回调：成功时给出数据，失败时给出错误码与信息。id 为调用方的请求标识。
 */
public interface ICallback<T> {
    void onSuccess(T data, int id);

    void onFailure(int code, String msg, int id);
}
