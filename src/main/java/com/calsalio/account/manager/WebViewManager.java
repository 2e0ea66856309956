/*
 * Builds and drives one WebView per manager instance, with JavaScript, DOM storage, a database and
 * an app cache enabled. getInstance must run first: it creates the view, installs the chrome and
 * page clients, and stores the progress bar that the chrome client shows, updates and hides during
 * loads. Page titles go to a listener set through registTitleListener. Back navigation steps
 * through history or else closes the hosting activity.
 */
package com.calsalio.account.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.calsalio.common.constant.ComUrls;

public class WebViewManager {

    private WebView webView;
    private OnReceivedTitleListener mTitleListener;
    private ProgressBar mProgressBar;


    /**
     * Only the first call creates the view and captures mProgressBar; later calls return that view
     * and ignore their arguments.
     */
    public WebView getInstance(Context context, ProgressBar mProgressBar) {
        if (webView == null) {
            synchronized (WebViewManager.class) {
                if (webView == null) {
                    webView = new WebView(context);
                    webView.setWebViewClient(new HetWebViewClient());
                    webView.setWebChromeClient(new WebChromeClient());
                    webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_INSET);
                    // LOAD_CACHE_ELSE_NETWORK serves cached resources even when expired and uses
                    // the network only on a miss.
                    WebSettings webSettings = webView.getSettings();
                    webSettings.setJavaScriptEnabled(true);
                    // 开启缓存
                    webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                    /* 设置数据库缓存路径 */
                    webSettings.setDomStorageEnabled(true);
                    webSettings.setDatabaseEnabled(true);
                    webSettings.setAppCachePath(context.getFilesDir().getAbsolutePath() + "c_life_webview_cache");
                    webSettings.setAppCacheEnabled(true);
                    this.mProgressBar = mProgressBar;
                }
            }
        }
        return webView;
    }

    public void loadUrl(String url) {
        // Requires getInstance to have run, because webView is created there.
        webView.loadUrl(url);
    }

    public void webViewGoBack(Activity activity, int in, int out) {
        // Back steps through page history first; only with no history is the activity finished,
        // using in and out as its transition animations.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            activity.finish();
            activity.overridePendingTransition(in, out);
        }
    }

    public void registTitleListener(OnReceivedTitleListener listener) {
        mTitleListener = listener;
    }

    public interface OnReceivedTitleListener {
        public void onReceivedTitle(WebView view, String title);
    }

    public class WebChromeClient extends android.webkit.WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // At 100 the bar is hidden. Any lower value reshows a hidden bar and sets its
            // progress; for example, 40 makes it visible at 40.
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);//加载完网页进度条消失
            } else {
                if (mProgressBar.getVisibility() == View.GONE) {//开始加载网页时显示进度条
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                mProgressBar.setProgress(newProgress);//更新进度
                mProgressBar.postInvalidate();
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Titles reach only the most recently registered listener; with none registered they
            // are dropped.
            if (mTitleListener != null) {
                mTitleListener.onReceivedTitle(view, title);
            }
            super.onReceivedTitle(view, title);
        }
    }

    public static class HetWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only links whose host equals ComUrls.SERVER_HOST are loaded into this view.
            // Returning true for every URL keeps the WebView from loading any link itself, so
            // links to other hosts are not loaded.
            if (ComUrls.SERVER_HOST.equals(Uri.parse(url).getHost())) {// 判断是否是该应用中的某个HOST链接
                view.loadUrl(url);//该应用内加载本链接
            }
            return true;
        }

        /**
         * These overrides only delegate to the default WebViewClient behavior.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
