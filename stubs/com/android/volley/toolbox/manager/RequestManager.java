/*
 * Replacement for the app's missing Volley add-on com.android.volley.toolbox.manager.RequestManager (not part of
 * Volley and served by no registry). It holds the one Volley RequestQueue of the app, over the real Volley 1.0.19:
 * HurlStack (HttpURLConnection) and no response cache. init() gives every request the app's User-Agent unless the
 * request sets its own, and runs clientWorkSize network threads.
 */
package com.android.volley.toolbox.manager;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import org.apache.http.HttpResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class RequestManager {
    private static RequestQueue sQueue;

    public static synchronized void init(Context context, final String userAgent, int clientWorkSize) {
        if (sQueue != null) {
            sQueue.stop();
        }
        HurlStack stack = new HurlStack() {
            @Override
            public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
                    throws IOException, AuthFailureError {
                Map<String, String> headers = new HashMap<>(additionalHeaders);
                if (userAgent != null && !userAgent.isEmpty() && !request.getHeaders().containsKey("User-Agent")) {
                    headers.put("User-Agent", userAgent);
                }
                return super.performRequest(request, headers);
            }
        };
        sQueue = new RequestQueue(new NoCache(), new BasicNetwork(stack), clientWorkSize);
        sQueue.start();
    }

    public static synchronized RequestQueue getRequestQueue() {
        if (sQueue == null) {
            throw new IllegalStateException("RequestManager.init(Context, String, int) has not been called");
        }
        return sQueue;
    }
}
