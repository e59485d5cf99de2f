package com.xz.sqsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xz.gamesdk.ApiCallback;
import com.xz.gamesdk.ExitCallBack;
import com.xz.gamesdk.LogoutCallback;
import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.bean.PayParams;
import com.xz.gamesdk.bean.UserExtraData;
import com.xz.gamesdk.ui.view.FloatMenuManager;
import com.xz.gamesdk.util.CommonUtils;
import com.xz.gamesdk.util.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;

public class MainActivity extends Activity {

    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //被带到前台启动时直接关闭，避免出现双实例
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // The return stops the duplicate from setting its layout, initialising the SDK or
            // loading the page.
            finish();
            return;
        }

        setContentView(R.layout.activity_main);

        // Keeps the display awake while this activity is visible, so the screen does not time out
        // during play.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        webview = findViewById(R.id.webview);
        // JavaScript must be on for the page to run and for the loginRespond call that is injected
        // after login.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            
            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Requests for the login, background and loading images are answered from the
                // bundled asset 1.jpg instead of the network; every other request gets the default
                // handling.
                if (url.startsWith("https://res.example/php/icon/login.jpg") || url.startsWith("https://res.example/php/icon/bg.jpg") ||
                    url.startsWith("https://res.example/php/icon/loading.jpg")) {

                    InputStream inputStream = null;
                    WebResourceResponse webResourceResponse = null;
                    try {
                        inputStream = getAssets().open("1.jpg");
                        webResourceResponse = new WebResourceResponse("image/png", "UTF-8", inputStream);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // If the asset cannot be opened, this returns null, and the WebView then loads
                    // the original URL itself.
                    return webResourceResponse;
                }

                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url.startsWith("xzsdkapi://login")) {
                    //登录实例
                    SQGameSDK.getInstance().login(MainActivity.this, new ApiCallback() {
                        @Override
                        public void onSuccess(String token) {
                            LogUtils.e("onSuccess==" + token);
                            // Calls the page's loginRespond with status "1", an empty second
                            // argument and the user code the SDK stored at login.
                            webview.loadUrl("javascript:loginRespond('1','','" + SQGameSDK.getInstance().userBean.code + "')");

                            //登录后展示悬浮窗
                            FloatMenuManager.getInstance().showFloatMenu(
                                    MainActivity.this, 120, 120);
                        }

                        @Override
                        public void onFailure(int code, String msg) {

                        }
                    });
                    // Returning true keeps the WebView from trying to open the custom scheme
                    // itself.
                    return true;
                } else if (url.startsWith("xzsdkapi://logout")) {
                    //注销登录实例
                    SQGameSDK.getInstance().logout(new LogoutCallback() {
                        @Override
                        public void onLogout() {
                            // Reloading lets the page start again from its logged-out state.
                            webview.reload();
                        }
                    });

                    return true;
                } else if (url.startsWith("xzsdkapi://role")) {
                    //角色上报实例
                    try {
                        UserExtraData userExtraData = new UserExtraData();
                        // getValueByName returns an empty string for a missing parameter; names
                        // are URL-decoded, while ids, levels and times are passed raw.
                        userExtraData.serverId = URLUtil.getValueByName(url, "server_id");
                        userExtraData.serverName = URLDecoder.decode(URLUtil.getValueByName(url, "server_name"));
                        userExtraData.roleId = URLUtil.getValueByName(url, "role_id");
                        userExtraData.roleName = URLDecoder.decode(URLUtil.getValueByName(url, "role_name"));
                        userExtraData.roleLevel = URLUtil.getValueByName(url, "role_level");
                        userExtraData.updateTime = URLUtil.getValueByName(url, "update_time");

                        SQGameSDK.getInstance().submitExtraData(userExtraData);
                    } catch (Exception e) {
                        // Parse or submit errors are only printed, so a malformed role URL cannot
                        // crash the handler; role and pay then go on to the checks below and end
                        // by returning true.
                        e.printStackTrace();
                    }

                } else if (url.startsWith("xzsdkapi://pay")) {
                    //角色支付下单实例
                    try {
                        PayParams payParams = new PayParams();
                        payParams.serverId = URLUtil.getValueByName(url, "server_id");
                        payParams.roleId = URLUtil.getValueByName(url, "role_id");
                        payParams.roleName = URLDecoder.decode(URLUtil.getValueByName(url, "role_name"));
                        payParams.roleLevel = URLUtil.getValueByName(url, "role_level");
                        // The fee and the other order fields stay the strings taken from the URL;
                        // nothing is parsed as a number here.
                        payParams.totalFee = URLUtil.getValueByName(url, "total_fee");
                        payParams.ext = URLUtil.getValueByName(url, "ext");
                        payParams.cpOrderNum = URLUtil.getValueByName(url, "cp_order_num");
                        payParams.appStoreId = URLUtil.getValueByName(url, "appstore_id");

                        SQGameSDK.getInstance().pay(MainActivity.this, payParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (url.startsWith("http") || url.startsWith("https")) {
                    // Ordinary web links are loaded into this same WebView rather than handed to
                    // another app.
                    webview.loadUrl(url);
                    return true;
                }
                // Every URL is consumed with true, so the WebView never navigates on its own.
                return true;
            }
        });

        //sdk初始化
        SQGameSDK.getInstance().init(this);

        //注销回调设置
        SQGameSDK.getInstance().setOnLogoutCallback(new LogoutCallback() {
            @Override
            public void onLogout() {
                webview.reload();
            }
        });

        //加载游戏地址，传递game_id
        String url = "https://platform.example/?ct=jump&game_id=" + CommonUtils.getMetaData("SQ_GAME_ID") + "&package=android";
        webview.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (webview != null) {
            // Passing pause and resume on lets the WebView suspend and restart its own work along
            // with the activity.
            webview.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (webview != null) {
            webview.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //隐藏浮标
        FloatMenuManager.getInstance().hideFloatMenu();

        if (webview != null) {
            // destroy releases the WebView, so nothing may call it after this point.
            webview.destroy();
        }
    }

    @Override
    public void onBackPressed() {

        //退出游戏
        SQGameSDK.getInstance().exit(this,true, new ExitCallBack() {
            @Override
            public void onExit() {
                FloatMenuManager.getInstance().hideFloatMenu();
                finish();
            }
        });
    }
}
