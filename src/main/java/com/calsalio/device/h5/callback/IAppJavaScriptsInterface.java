package com.calsalio.device.h5.callback;

/**
 * 原生一侧交给 H5 页面桥（window.bindJavaScript）的方法
 */
public interface IAppJavaScriptsInterface {

    void setTitle(String title);

    void tips(String message);

    /** 页面 config() 时交给 webInterface.ready 的 json */
    String getModeJson();

    void onWebViewCreate();

    /** 页面提交的配置 json，结果交给 methodCallBack */
    void send(String data, IMethodCallBack methodCallBack);
}
