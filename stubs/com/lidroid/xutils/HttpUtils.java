// Replacement for xUtils' HttpUtils: sends form requests and downloads files over HttpURLConnection, answering on the main thread.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

public class HttpUtils {
    public HttpHandler<String> send(HttpRequest.HttpMethod method, String url, RequestParams params,
                                    RequestCallBack<String> callback) {
        HttpHandler<String> handler = new HttpHandler<String>(method.name(), url, params, null, false, callback);
        handler.start();
        return handler;
    }

    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callback) {
        return download(url, target, false, false, callback);
    }

    /** autoResume continues a partly downloaded target; autoRename (keep the server's file name) is not done: callers pass false. */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callback) {
        HttpHandler<File> handler = new HttpHandler<File>("GET", url, null, new File(target), autoResume, callback);
        handler.start();
        return handler;
    }
}
