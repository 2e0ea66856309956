/*
 * Shows one news article in a WebView. The NewsItemModel passed under the intent extra "NewModel"
 * supplies an id, TbFindBackApi fetches the article details for it, and the details' from URL is
 * loaded into the page. emptyView wraps the WebView and switches between loading, content, empty
 * and error states, and its retry runs loadNews again. Links stay inside the same WebView, http
 * and https downloads are handed to other apps, and a page's full-screen video view is swapped
 * into frameLayout through the shared customView and customViewCallback fields. The WebView
 * history goes into the saved state and is restored in initData, and pageRestored then stops the
 * fetched URL from loading over it.
 */
package com.calsalio.yd.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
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

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.yd.R;
import com.calsalio.yd.model.NewsInfoModel;
import com.calsalio.yd.model.NewsItemModel;
import com.calsalio.yd.tbapi.TbFindBackApi;
import com.calsalio.yd.view.EmptyView;

public class WebViewActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * Holds webView as its content view and shows the loading state until the news request
     * answers.
     */
    private EmptyView emptyView;

    // 进度指示
    private ProgressBar progressBar;
    // 顶层容器
    private FrameLayout frameLayout = null;
    // WebView

    private WebView webView;
    // 以下是同页面全屏播放相关
    private WebChromeClient chromeClient = null;

    /**
     * Non-null while a page's full-screen view has replaced webView in frameLayout; both
     * onShowCustomView and onHideCustomView test it.
     */
    private View customView = null;

    /**
     * Kept so that onHideCustomView can tell the page its full-screen view was closed.
     */
    private WebChromeClient.CustomViewCallback customViewCallback = null;

    private NewsItemModel newsItem;

    // Set when initData restores a saved page, which the fetched news URL then does not replace.
    private boolean pageRestored;

    @Override
    protected void initTitleView()
    {
        mTitleView.setTitleText("咨询");
    }

    @Override
    protected void initWidgetData()
    {
        initWebSettings();
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        emptyView.setContentView(webView);
        // 重试时按名称调用的方法
        emptyView.setRetryAction(this, "loadNews");
        // The loading state stays on screen if the intent carries no NewModel, because loadNews is
        // then never called.
        emptyView.showLoading();
    }

    @Override
    protected void initWidgetEvent()
    {
        // The extra must hold a NewsItemModel; any other Serializable under this key makes the
        // cast throw ClassCastException.
        newsItem = (NewsItemModel) getIntent().getSerializableExtra("NewModel");
        if (newsItem != null)
        {
            loadNews();
        }
    }

    /**
     * Its name is passed as a string to the retry action in initWidgetData, so renaming it means
     * changing that string too. Each call sends a new request, and the callback picks the state
     * emptyView shows.
     */
    private void loadNews()
    {
        TbFindBackApi findBackApi = TbFindBackApi.getInstance(mContext);
        // The news id is sent to getNewsInfo as a String, and the answer arrives in this callback.
        findBackApi.getNewsInfo(new ICallback()
        {

            @Override
            public void onSuccess(final Object data, int uniCode)
            {
                // The cast assumes this request always answers with a NewsInfoModel; any other
                // type throws here.
                onNewsLoaded((NewsInfoModel) data, uniCode);
            }

            public void onNewsLoaded(final NewsInfoModel newsDetail, int uniCode)
            {
                if (newsDetail != null)
                {
                    // A blank URL, or a page restored in initData, loads nothing, but the content
                    // view is still shown.
                    loadPageUrl(newsDetail.getFrom());
                    emptyView.showContent();
                }
                else
                {
                    emptyView.setEmptyMsg("没有内容");
                    emptyView.showEmpty();
                }
            }

            @Override
            public void onFailure(int errorCode, String message, int uniCode)
            {
                emptyView.setErrMsg("加载失败,点击重试");
                emptyView.showError();
            }

        }, "" + newsItem.getNewsId());
    }

    @Override
    protected View initWidgetView()
    {
        return View.inflate(mContext, R.layout.webview, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings()
    {
        progressBar = (ProgressBar) findViewById(R.id.pb);
        // A maximum of 100 matches the WebView's progress values, which onProgressChanged writes
        // straight into the bar.
        progressBar.setMax(100);
        frameLayout = (FrameLayout) findViewById(R.id.framelayout);
        // initData also configures this WebView, and both set a layout algorithm, SINGLE_COLUMN
        // here and NARROW_COLUMNS there, so whichever runs later decides it.
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // 显示缩放按钮（wap网页不支持）
        webView.getSettings().setBuiltInZoomControls(true);
        // 设置网页布局类型： 1、LayoutAlgorithm.NARROW_COLUMNS ： 适应内容大小
        // 2、LayoutAlgorithm.SINGLE_COLUMN:适应屏幕，内容将自动缩放,但是html页面中一些及设置为fixed布局（固定定位）会出现多个小窗口
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 以概览模式加载页面
        webView.getSettings().setLoadWithOverviewMode(true);
    }

    @Override
    protected void initData()
    {
        // Without a WebViewClient, link clicks would go to the system's default handling instead
        // of staying in this view.
        webView.setWebViewClient(new MyWebviewCient());

        // 设置webView支持Chrome 的特性
        chromeClient = new MyChromeClient();
        webView.setWebChromeClient(chromeClient);


        // 不使用缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 适应内容大小
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 隐藏水平滚动条
        webView.setHorizontalScrollBarEnabled(false);
        // 隐藏垂直滚动条
        webView.setVerticalScrollBarEnabled(false);

        String UA = webView.getSettings().getUserAgentString();
        // The default agent keeps its full text, and " Rong/2.0" is added at its end.
        String newUa = UA + " Rong/2.0";
        webView.getSettings().setUserAgentString(newUa);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setLoadWithOverviewMode(true);

        /* webView下载外界资源 */
        webView.setDownloadListener(new DownloadListener()
        {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength)
            {
                // Only absolute http and https URLs are passed on, by asking the system for an app
                // that views them. Any other scheme is ignored, and this activity saves nothing
                // itself.
                if (url != null && (url.startsWith("http://") || url.startsWith("https://")))
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });

        // Restores the page history written by onSaveInstanceState, for example after a rotation.
        // A restored page is kept rather than loaded over by loadPageUrl.
        if (getSavedInstanceState() != null)
        {
            // restoreState returns null when nothing could be restored, which leaves pageRestored
            // false so the fetched URL loads as usual.
            pageRestored = webView.restoreState(getSavedInstanceState()) != null;
        }

    }

    // 设置url
    private void loadPageUrl(String url)
    {
        // A URL that StringUtils.isNull rejects, or any URL after a successful restore, leaves the
        // current page as it is.
        if (!StringUtils.isNull(url) && !pageRestored)
        {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onPause()
    {
        // WebView 停止任何处理，例如JavaScript
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume()
    {
        // WebView 还原所有停止的处理
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onDestroy()
    {
        // The WebView is detached from its container before destroy(). While a full-screen view is
        // showing, webView is not in frameLayout, and removeView has nothing to remove.
        frameLayout.removeView(webView);
        webView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // saveState writes the back/forward list into the same bundle that initData later reads
        // through getSavedInstanceState.
        super.onSaveInstanceState(outState);
        // 使用webView.saveState(outState)处理配置更改，比如屏幕翻转。
        webView.saveState(outState);
    }

    /* 将一个Java类映射到JS脚本从而直接调用 */
    public void addJsInterface(Object obj, String interfaceName)
    {
        // Pages can call the object only while JavaScript is enabled, which initWebSettings turns
        // on. On current platform levels only methods annotated with @JavascriptInterface are
        // exposed, and the name is visible to pages loaded after this call.
        webView.addJavascriptInterface(obj, interfaceName);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {// 如果按了Back键，则返回上一页，否则关闭页面
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack())
        {
            webView.goBack();
            return true;
        }
        else if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
        }
        // Every key, including Back after finish(), returns false here without reaching
        // super.onKeyDown.
        return false;
    }

    /**
     * 简易版MyWebviewClient
     */
    public class MyWebviewCient extends WebViewClient
    {

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url)
        {
            // Returning the default result, null, lets each request load from the network as
            // usual.
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Each link is loaded back into the same view and true is returned, so no link opens
            // in an external browser.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
        {
            // 证书校验失败时拒绝加载
            handler.cancel();
        }
    }

    /**
     * 简易版MyChromeClient
     */
    public class MyChromeClient extends WebChromeClient
    {

        private Bitmap defaultVideoPoster;
        private View videoProgressView;

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback)
        {
            // if a view already exists then immediately terminate the new one
            if (customView != null)
            {
                callback.onCustomViewHidden();
                return;
            }

            // The page's view takes webView's place inside frameLayout, and onHideCustomView
            // reverses the swap.
            frameLayout.removeView(webView);
            frameLayout.addView(view); // 添加自定义视频播放布局
            customView = view;
            customViewCallback = callback;
        }

        @Override
        public void onHideCustomView()
        {
            // Ignores hide requests when nothing is full screen, so webView is not added to
            // frameLayout a second time.
            if (customView == null)
            {
                return;
            }
            frameLayout.removeView(customView); // 移除自定义视频播放布局
            customView = null;

            // webView is added back at the end of frameLayout's children, so it is drawn above any
            // sibling added before it. The page is told the view closed only after webView is
            // back.
            frameLayout.addView(webView);

            customViewCallback.onCustomViewHidden();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            // Example: a value of 40 fills the bar to 40 of 100 and keeps it visible, and 100
            // hides it until the next load reports less.
            progressBar.setProgress(newProgress);
            if (newProgress == 100)
            { // 如果加载完毕，进度条消失
                progressBar.setVisibility(View.GONE);
            }
            else
            {
                progressBar.setVisibility(View.VISIBLE); // 开始加载时进度条出现
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage)
        {

            // Each page console line is logged under the tag ZR as "message at source:line".
            Log.d("ZR",
                    consoleMessage.message() + " at " + consoleMessage.sourceId() + ":"
                            + consoleMessage.lineNumber());
            return super.onConsoleMessage(consoleMessage);
        }
    }


}
