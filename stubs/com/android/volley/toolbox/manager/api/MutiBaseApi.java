/*
 * Replacement for the app's missing Volley add-on com.android.volley.toolbox.manager.api.MutiBaseApi: posts a
 * MultipartRequestParams as multipart/form-data through RequestManager's Volley queue and hands the body (UTF-8)
 * to the listener.
 */
package com.android.volley.toolbox.manager.api;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.manager.MultipartRequestParams;
import com.android.volley.toolbox.manager.RequestManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Map;

public class MutiBaseApi {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final MultipartRequestParams mParams;
    private final String mUrl;
    private int mTimeOut;
    private RetryPolicy mRetryPolicy;

    public MutiBaseApi(MultipartRequestParams params, String url) {
        mParams = params;
        mUrl = url;
    }

    /** Milliseconds; 0 or less keeps Volley's default. */
    public MutiBaseApi setTimeOut(int timeOut) {
        mTimeOut = timeOut;
        return this;
    }

    public MutiBaseApi setRetryPolicy(RetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
        return this;
    }

    public void submit(final Response.Listener<String> listener, Response.ErrorListener errorListener) {
        final String boundary = "----yd" + System.nanoTime();
        final byte[] body = body(boundary);
        Request<String> request = new Request<String>(Request.Method.POST, mUrl, errorListener) {
            @Override
            public String getBodyContentType() {
                return "multipart/form-data; boundary=" + boundary;
            }

            @Override
            public byte[] getBody() {
                return body;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                return Response.success(new String(response.data, UTF8), HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected void deliverResponse(String response) {
                listener.onResponse(response);
            }
        };
        if (mRetryPolicy != null) {
            request.setRetryPolicy(mRetryPolicy);
        } else if (mTimeOut > 0) {
            request.setRetryPolicy(new DefaultRetryPolicy(mTimeOut, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }
        RequestManager.getRequestQueue().add(request);
    }

    private byte[] body(String boundary) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (Map.Entry<String, String> e : mParams.getUrlParams().entrySet()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes(UTF8));
            }
            for (MultipartRequestParams.FilePart p : mParams.getFileParts()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.key
                        + "\"; filename=\"" + p.fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                        .getBytes(UTF8));
                copy(p.in, out);
                out.write("\r\n".getBytes(UTF8));
            }
            out.write(("--" + boundary + "--\r\n").getBytes(UTF8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static void copy(InputStream in, ByteArrayOutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        try {
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
    }
}
