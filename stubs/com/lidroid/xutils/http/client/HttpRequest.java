// Replacement for xUtils' HttpRequest: the HTTP methods that HttpUtils.send takes.
package com.lidroid.xutils.http.client;

public final class HttpRequest {
    private HttpRequest() {
    }

    public enum HttpMethod {
        POST
    }
}
