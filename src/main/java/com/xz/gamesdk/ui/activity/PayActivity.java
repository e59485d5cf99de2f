/*
 * Shows a payment page in a WebView. initData builds an order map from the intent extras, turns it
 * into one sorted string and Base64-encodes it. It then posts the result to Api.PAY as the form
 * field data. The WebViewClient set up in initView hands URLs that start with the payment scheme
 * prefixes to other apps through a VIEW intent, and reloads web links itself with a Referer
 * header. Page script can close the activity through the androidPayJSPlug bridge.
 */
package com.xz.gamesdk.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xz.gamesdk.config.Api;
import com.xz.gamesdk.util.Arrays;
import com.xz.gamesdk.util.EncodeUtils;
import com.xz.gamesdk.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付页面
 */
public class PayActivity extends BaseActivity {

    private WebView mWebView;
    /**
     * Holds the Referer for the next link the page follows. It starts empty because the first post
     * in initData does not update it, so the first followed link is sent with Referer "".
     */
    private String lastUrl = "";

    /**
     * These prefixes are checked in shouldOverrideUrlLoading and stay null until initData decodes
     * them. That happens before any page loads, because postUrl is the last step of initData.
     */
    private String alipayPrefix;
    private String alipayScheme;
    private String weixinScheme;
    private String qqScheme;
    private static String weixinPackage;
    private static String qqPackage;
    private static String qqLitePackage;


    @Override
    protected void initView() {
        setContentView("activity_sq_pay");
        mWebView = (WebView) getView("wv_sp_webview");
        // JavaScript must be on for the page to call the androidPayJSPlug bridge methods.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(new SQJavaScriptInterface(), "androidPayJSPlug");
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Payment-scheme URLs are opened as a VIEW intent by whichever app handles them.
                // If no app does, the exception is printed and the URL is still consumed, so the
                // WebView does not try to load it.
                if (url.startsWith(alipayPrefix) || url.startsWith(alipayScheme)) {
                    try {
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.startsWith(weixinScheme)) {
                    // 如果发现是微信支付请求，则走微信app支付
                    try {
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.startsWith(qqScheme)) {
                    // 如果发现是QQ支付请求，则走QQapp支付
                    try {
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put("Referer", lastUrl);
                    lastUrl = url;
                    mWebView.loadUrl(url, extraHeaders);
                    return true;
                }
                // Every other URL is also consumed, so the WebView loads nothing for it.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling means a page with a certificate error is not loaded.
                handler.cancel();
            }
        });
    }

    @Override
    protected void initListener() {
        setOnClick(getView("iv_sp_back"));
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String union_channel = intent.getStringExtra("union_channel");
        alipayPrefix = new String(EncodeUtils.base64Decode("YWxpcGF5czo="));
        alipayScheme = new String(EncodeUtils.base64Decode("YWxpcGF5"));
        weixinScheme = new String(EncodeUtils.base64Decode("d2VpeGluOi8vd2FwL3BheT8="));
        qqScheme = new String(EncodeUtils.base64Decode("bXFxYXBpOi8v"));
        qqLitePackage = new String(EncodeUtils.base64Decode("Y29tLnRlbmNlbnQucXFsaXRl"));
        qqPackage = new String(EncodeUtils.base64Decode("Y29tLnRlbmNlbnQubW9iaWxlcXE="));
        weixinPackage = new String(EncodeUtils.base64Decode("Y29tLnRlbmNlbnQubW0="));

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("uid", intent.getStringExtra("uid"));
        paramsMap.put("game_id", intent.getStringExtra("game_id"));
        paramsMap.put("package_name", intent.getStringExtra("package_name"));
        paramsMap.put("package_version", intent.getStringExtra("package_version"));
        paramsMap.put("server_id", intent.getStringExtra("server_id"));
        paramsMap.put("role_id", intent.getStringExtra("role_id"));
        paramsMap.put("role_name", intent.getStringExtra("role_name"));
        paramsMap.put("role_level", intent.getStringExtra("role_level"));
        paramsMap.put("cp_order_num", intent.getStringExtra("cp_order_num"));
        paramsMap.put("total_fee", intent.getStringExtra("total_fee"));
        paramsMap.put("ext", intent.getStringExtra("ext"));
        // union_channel is sent only when present and non-empty. The other fields are put even
        // when their extra is missing.
        if (!TextUtils.isEmpty(union_channel)) {
            paramsMap.put("union_channel", union_channel);
        }
        String sortedParams = Arrays.sort(paramsMap);
        LogUtils.e("pay==" + sortedParams);
        // The body is the single field data, i.e. "data=" followed by the Base64 of the sorted
        // string.
        String params = "data=" + EncodeUtils.base64Encode2String(sortedParams.getBytes());
        mWebView.postUrl(Api.PAY, params.getBytes());
    }

    @Override
    protected void processClick(View v) {
        if (v.getId() == getViewId("iv_sp_back")) {
            finish();
        }
    }

    /**
     * Page script calls these methods off the UI thread, which is why backGame posts finish
     * through runOnUiThread.
     */
    final class SQJavaScriptInterface {

        @JavascriptInterface
        public void backGame() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        /**
         * qqPay and wxPay report true to the page and do nothing else.
         */
        @JavascriptInterface
        public boolean qqPay() {
            return true;
        }

        @JavascriptInterface
        public boolean wxPay() {
            return true;
        }
    }

}
