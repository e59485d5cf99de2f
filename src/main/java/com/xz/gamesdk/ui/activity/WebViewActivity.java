/*
 * Full-screen WebView that loads the fixed user registration agreement page. The back icon closes
 * it.
 */
package com.xz.gamesdk.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页显示页面
 */
public class WebViewActivity extends BaseActivity {

    private WebView webview;

    @Override
    protected void initView() {
        setContentView("activity_sq_webview");
        webview = (WebView) getView("wv_sw_webview");
    }

    @Override
    protected void initListener() {
        setOnClick(getView("iv_sw_back"));
    }

    @Override
    protected void initData() {
        // A plain WebViewClient keeps followed links inside this WebView instead of passing them
        // to a browser.
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl("https://api.gamesdk.example/reg.html");
    }

    @Override
    protected void processClick(View v) {
        if (v.getId() == getViewId("iv_sw_back")) {
            finish();
        }
    }
}
