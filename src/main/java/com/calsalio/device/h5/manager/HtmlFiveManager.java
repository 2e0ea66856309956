/*
 * Wraps a WebView so native code can push data into an HTML page and the page can call back
 * through a JavaScript bridge. The constructor rejects null arguments, then configures the WebView
 * and registers an AppJavaScriptsBridge under the name "bindJavaScript". The three update methods
 * wrap a value in a DataModel with a type tag and pass it to repaint. repaint turns the model into
 * a JSON string and hands it to the bridge's repaint.
 */
package com.calsalio.device.h5.manager;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calsalio.device.h5.AppJavaScriptsBridge;
import com.calsalio.device.h5.callback.IAppJavaScriptsInterface;
import com.calsalio.device.h5.model.DataModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装的js webview调用类
 *
 */
public class HtmlFiveManager {

    private static final String TAG = "HtmlFiveManager";
    private WebSettings webSetting;
    private WebView mWebView;
    private Activity activity;
    /**
     * Created lazily on the first non-String repaint and reused afterwards; IDENTITY keeps Java
     * field names unchanged in the JSON.
     */
    private Gson gson;
    private IAppJavaScriptsInterface appJavaScriptsInterface;
    /**
     * Assigned in initWebView, which the constructor always runs, and passed to the WebView as its
     * JavaScript interface.
     */
    protected AppJavaScriptsBridge appJavaScriptsBridge;

    public HtmlFiveManager(Activity aty, WebView mWebView, IAppJavaScriptsInterface appJavaScriptsInterface) {
        if (aty == null) {
            throw new IllegalArgumentException("activity is null...");
        }
        this.activity = aty;
        if (mWebView == null) {
            throw new IllegalArgumentException("webview instance is null...");
        }
        this.mWebView = mWebView;
        if (appJavaScriptsInterface == null) {
            throw new IllegalArgumentException("appJavaScriptsInterface is null...");
        }
        this.appJavaScriptsInterface = appJavaScriptsInterface;

        // Runs only after all three fields are assigned, because initWebView passes them into the
        // bridge.
        initWebView();
    }

    private void initWebView() {
        webSetting = mWebView.getSettings();

        mWebView.setWebChromeClient(new WebChromeClient());
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);//允许js打开新窗口
        webSetting.setJavaScriptEnabled(true);
        // Pages that do not declare a charset are decoded as GBK.
        webSetting.setDefaultTextEncodingName("GBK");
        //指定名称访问js脚本方法
        appJavaScriptsBridge = new AppJavaScriptsBridge(appJavaScriptsInterface,
                activity, mWebView);
        mWebView.addJavascriptInterface(appJavaScriptsBridge,
                "bindJavaScript");

        // Returning true consumes every long press, so the WebView's default long-press handling
        // does not run.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // Lets the page's viewport meta tag set the layout width and loads the page zoomed out to
        // fit the screen width.
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);

    }

    /**
     * <p>扩展js方法方法：h5页面调用access例如：<code>window.bindJavaScript.access('')</>,<br/>调用原生的方法，指定名字为access,更改String值，可以实现更换方法名称功能。</p>
     *
     * @param access Android原生的access方法名称
     * @param obj    Android原生要处理的逻辑方法
     */
    public void setExtensionMethods(String access, String obj) {
        // Empty strings are rejected the same as null for both arguments.
        if (access == null || access.equals("") || obj == null || obj.equals("")) {
            throw new IllegalArgumentException("args is null");
        }
        if (appJavaScriptsBridge == null) {
            throw new IllegalArgumentException("please call repaint after init webview...");
        }
        appJavaScriptsBridge.setExtensionMethods(access, obj);
    }

    /**
     * 传title 给h5,用h5设置app title
     *
     * @param title
     */
    public void setTitle(String title) {
        if (title == null || title.equals("")) {
            throw new IllegalArgumentException("title is null");
        }
        if (appJavaScriptsBridge == null) {
            throw new IllegalArgumentException("please call repaint after init webview...");
        }
        appJavaScriptsBridge.setTitle(title);
    }

    /**
     * 加载本地html(file://)或远程Html(http://)
     *
     * @param path 文件地址 本地 OR 远程
     */
    public synchronized void loadUrl(String path) {
        // loadUrl and the three update methods are synchronized on this instance, so a load and a
        // repaint never run at the same time through this manager.
        if (path == null || path.equals("")) {
            throw new IllegalArgumentException("path is null");
        }
        if (mWebView != null) {
            Log.i(TAG, "webview load it=" + path);
            mWebView.loadUrl(path);
        }
    }


    /**
     * 设置运行数据
     *
     * @param run
     */
    public synchronized <T> void updateRunData(T run) {
        if (run == null) {
            throw new IllegalArgumentException("run is null");
        }
        DataModel<T> model = new DataModel<>();
        model.setData(run);
        // Type 1 marks run data and type 2 marks error data. updateConfigData sets no type, so
        // config data carries DataModel's default type.
        model.setType(1);
        repaint(model);
    }


    /**
     * 设置配置数据
     *
     * @param config
     */
    public synchronized <T> void updateConfigData(T config) {
        if (config == null) {
            throw new IllegalArgumentException("config is null");
        }
        DataModel<T> model = new DataModel<>();
        model.setData(config);
        repaint(model);
    }


    /**
     * 设置错误数据
     *
     * @param error
     */
    public synchronized <T> void updateErrorData(T error) {
        if (error == null) {
            throw new IllegalArgumentException("error is null");
        }
        DataModel<T> model = new DataModel<>();
        model.setData(error);
        model.setType(2);
        repaint(model);
    }


    /**
     * 将数据转为json字符串并传给h5
     *
     * @param model
     */
    private void repaint(DataModel model) {
        String json;
        // Strings take a separate path. For example, data "{\"a\":1}" with type 1 is parsed to a
        // JSONObject and packaged as {"data":{"a":1},"type":1}, so the page receives an object,
        // not a quoted string. Text that is not a JSON object stays a string in the data field.
        if ((model.getData() != null) &&
                (model.getData() instanceof String)) {
            model.setData(isStringNotObject(model.getData()));
            json = packageJson(model);
        } else {
            if (gson == null) {
                gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
            }
            // Any other data type is serialized by Gson together with the whole DataModel.
            json = gson.toJson(model);
        }

        if (appJavaScriptsBridge == null) {
            throw new IllegalStateException("please call repaint after init webview...");
        }
        appJavaScriptsBridge.repaint(json);
    }

    /**
     * 判断是否为字符串的Object，处理字符串转为json对象
     *
     * @param data
     * @return
     */
    private Object isStringNotObject(Object data) {
        if (data instanceof String) {
            try {
                // On JSONException, data keeps its original String value, so the result is either
                // a JSONObject or the unchanged input.
                data = new JSONObject((String) data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }


    /**
     * 打包json
     *
     * @param model
     * @return
     */
    private String packageJson(DataModel model) {
        // Stays null if put throws, and repaint then hands null to the bridge.
        String json = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", model.getData());
            jsonObject.put("type", model.getType());
            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
