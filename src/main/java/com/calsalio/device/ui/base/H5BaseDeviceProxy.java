/*
 * Drives a device's web page. It owns a DeviceUpdateProxy and a DeviceSubmitProxy, both built by
 * initUpdateAndSubmit, and forwards start, pause, resume, stop and destory to both of them. Update
 * results of type 1, 2 or 3 go to HtmlFiveManager as config, run or fault data. send submits data
 * from the page and answers through an IMethodCallBack. htmlFiveManager exists only after
 * loadWebView has run, so the update and extension methods depend on setH5Url or setWebView and
 * then loadWebView being called first.
 */
package com.calsalio.device.ui.base;

import android.app.Activity;
import android.webkit.WebView;

import com.calsalio.common.utils.LogUtils;
import com.calsalio.device.biz.control.IDeviceUpdateView;
import com.calsalio.device.biz.control.ISubmitUpdateView;
import com.calsalio.device.biz.control.IUdpModelParser;
import com.calsalio.device.h5.callback.IAppJavaScriptsInterface;
import com.calsalio.device.h5.callback.IMethodCallBack;
import com.calsalio.device.h5.manager.HtmlFiveManager;

/**
 * <p>描述：H5设备</p>
 */

public class H5BaseDeviceProxy{


    public String mH5Url;
    public WebView mWebView;
    public DeviceSubmitProxy mSubmitProxy;
    public DeviceUpdateProxy mUpdateProxy;
    public HtmlFiveManager htmlFiveManager;
    public IAppJavaScriptsInterface jsInterface;
    public Activity activity;
    private String mDeviceId;
    public IUdpModelParser parser;
    public SendCallback mSendCallback;

    /**
     * Both proxies are built here, so the device id and parser must be non-null, or
     * DeviceUpdateProxy.init throws.
     */
    public H5BaseDeviceProxy(String mDeviceId, Activity activity, IAppJavaScriptsInterface jsInterface, IUdpModelParser parser) {
        this.activity = activity;
        this.mDeviceId = mDeviceId;
        this.jsInterface = jsInterface;
        this.parser = parser;
        initUpdateAndSubmit();
    }

    /**
     * mUpdateProxy is null only after destory, and start rebuilds it, hence the hint in the log.
     */
    public void setLooperSeconds(int looperSeconds){
        if (mUpdateProxy!=null){
            mUpdateProxy.setLooperSeconds(looperSeconds);
        }else {
            LogUtils.e("must call start first");
        }
    }

    public void setUpdateErrorDataFla(boolean showFlag){
        if (mUpdateProxy!=null){
            mUpdateProxy.setUpdateErrorDataFlag(showFlag);
        }else {
            LogUtils.e("must call start first");
        }
    }

    /**
     * 开始更新和提交服务
     */
    public void start() {
        // After destory both proxies are null, so they are rebuilt before starting.
        if (mSubmitProxy==null || mUpdateProxy==null){
            initUpdateAndSubmit();
        }
        mUpdateProxy.start();
        mSubmitProxy.start();
    }

    /**
     * pause, stop and resume assume both proxies exist, so they must not run between destory and
     * the next start.
     */
    public void pause(){
        mUpdateProxy.pause();
        mSubmitProxy.pause();
    }

    public void stop(){
        mUpdateProxy.stop();
        mSubmitProxy.stop();
    }

    /**
     * Unregistering from EventBus happens only in the proxies' stop methods, so stop must come
     * before this for the old proxies to stop receiving events.
     */
    public void destory(){
        mUpdateProxy.destory();
        mSubmitProxy.destory();
        mUpdateProxy=null;
        mSubmitProxy=null;
    }



    /**
     * 加载本地Webview
     */
    public void loadWebView(){
        if(mH5Url==null||mWebView==null){
            LogUtils.e("BaseDeviceH5Activity - ERROR","need call setH5Url and setWebView first");
            return;
        }
        loadLocalWebView(mH5Url,mWebView);
    }

    /**
     * 加载本地Webview
     * @param url  加载本地Html的路径
     */
    public void loadWebView(String url){
        if(url==null||mWebView==null){
            LogUtils.e("BaseDeviceH5Activity - ERROR","need call setH5Url and setWebView first");
            return;
        }
        loadLocalWebView(url,mWebView);
    }

    public void setExtensionMethods(String methodName,String methodJson){
        htmlFiveManager.setExtensionMethods( methodName, methodJson);
    }

    public HtmlFiveManager getHtmlFiveManager(){
        return htmlFiveManager;
    }

    public void resume(){
        mUpdateProxy.resume();
        mSubmitProxy.resume();
    }

    /**
     * 发送数据
     */
    public void send(String data,IMethodCallBack methodCallBack) {
        // beforeSend fires on every call; afterSend runs from the result callbacks, or at once
        // when submit throws.
        if(mSendCallback!=null){
            LogUtils.e("submit beforeSend");
            mSendCallback.beforeSend();
        }
        try {
            // The submit view is replaced on every call, so when two sends overlap, both results
            // go to the callbacks of the later send.
            mSubmitProxy.setSubmitUpdateView(new ISubmitUpdateView() {
                @Override
                public void submitSuccess(String resultData) {
                    LogUtils.e("submit Success afterSend");
                    methodCallBack.onSucess(0,resultData);
                    if(mSendCallback!=null) {
                        mSendCallback.afterSend();
                    }
                }

                @Override
                public void submitFailure(int code, String message, String data) {
                    LogUtils.e("submit Failure afterSend");
                    methodCallBack.onFailed(code,message);
                    if(mSendCallback!=null) {
                        mSendCallback.afterSend();
                    }
                }
            });
            // The result arrives later as a DeviceSubmitEvent, and only while the submit proxy is
            // registered, which is after start, after resume or on a first submit.
            mSubmitProxy.submit(data);
        } catch (Exception e) {
            e.printStackTrace();
            // A submit that throws is reported with code -1 and the exception message.
            methodCallBack.onFailed(-1, e.getMessage());
            if(mSendCallback!=null) {
                mSendCallback.afterSend();
            }
        }
    }

    /**
     * 初始化更新和提交代理
     */
    public void initUpdateAndSubmit() {
        // The update view maps the event type to a page update; types other than 1, 2 and 3 are
        // ignored, and update errors are only logged.
        mUpdateProxy = new DeviceUpdateProxy(mDeviceId, parser, new IDeviceUpdateView() {
            @Override
            public void updateSuccess(int type, String data) {
                // 1：配置数据，2：运行数据，3：故障数据
                if (type == 1) {
                    updateConfigData(data);
                } else if (type == 2) {
                    updateRunData(data);
                }else if(type == 3){
                        updateErrorData(data);
                }
            }

            @Override
            public void updateError(int code, String message, int deltaTime) {
                LogUtils.e("UpdateError" + code + message);
            }
        });
        // Built without a view; send attaches one before each submission.
        mSubmitProxy = new DeviceSubmitProxy(mDeviceId, parser);

    }

    /**
     * 更新运行数据
     */
    public <T> void updateRunData(T data){
        // Null data is skipped; the call needs the htmlFiveManager created by loadWebView.
        if(data!=null){
            htmlFiveManager.updateRunData(data);
        }
    }

    /**
     * 更新配置数据
     */
    public <T> void updateConfigData(T data){
        if(data!=null){
            htmlFiveManager.updateConfigData(data);
        }
    }

    /**
     * 更新故障数据
     */
    public <T> void updateErrorData(T data){
        if(data!=null){
            htmlFiveManager.updateErrorData(data);
        }
    }


    private void loadLocalWebView(String url, WebView mWebView){
        // Each load creates a new manager that replaces the earlier one, so extension methods set
        // before a reload belong to the old manager.
        htmlFiveManager =new HtmlFiveManager(activity,mWebView,jsInterface);
        htmlFiveManager.loadUrl(url);
    }

    /**
     * Hooks that run around send: beforeSend runs before submitting, and afterSend runs once a
     * result or exception has been handled.
     */
    public interface SendCallback{
        void beforeSend();
        void afterSend();
    }
    public void setSendCallback(SendCallback sendCallback){
        this.mSendCallback=sendCallback;
    }

    public void setH5Url(String url){
        this.mH5Url=url;
    }
    public void setWebView(WebView webView){
        this.mWebView=webView;
    }
}
