/*
 * Shows a web page in an in-app WebView whose title and address come from the launching intent.
 * The start helpers put "title" and "url" extras. onCreate binds the views, then init creates the
 * WebView through WebViewManager, attaches it to the container, installs CircleWebViewClient and
 * loads the url after passing it through createCLifeUrl. A page's own title replaces the intent
 * title once it arrives. Back walks the web history before closing, and every call to finish
 * reports RESULT_OK.
 */
package com.calsalio.account.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.calsalio.account.manager.CircleWebViewClient;
import com.calsalio.account.manager.WebViewManager;
import com.calsalio.common.base.BaseActivity;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.device.R;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code used by startForResult; the caller's onActivityResult receives it.
     */
    public static final int REQUEST_CODE = 1;
    public static final int REQUEST_CODE_ALT = 2;

    private CircleWebViewClient webViewClient;
    private WebViewManager manager;

    private Intent intent;
    private String url;
    private String title;
    /**
     * Fixed page addresses that callers can pass as the url argument of the start helpers.
     */
    public static final String ABOUT_URL = "http://cms.example/home-online/app/about.html?from=singlemessage&isappinstalled=1";
    public static final String FAQ_URL = "http://cms.example/mobile/app/faq/questions.html";

    CommonTopBar topBar;
    View leftClick;
    FrameLayout webContainer;
    ProgressBar progressBar;

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // initView must run first, because createWebView adds to webContainer and hands
        // progressBar to the manager.
        initView();
        init();

    }

    protected void initView() {
        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        leftClick = findViewById(R.id.left_click);
        webContainer = (FrameLayout) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.activity_webview_progress);

        topBar.setUpNavigateMode();
    }

    public void init() {
        intent = this.getIntent();
        createWebView();

        webViewClient = new CircleWebViewClient(this);

        webView.requestFocus();
        webView.setWebViewClient(webViewClient);


        // Empty or null page titles fall back to a fixed name instead of blanking the bar.
        manager.registTitleListener(new WebViewManager.OnReceivedTitleListener() {
            @Override
            public void onReceivedTitle(WebView view, String webPageTitle) {
                if (TextUtils.isEmpty(webPageTitle)) {
                    title = "Smart Home";
                } else {
                    title = webPageTitle;
                }
                if (topBar != null) {
                    topBar.setTitle(title);
                }

            }
        });

        // The intent title is shown at once and later replaced by the listener when the page
        // reports its own title.
        if (intent != null) {
            title = intent.getStringExtra("title");

            url = intent.getStringExtra("url");

            topBar.setTitle(title);
            String loadUrl = webViewClient.createCLifeUrl(url);

            manager.loadUrl(loadUrl);
        }
    }

    private void createWebView() {
        manager = new WebViewManager();
        webView = manager.getInstance(mContext, progressBar);
        // Attached to the layout only when the manager returns a view.
        if (webView != null) {
            webContainer.addView(webView);
        }
    }

    @Override
    public void onClick(View v) {
        // Any click routed to this listener closes the screen.
        finish();
    }

    @Override
    public void onBackPressed() {
        goBackOrFinish();
    }

    private void goBackOrFinish() {
        // Back walks the page history first, so it closes the screen only from the first page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }

    }

    @Override
    public void finish() {
        // Set on every finish, back included, so a caller using startForResult gets RESULT_OK
        // however the page was left.
        setResult(RESULT_OK);
        super.finish();
    }

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * The title resource is resolved here, so the activity only ever reads a plain string extra.
     */
    public static void startWithTitleResource(Context context, int titleRes, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", context.getResources().getString(titleRes));
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * Needs an Activity, because the result is delivered back to it under REQUEST_CODE.
     */
    public static void startForResult(Activity context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivityForResult(intent, REQUEST_CODE);
    }
}
