/*
 * Shows a web page in a WebView, with the URL and title read from the "URL" and "Name" extras that
 * start() writes. onCreate runs initViews to find the views and apply the first settings, then
 * initWebView to attach the clients, apply the final settings and load the page. MyChromeClient
 * drives the progress bar and swaps fullscreen video into the shared frameLayout, tracking it in
 * customView and customViewCallback. MyWebviewCient keeps link clicks inside this WebView, and the
 * back key walks its history before finishing the activity.
 */
package com.calsalio.yd.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.calsalio.common.utils.StringUtils;
import com.calsalio.yd.R;
import com.calsalio.yd.ui.activity.BaseActivity;
import com.calsalio.yd.view.EmptyView;

/**
 * 内置公共web页
 */

public class CommWebViewAvtivity extends BaseActivity {
    private String pageName;
    private WebView webView;
    private EmptyView emptyView;
    private ProgressBar progressBar;
    private FrameLayout frameLayout = null;
    private WebChromeClient chromeClient = null;
    private View customView = null;
    private WebChromeClient.CustomViewCallback customViewCallback = null;

    // 加载的网页地址
    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // Must follow initViews, because initWebView uses webView, which initViews assigns.
        initWebView(savedInstanceState);
    }

    @Override
    protected View initWidgetView() {
        return View.inflate(mContext, R.layout.webview, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.pb);
        // WebChromeClient reports progress from 0 to 100, so a max of 100 fills the bar exactly
        // when loading ends.
        progressBar.setMax(100);
        frameLayout = (FrameLayout) findViewById(R.id.framelayout);
        webView = (WebView) findViewById(R.id.webView);
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        emptyView.setVisibility(View.GONE);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setMixedContentMode exists only from API 21. ALWAYS_ALLOW lets an https page load
            // http resources.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
    }

    private void initWebView(Bundle savedInstanceState) {
        url  = getIntent().getStringExtra("URL");
        pageName  = getIntent().getStringExtra("Name");
        // When no name is supplied, the title is set to an empty string rather than left as it
        // was.
        if(!StringUtils.isNull(pageName)){
            mTitleView.setTitleText(pageName);
        }else{
            mTitleView.setTitleText("");
        }
        webView.setWebViewClient(new MyWebviewCient());
        chromeClient = new MyChromeClient();
        webView.setWebChromeClient(chromeClient);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 加载最新
        // The settings block below sets SINGLE_COLUMN again, and the last call wins.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 列宽不超过屏幕
        //禁止横向滚动条
        webView.setHorizontalScrollBarEnabled(false);
        //禁止纵向滚动条
        webView.setVerticalScrollBarEnabled(false);
        String ua = webView.getSettings().getUserAgentString();
        // Keeps the system user agent and appends " Rong/2.0", so requests carry both.
        webView.getSettings().setUserAgentString(ua + " Rong/2.0");

        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        // This replaces the LOAD_NO_CACHE set above. The final mode serves cached pages when
        // present and falls back to the network otherwise.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Only http and https download links are handed to an external ACTION_VIEW intent.
                // Other schemes and null are ignored.
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });
        // On recreation, the saved state is restored and the page is only loaded when nothing
        // was restored. With no URL extra, a fixed default page is loaded instead.
        if (savedInstanceState == null || webView.restoreState(savedInstanceState) == null) {
            if(!StringUtils.isNull(url)){
                webView.loadUrl(url);
            }else{
                webView.loadUrl("https://baidu.com");
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onDestroy() {
        // Detaches the WebView from its parent before destroy() releases it.
        frameLayout.removeView(webView);
        webView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the superclass state and the WebView state, which initWebView restores from
        // this same bundle.
        super.onSaveInstanceState(outState);
        webView.saveState(outState);
    }

    /**
     * 与JavaScript交互,通过webView.addJavascriptInterface注册对象
     *
     * @param e
     * @param name js的锚点名字 方面后面调用
     */

    public void addJsInterface(Object e, String name) {
        // The object appears to page scripts as a global under this name, starting with pages
        // loaded after the call.
        webView.addJavascriptInterface(e, name);
    }


    /**
     * 实现退出返回上一个网页
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's own history, consuming the key while there is a
        // page to return to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // With no history left, back closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }

        // Other keys are reported as not handled, and super.onKeyDown is not called for them.
        return false;
    }

    /**
     * 自定义监听
     */
    public class MyWebviewCient extends WebViewClient {

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Defers to the default, so no request is intercepted or replaced.
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link, in any scheme, is loaded in this same WebView, and true marks it handled
            // so no other app is asked to open it.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书校验失败时取消加载
            handler.cancel();
        }
    }

    /**
     * ProgressBar 带进度条的处理
     */
    public class MyChromeClient extends WebChromeClient {

        private Bitmap bitmap;
        private View cachedView;

        /**
         * 视频播放全屏效果
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only one fullscreen view at a time: a second request is turned down at once through
            // its own callback.
            if (customView != null) {
                // 不做处理
                callback.onCustomViewHidden();
            } else {
                // The fullscreen view takes the WebView's place in frameLayout, and
                // onHideCustomView reverses the swap.
                frameLayout.removeView(webView);
                frameLayout.addView(view);
                customView = view;
                customViewCallback = callback;
            }
        }

        /**
         * 退出全屏效果
         */
        @Override
        public void onHideCustomView() {
            // Guarded so a hide with nothing shown does nothing, which also keeps the stored
            // callback from running twice.
            if (customView != null) {
                frameLayout.removeView(customView);
                customView = null;
                frameLayout.addView(webView);
                // The player is told only after the WebView is back in the layout.
                customViewCallback.onCustomViewHidden();
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
            // For example, 40 shows the bar at 40%, and 100 hides it until the next load reports
            // less than 100.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else
                progressBar.setVisibility(View.VISIBLE);
            super.onProgressChanged(view, newProgress);
        }


        /**
         * 处理不含 DOM 到 WebCore 的javascript控制台消息
         */
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Writes lines such as "msg at page.js:12", with the source and line number reported
            // by the page.
            Log.d("ZR", consoleMessage.message() + " at "
                    + consoleMessage.sourceId() + ":"
                    + consoleMessage.lineNumber());
            return super.onConsoleMessage(consoleMessage);
        }

    }

    /**
     * The extra keys "URL" and "Name" must match the keys read in initWebView. A null or empty URL
     * falls back to the default page.
     */
    public static void start(Context context,String url,String name){
        Intent intent = new Intent(context,CommWebViewAvtivity.class );
        intent.putExtra("URL",url);
        intent.putExtra("Name",name);
        context.startActivity(intent);
    }
}
