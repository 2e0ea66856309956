/*
 * Single-method parser contract. BaseNetwork calls parse with its callback, the raw reply text and
 * the request id.
 */
package com.calsalio.common.business.network;

import com.calsalio.common.callback.ICallback;

/**
 * 解析答复并回调。返回 true 表示请求要留在队列里等待重发（token 过期）。
 */
public interface IJsonCodeParse {
    boolean parse(ICallback<String> callBack, String response, int id);
}
