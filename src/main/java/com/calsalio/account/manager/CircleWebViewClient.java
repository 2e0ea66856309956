/*
 * A WebView client that loads every link the page follows itself, after passing it through
 * createCLifeUrl so that each load carries the isapp=true query flag.
 */
package com.calsalio.account.manager;

import android.content.Context;
import android.webkit.WebView;

public class CircleWebViewClient extends WebViewManager.HetWebViewClient {
    private Context mContext;

    public CircleWebViewClient(Context context) {
        mContext = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(createCLifeUrl(url));
        return true;
    }

    /**
     * Null gives a fixed portal URL. Otherwise "a.html" becomes "a.html?isapp=true", "a.html?x=1"
     * becomes "a.html?x=1&isapp=true", and a URL already holding the flag is left unchanged.
     */
    public String createCLifeUrl(String url) {
        if (url == null) {
            url = "http://www.portal.example/";
        } else if (!url.contains("&isapp=true") && !url.contains("?isapp=true")) {
            if (url.contains("?")) {
                url += "&isapp=true";
            } else {
                url += "?isapp=true";
            }
        }
        return url;
    }

}
