/*
 * Keeps one request's settings in mutable fields filled through the setters, then turns them into
 * a Volley StringRequest tagged with mTag. Both listeners read mId when the reply arrives, not
 * when commit ran. Subclasses hook in through the three empty steps and may override the success
 * and error handling.
 */
package com.calsalio.common.business.network;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.manager.RequestManager;
import com.calsalio.common.AppContext;
import com.calsalio.common.callback.ICallback;
import com.calsalio.device.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 通过 Volley（RequestManager 的队列）发送的请求。commit() 补全 url 的协议头、去掉值为 null 的参数，
 * 再依次调用 completeOtherParams()、dealUserAgent()、addRequest2Queue()、execCommit()；
 * 答复交给 dealSuccess()，失败交给 dealError()，两者都在主线程。
 */
public class BaseNetwork implements IBaseNetwork {

    /**
     * GET is the only method whose params go into the query string instead of the body.
     */
    protected int mMethod = Request.Method.POST;
    protected boolean mHttps;
    /**
     * By default the tag is the request object itself, so a cancel by tag reaches only this
     * request unless a shared tag is set.
     */
    protected Object mTag = this;
    protected String mUrl;
    protected TreeMap<String, String> mParams;
    protected Map<String, String> mHeader;
    protected int mId;
    protected ICallback mCallBack;
    protected IJsonCodeParse mIJsonCodeParse;
    protected RetryPolicy mRetryPolicy;
    /**
     * Milliseconds. Used only when no mRetryPolicy is set and the value is above zero.
     */
    protected int mTimeOut;

    protected Response.Listener<String> mListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            dealSuccess(response, mId);
        }
    };

    protected Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            dealError(error, mId);
        }
    };

    @Override
    public void setMethod(int method) {
        mMethod = method;
    }

    @Override
    public void setHttps() {
        mHttps = true;
    }

    @Override
    public void setTag(Object tag) {
        mTag = tag;
    }

    @Override
    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    public void setParams(TreeMap<String, String> params) {
        mParams = params;
    }

    @Override
    public void setHeader(Map<String, String> header) {
        mHeader = header;
    }

    @Override
    public void setId(int id) {
        mId = id;
    }

    @Override
    public void setCallBack(ICallback callBack) {
        mCallBack = callBack;
    }

    @Override
    public void setIJsonCodeParse(IJsonCodeParse iJsonCodeParse) {
        mIJsonCodeParse = iJsonCodeParse;
    }

    @Override
    public void setRetryPolicy(RetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
    }

    @Override
    public void setTimeOut(int timeOut) {
        mTimeOut = timeOut;
    }

    @Override
    public Object getTag() {
        return mTag;
    }

    @Override
    public ICallback getCallBack() {
        return mCallBack;
    }

    @Override
    public void commit() {
        // A url that already contains "://" is kept as is, so setHttps has no effect on it. A null
        // mUrl throws NullPointerException here.
        if (!mUrl.contains("://")) {
            mUrl = (mHttps ? "https://" : "http://") + mUrl;
        }
        if (mParams != null) {
            // Removes each null-valued entry from the caller's own map, not from a copy. Doing
            // this before the hooks means parameters the hooks add are not filtered.
            mParams.values().removeAll(Collections.singleton(null));
        }
        completeOtherParams();
        dealUserAgent();
        addRequest2Queue();
        execCommit();
    }

    /** 子类补充公共参数 */
    protected void completeOtherParams() {
    }

    /** 子类设置 User-Agent 请求头 */
    protected void dealUserAgent() {
    }

    /** 子类把请求放进等待重发的队列 */
    public void addRequest2Queue() {
    }

    /**
     * 发出请求：GET 的参数放在 url 的查询串里，其余方法放在表单里。
     */
    public void execCommit() {
        String url = mUrl;
        // For example, "host/a?x=1" with params {k=v} becomes "host/a?x=1&k=v". An empty or null
        // map leaves the url unchanged.
        if (mMethod == Request.Method.GET && mParams != null && !mParams.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + query();
        }
        StringRequest request = new StringRequest(mMethod, url, mListener, mErrorListener) {
            @Override
            protected Map<String, String> getParams() {
                // Returning null for GET keeps the parameters out of the body, since they are
                // already in the url.
                return mMethod == Request.Method.GET || mParams == null ? null : stringParams();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // A set header map replaces Volley's default headers entirely rather than adding
                // to them.
                return mHeader == null ? super.getHeaders() : mHeader;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Decodes with the charset named in Content-Type and falls back to UTF-8, not to
                // the ISO-8859-1 that Volley's own StringRequest uses.
                String charset = HttpHeaderParser.parseCharset(response.headers, "UTF-8");
                return Response.success(new String(response.data, Charset.forName(charset)),
                        HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        request.setTag(mTag);
        // An explicit retry policy takes priority over mTimeOut; with neither set, Volley's
        // default policy stays.
        if (mRetryPolicy != null) {
            request.setRetryPolicy(mRetryPolicy);
        } else if (mTimeOut > 0) {
            request.setRetryPolicy(new DefaultRetryPolicy(mTimeOut, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }
        RequestManager.getRequestQueue().add(request);
    }

    /** 参数值一律按字符串发送 */
    private Map<String, String> stringParams() {
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, ?> e : ((Map<String, ?>) mParams).entrySet()) {
            params.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return params;
    }

    private String query() {
        StringBuilder sb = new StringBuilder();
        try {
            // Form-encodes keys and values in UTF-8, so a space becomes "+". The HashMap from
            // stringParams sets the order, so the query does not follow sorted key order.
            for (Map.Entry<String, String> e : stringParams().entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this line is not expected to run.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /**
     * 没有解析器时把答复原样交给 onSuccess，否则交给解析器
     */
    protected void dealSuccess(String response, int id) {
        // When a parser is set it replaces the callback step entirely, and its boolean result is
        // ignored here.
        if (mIJsonCodeParse != null) {
            mIJsonCodeParse.parse(mCallBack, response, id);
        } else if (mCallBack != null) {
            mCallBack.onSuccess(response, id);
        }
    }

    /**
     * 网络失败：错误码为 HTTP 状态码，没有答复时为 -1
     */
    protected void dealError(VolleyError error, int id) {
        if (mCallBack != null) {
            // For example, a 404 reply gives code 404, and a timeout with no reply gives -1. The
            // message is the same string resource in every case.
            int code = error.networkResponse != null ? error.networkResponse.statusCode : -1;
            mCallBack.onFailure(code, AppContext.getInstance().getAppContext().getString(R.string.network_request_error), id);
        }
    }

    /**
     * url 的路径部分（不含协议、主机与查询串），如 "/v1/user/update"
     */
    public String Url2Uri() {
        String rest = mUrl.substring(mUrl.indexOf("://") < 0 ? 0 : mUrl.indexOf("://") + 3);
        int slash = rest.indexOf('/');
        String path = slash < 0 ? "/" : rest.substring(slash);
        int q = path.indexOf('?');
        return q < 0 ? path : path.substring(0, q);
    }
}
