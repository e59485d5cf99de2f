/*
 * Runs a payment page in a WebView: order fields arrive as Intent extras, are encoded into one
 * data field and POSTed to the pay endpoint. Links the page opens are routed by scheme, with
 * Alipay, WeChat and QQ links handed to the installed app and http links loaded in place with a
 * Referer header. The page can call back through the androidPayJSPlug JavaScript object to close
 * the screen or check whether QQ or WeChat is installed. initData uses the WebView set in initView
 * and reads the extras before building the request.
 */
package com.game.sdk.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.util.Constant;
import com.xz.gamesdk.ui.activity.BaseActivity;
import com.xz.gamesdk.util.Arrays;
import com.xz.gamesdk.util.EncodeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

public class PayActivity extends BaseActivity {
	private WebView mWebView;
	private TextView mTxtClose;
	/**
	 * The previous http URL loaded through the override, sent as Referer on the next one; empty
	 * before the first.
	 */
	private String lastUrl = "";
	/**
	 * Set to this in getExtraParams; the WebViewClient and the JavaScript interface read it, so
	 * getExtraParams must run before either is used.
	 */
	private Activity context;
	private Map<String, String> mParams;
	private String uid;
	private String game_id;
	private String package_name;
	private String package_version;
	private String server_id;
	private String role_id;
	private String role_name;
	private String role_level;
	private String cp_order_num;
	private String total_fee;
	private String ext;
	private String appstore_id;

	private void findViewById() {
		mWebView = (WebView) getView("jq_yibaopay_webview");
		mTxtClose = (TextView) getView("txt_pay_close");
	}

	@Override
	protected void initView() {
		setContentView("hj_pay_dialog");
		findViewById();
	}

	//post方式传递： 编码
	@Override
	protected void initData() {
		// Must come first, because it fills the fields put into the map below and sets context.
		getExtraParams();
		mParams = new HashMap<>();
		mParams.put("uid", uid);
		mParams.put("game_id", game_id);
		mParams.put("package_name", package_name);
		mParams.put("package_version", package_version);
		mParams.put("server_id", server_id);
		mParams.put("role_id", role_id);
		mParams.put("role_name", role_name);
		mParams.put("role_level", role_level);
		mParams.put("cp_order_num", cp_order_num);
		mParams.put("total_fee", total_fee);
		mParams.put("ext", ext);
		mParams.put("appstore_id", appstore_id);
		// The map goes to the SDK's own Arrays.sort, not the java.util one; its string result is
		// trimmed, its bytes are base64-encoded, and that text is sent as the form field data.
		String param = "data="+ EncodeUtils.base64Encode2String(Arrays.sort(mParams).trim().getBytes());
		mWebView.postUrl(Constant.PAY, EncodingUtils.getBytes(param, "base64"));

		WebSettings ws = mWebView.getSettings();
		ws.setJavaScriptEnabled(true);
		// Exposes the interface to page scripts as window.androidPayJSPlug; only its
		// @JavascriptInterface methods are callable from the page.
		mWebView.addJavascriptInterface(new HjJavaScriptInterface(context), "androidPayJSPlug");
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// A missing app makes startActivity throw ActivityNotFoundException, which is
				// caught and answered with a toast, so the page stays open.
				if (url.startsWith("alipays:") || url.startsWith("alipay")) {
					try {
						context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
					} catch (Exception e) {
						Toast.makeText(context, "未安装支付宝，请点击继续支付使用网页版支付", Toast.LENGTH_SHORT).show();
					}
					return true;
				} else if (url.startsWith("weixin://wap/pay?")) {

					try {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						context.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						if (url.startsWith("weixin://")) {
							Toast.makeText(context, "未安装微信，请选择其他支付方式", Toast.LENGTH_SHORT).show();
						}
					}
					return true;
				} else if (url.startsWith("mqqapi://")) {
					// This branch has no return of its own; it falls through to the http test,
					// which fails, and ends at the final return true.
					try {
						Intent intent=new Intent("android.intent.action.VIEW", Uri.parse(url));
						context.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						if (url.startsWith("mqqapi://")) {
							Toast.makeText(context, "未安装手机QQ，请选择其他支付方式", Toast.LENGTH_SHORT).show();
						}
					}
				}
				// Example: loading page A and then page B sends an empty Referer for A and A for
				// B. Any scheme not matched above is dropped by the final return true.
				if(url.startsWith("http")||url.startsWith("https")){

					HashMap<String, String> extraHeaders = new HashMap<String, String>();
					extraHeaders.put("Referer", lastUrl);
					lastUrl = url;
					mWebView.loadUrl(url, extraHeaders);
					return true;
				}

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
			public void onReceivedSslError(WebView view, SslErrorHandler handler,  SslError error) {
				// Cancelling stops the load on any certificate error, with no prompt to the user.
				handler.cancel();
			}
		});
	}

	/**
	 * Its methods run on a WebView background thread, not the UI thread, so backGame posts to
	 * mHandler instead of calling finish directly. The constructor argument is ignored; the
	 * methods use the activity's context field.
	 */
	final class HjJavaScriptInterface {
		HjJavaScriptInterface(Context context) {
		}

		@JavascriptInterface
		public void backGame() {
			mHandler.sendEmptyMessage(1);
		}

		@JavascriptInterface
		public boolean qqPay() {

			if (isQQClientAvailable(context)) {
				return true;
			} else {

				Toast.makeText(context, "您还没有安装qq，请先安装qq客户端", Toast.LENGTH_SHORT).show();
			}
			return false;
		}
		@JavascriptInterface
		public boolean wxPay() {

			if (isWeixinAvailable(context)) {
				return true;
			} else {

				Toast.makeText(context, "您还没有安装微信，请先安装微信客户端",Toast.LENGTH_SHORT).show();
			}
			return false;
		}

	}

	/**
	 * Consumes every key it receives. On the first down event of a back press, with repeat count
	 * 0, it shows a confirm prompt whose two buttons each just close the prompt.
	 */
	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode,
							 KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {// 注意此处屏蔽的是finish功能
				if (event.getAction() == KeyEvent.ACTION_UP) {
				} else {
					if (event.getRepeatCount() == 0) {
						final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
						alertDialog.setTitle("退出支付");
						alertDialog.setMessage("是否真的要退出当前支付？");
						alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {

									}
								});
						alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "退出",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										alertDialog.dismiss();
									}
								});
						alertDialog.show();
					}
				}
				return true;
			} else {
				return true;
			}
		}
	};

	/**
	 * Finishes the activity on message 1, which backGame sends; it binds to the thread that
	 * creates the activity.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				finish();
			}
		}
	};

	/**
	 * Walks the installed package list and returns true on the first name that matches either QQ
	 * package, ignoring case; a null list gives false.
	 */
	public static boolean isQQClientAvailable(Context context) {

		final PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);

		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equalsIgnoreCase("com.tencent.qqlite") || pn.equalsIgnoreCase("com.tencent.mobileqq")) {
					return true;
				}
			}
		}
		return false;
	}


	public static boolean isWeixinAvailable(Context context) {

		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息

		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				// Unlike the QQ check, this comparison is case-sensitive and matches a single
				// package.
				if (pn.equals("com.tencent.mm")) {// 判断是否安装了微信
					return true;
				}
			}
		}
		return false;
	}


	private void getExtraParams() {
		context = this;
		Intent i = getIntent();
		uid = i.getStringExtra("uid");
		game_id = i.getStringExtra("game_id");
		package_name = i.getStringExtra("package_name");
		package_version = i.getStringExtra("package_version");
		server_id = i.getStringExtra("server_id");
		role_id = i.getStringExtra("role_id");
		role_name = i.getStringExtra("role_name");
		role_level = i.getStringExtra("role_level");
		cp_order_num = i.getStringExtra("cp_order_num");
		total_fee = i.getStringExtra("total_fee");
		ext = i.getStringExtra("ext");
		appstore_id = i.getStringExtra("appstore_id");

	}

	@Override
	protected void initListener() {
		mTxtClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 重写返回事件，网页可后退时先后退
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Steps back through the WebView history first; when there is none, the default handling
		// applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) { //表示按返回键 时的操作
			mWebView.goBack(); //后退
			return true; //已处理
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void processClick(View v) {

	}
}
