/*
 * Setter-style contract for one network request: the setters configure it and commit sends it, so
 * every setter call belongs before commit. getTag and getCallBack read back what was set.
 */
package com.calsalio.common.business.network;

import com.android.volley.RetryPolicy;
import com.calsalio.common.callback.ICallback;

import java.util.Map;
import java.util.TreeMap;

/**
 * 一个网络请求：设置好后 commit() 发出。
 */
public interface IBaseNetwork {
    /** Volley 的 Request.Method，默认 POST */
    void setMethod(int method);

    /** 没有协议头的 url 用 https:// */
    void setHttps();

    /** 取消请求用的标记，默认是请求对象自己 */
    void setTag(Object tag);

    void setUrl(String url);

    void setParams(TreeMap<String, String> params);

    void setHeader(Map<String, String> header);

    /** 回调时带回的请求标识 */
    void setId(int id);

    void setCallBack(ICallback callBack);

    void setIJsonCodeParse(IJsonCodeParse iJsonCodeParse);

    void setRetryPolicy(RetryPolicy retryPolicy);

    /** 超时（毫秒） */
    void setTimeOut(int timeOut);

    /**
     * Call once the url and any other settings are in place.
     */
    void commit();

    Object getTag();

    ICallback getCallBack();
}
