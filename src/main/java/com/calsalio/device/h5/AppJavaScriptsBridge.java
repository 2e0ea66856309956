/*
 * Exposes methods that the H5 page calls through WebView's JavascriptInterface, and calls back
 * into the page by loading javascript:webInterface.<name>(...) URLs. HTTP requests from the page
 * go through HttpProxy and are answered through httpResponseSuccess or httpResponseError with the
 * page's callback id. Native commands go to IAppJavaScriptsInterface.send and are answered through
 * success or error. JavascriptInterface methods run on a WebView background thread, so every UI
 * call and every loadUrl is posted with runOnUiThread, and nothing is posted when activity is
 * null.
 */
package com.calsalio.device.h5;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.device.h5.callback.IAppJavaScriptsInterface;
import com.calsalio.device.h5.callback.IMethodCallBack;

/**
 *
 * @文件描述：支持给h5页面提供的方法
 */
public class AppJavaScriptsBridge {
    private final String TAG = getClass().getSimpleName();
    private IAppJavaScriptsInterface appJavaScriptsInterface;
    private Activity activity;
    private WebView webView;
    /**
     * Names of the page functions that receive the results of send.
     */
    static final String sucessCallback = "success";
    static final String errorCallback = "error";

    public AppJavaScriptsBridge(IAppJavaScriptsInterface appJavaScriptsInterface, Activity activity, WebView mWebView) {
        this.appJavaScriptsInterface = appJavaScriptsInterface;
        this.activity = activity;
        this.webView = mWebView;

    }

    /**
     * The URL is taken relative to the server host, and HttpProxy decides from needSign whether
     * the request is signed.
     */
    @JavascriptInterface
    public void relProxyHttp(String url, String data, String type, final String successCallbackId, final String errorCallbackId,String needSign) {
        LogUtils.i("AppJavaScriptsBridge", "relProxyHttp.url:" + url + " data"+data+" type:" + type + " sucessCallbackId:" + successCallbackId + " errorCallbackId:" + errorCallbackId+" needSign"+needSign);
        HttpProxy.proxyHttpWithSign(new ICallback<String>() {

            @Override
            public void onFailure(int errorCode, String errorMsg, int id) {
                // Only the error message reaches the page; the error code is dropped.
                invokeJsCallbackMethod("httpResponseError",errorMsg, errorCallbackId);
            }

            @Override
            public void onSuccess(String data, int id) {
                respondSuccess(data, id);
            }

            public void  respondSuccess(String data, int id) {
                invokeJsCallbackMethod("httpResponseSuccess", data, successCallbackId);
            }
        }, url,data,type,needSign);
    }

    /**
     * The URL is used as given and the request is never signed.
     */
    @JavascriptInterface
    public void absProxyHttp(String url,String data,String type, final String successCallbackId,final String errorCallbackId) {
        LogUtils.i("AppJavaScriptsBridge", "absProxyHttp.url:" + url + " data"+data+" type:" + type + " sucessCallbackId:" + successCallbackId + " errorCallbackId:" + errorCallbackId);
        HttpProxy.proxyHttp(new ICallback<String>() {
            @Override
            public void onFailure(int errorCode, String errorMsg, int id) {
                invokeJsCallbackMethod("httpResponseError",errorMsg, errorCallbackId);
            }

            @Override
            public void onSuccess(String data, int id) {
                respondSuccess(data, id);
            }

            public void  respondSuccess(String data, int id){
                invokeJsCallbackMethod("httpResponseSuccess",data, successCallbackId);
            }
        }, url,data,type);
    }

    @JavascriptInterface
    public void setTitle(final String title) {
        if(activity != null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null title is ignored rather than passed on.
                    if (title != null && appJavaScriptsInterface != null) {
                        appJavaScriptsInterface.setTitle(title);
                    }
                }
            });

        }

    }

    @JavascriptInterface
    public void tips(final String message){
        if(activity != null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (message != null && appJavaScriptsInterface != null) {
                        appJavaScriptsInterface.tips(message);
                    }
                }
            });

        }
    }

    @JavascriptInterface
    public void config(String configJson) {
        // ready posts its own Runnable before the one below is posted, so the page gets the mode
        // JSON before onWebViewCreate runs.
        ready(appJavaScriptsInterface.getModeJson());
        if(activity != null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    appJavaScriptsInterface.onWebViewCreate();
                }
            });
        }

    }

    @JavascriptInterface
    public void send(final String methodName, final String successCallbackId, final String errorCallbackId) {
        if(activity != null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    appJavaScriptsInterface.send(methodName, new IMethodCallBack() {
                        @Override
                        public void onSucess(int id, Object json) {
                            // Id 0 counts as success. A String payload is passed through as it is;
                            // otherwise the id is sent as text, e.g. id 3 with a non-String
                            // payload sends "3" to the error function.
                            if(id == 0){
                                if(null != json && json instanceof String){
                                    invokeJsCallbackMethod(sucessCallback, (String) json, successCallbackId);
                                }else{
                                    invokeJsCallbackMethod(sucessCallback, String.valueOf(id), successCallbackId);
                                }
                            }else{
                                if(null != json && json instanceof String){
                                    invokeJsCallbackMethod(errorCallback, (String) json, errorCallbackId);
                                }else{
                                    invokeJsCallbackMethod(errorCallback, String.valueOf(id), errorCallbackId);
                                }
                            }
                        }

                        @Override
                        public void onFailed(int resonCode, Object errorJson) {
                            // A String error payload is passed through; any other payload is
                            // replaced by the reason code as text.
                            if(null != errorJson && errorJson instanceof String){
                                String jsonJum=(String) errorJson;
                                invokeJsCallbackMethod(errorCallback, jsonJum, errorCallbackId);
                            }else{
                                invokeJsCallbackMethod(errorCallback, String.valueOf(resonCode), errorCallbackId);
                            }
                        }
                    });
                }
            });
        }
    }

    //扩展方法。可以供h5 反向调用的js方法,和方法
    public void setExtensionMethods(String methodName, String json) {
        // Calls an arbitrary page function by name with one string argument.
        invokeJsMethod(methodName, json);

    }

    /**
     * 调用H5方法 repaint
     *
     */
    public void repaint(String data) {
        invokeJsMethod("repaint", data);
    }

    /**
     * 调用H5方法 ready
     *
     */
    public void ready(String data) {
        invokeJsMethod("ready", data);
    }

    private void invokeJsMethod(final String methodName, final String data) {
        // An empty name shows a tip instead of calling the page.
        if (TextUtils.isEmpty(methodName)) {
            tips("methodName is null");
            return;
        }
        if(activity != null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        // E.g. name repaint with data it's loads
                        // javascript:webInterface.repaint('it\'s'). Null data becomes the text
                        // null inside the quotes, because escapeJs returns null and string
                        // concatenation turns it into "null".
                        webView.loadUrl("javascript:webInterface." + methodName + "('" + escapeJs(data) + "')");
                    }
                }
            });
        }
    }

    private void invokeJsCallbackMethod(final String methodName, final String data, final String id) {
        if (TextUtils.isEmpty(methodName)) {
            tips("methodName is null");
            return;
        }
        if(activity != null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        // Same as invokeJsMethod, but the callback id is passed as a second quoted
                        // argument so the page can match the reply to its request.
                        webView.loadUrl("javascript:webInterface." + methodName + "('" + escapeJs(data) + "','" + escapeJs(id) + "')");
                    }
                }
            });
        }

    }

    // keeps a value inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first; doing it later would double the backslashes just added
        // before quotes. E.g. a'b becomes a\'b.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }
}
