package com.game.sdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.game.sdk.entity.Entrydata;
import com.game.sdk.entity.PayInfo;
import com.game.sdk.http.httplibrary.RequestParams;
import com.game.sdk.http.progress.DefaultHttpProgress;
import com.game.sdk.http.response.BindPhoneNumberResponse;
import com.game.sdk.http.response.LoginResponse;
import com.game.sdk.http.work.JHttpClient;
import com.game.sdk.http.work.ProgressDataCallback;
import com.game.sdk.sdk.GameSDK;
import com.game.sdk.sdk.SDKCallback;
import com.game.sdk.util.AndroidBug5497Workaround;
import com.game.sdk.util.CommonUtil;
import com.game.sdk.util.Constant;
import com.game.sdk.util.L;
import com.game.sdk.util.URLUtil;
import com.game.sdk.util.WindowUtils;

import java.net.URLDecoder;

import org.apache.http.Header;

public class GameWebviewDialog extends BaseDialog {

	private long exitTime=0;//用于判断点击了两次返回键
	private WebView mWebView;
	private TextView mTxtClose;
	private String Url;
	private String code;
	private String login_uid="";
	private String login_token="";
	public GameWebviewDialog(Context context, String url) {
			super(context,true);
			Url=url;
	}

	@Override
	protected void findViewById() {
		mWebView = (WebView) findViewById("game_webview");
		mTxtClose = (TextView) findViewById("txt_game_close");

		//退出监听
		GameSDK.defaultSDK().setOnLogoutListener(new GameSDK.LogoutListener() {
			@Override
			public void onLogout() {

				GameSDK.defaultSDK().register(getContext(), new SDKCallback<LoginResponse>() {
					@Override
					public void onSuccess(int statusCode, LoginResponse response) {
						code = response.getData().getCode();
						String state = response.getState();
						String msg = response.getMsg();
						mWebView.loadUrl("javascript:loginRespond('" + jsString(state) + "','" + jsString(msg) + "','" + jsString(code) + "')");
					}

					@Override
					public void onFailure() {

					}
				});

			}
		});
	}

	private static String jsString(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	


	@Override
	protected void processLogic() {
       //加载url
		mWebView.loadUrl(Url);

		//设置支持Js
       WebSettings ws = mWebView.getSettings();
	   ws.setJavaScriptEnabled(true);

	   getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		toggleHideyBar();
		
	}



	// Toggles the immersive full-screen mode.
	public void toggleHideyBar() {

		// The UI options currently enabled are represented by a bitfield.
		// getSystemUiVisibility() gives us that bitfield.
		int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
		int newUiOptions = uiOptions;
		boolean isImmersiveModeEnabled =
				((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions);
		if (isImmersiveModeEnabled) {
			Log.e("TAG", "Turning immersive mode mode off. ");
		} else {
			Log.e("TAG", "Turning immersive mode mode on.");
		}

		// Navigation bar hiding:  Backwards compatible to ICS.
		if (Build.VERSION.SDK_INT >= 14) {
			newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		}

		// Status bar hiding: Backwards compatible to Jellybean
		if (Build.VERSION.SDK_INT >= 16) {
			newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
		}

		if (Build.VERSION.SDK_INT >= 18) {
			newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		}

		getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
	}


	@Override
	public void onClick(View v) {

	}

	// Hides the system bars
	public void onHide() {
		if (Build.VERSION.SDK_INT >= 19) { // 4.4
			View decorView = getWindow().getDecorView();
			int uiOptions =
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
							| View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			decorView.setSystemUiVisibility(uiOptions);
		} else if (Build.VERSION.SDK_INT >= 16) { // 4.1
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_FULLSCREEN;
			decorView.setSystemUiVisibility(uiOptions);
		}
	}

	@Override
	protected void setListener() {
		mTxtClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dismiss();
			}
		});

		mWebView.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.e("pay",url);
				if (url.startsWith("xzsdkapi://login")) {

					try{
					GameSDK.defaultSDK().register(getContext(), new SDKCallback<LoginResponse>() {
						@Override
						public void onSuccess(int statusCode, LoginResponse response) {
							code = response.getData().getCode();
							String state = response.getState();
							String msg = response.getMsg();

							login_uid=response.getData().getUid();
							login_token=response.getData().getSdk_token();
							mWebView.loadUrl("javascript:loginRespond('" + jsString(state) + "','" + jsString(msg) + "','" + jsString(code) + "')");

							GameSDK.defaultSDK().fLoat(getContext(),login_uid,login_token);
						}

						@Override
						public void onFailure() {

						}
					});

					}catch (Exception e) {
						Log.e("Exception", e+"");
					}

					return true;

				} else if (url.startsWith("xzsdkapi://logout")) {
					//判断游戏注销:uid,token
					try {
						logout(login_uid, login_token);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				} else if (url.startsWith("xzsdkapi://role")) {
					//用户进入游戏，获取应用数据：userid,role,arg....
					try {
						String server_id = URLUtil.getValueByName(url, "server_id");
						String server_name = URLUtil.getValueByName(url, "server_name");
						server_name = URLDecoder.decode(server_name);
						String role_id = URLUtil.getValueByName(url, "role_id");
						String role_name = URLUtil.getValueByName(url, "role_name");
						role_name = URLDecoder.decode(role_name);
						String role_level = URLUtil.getValueByName(url, "role_level");
						String update_time = URLUtil.getValueByName(url, "update_time");


						Entrydata entrydata=new Entrydata();
						entrydata.setUid(login_uid);
						entrydata.setServer_id(server_id);
						entrydata.setServer_name(server_name);
						entrydata.setRole_id(role_id);
						entrydata.setRole_name(role_name);
						entrydata.setRole_level(role_level);
						entrydata.setUpdate_time(update_time);
						GameSDK.defaultSDK().enterdata(getContext(),entrydata);


					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (url.startsWith("xzsdkapi://pay")) {
					//发起支付：uid,role,arg....
					Log.e("URL",url);

					try {


						String server_id = URLUtil.getValueByName(url, "server_id");
						String role_id = URLUtil.getValueByName(url, "role_id");
						String role_name = URLUtil.getValueByName(url, "role_name");
						role_name = URLDecoder.decode(role_name);
						String role_level = URLUtil.getValueByName(url, "role_level");
						String cp_order_num = URLUtil.getValueByName(url, "cp_order_num");
						String total_fee = URLUtil.getValueByName(url, "total_fee");
						String ext = URLUtil.getValueByName(url, "ext");
						String appstore_id = URLUtil.getValueByName(url, "appstore_id");


						Log.e("订单", login_uid+server_id + role_id + role_name + cp_order_num + role_level+cp_order_num+"金额："+total_fee+ext);

						PayInfo payInfo = new PayInfo();
						payInfo.setUid(login_uid);
						payInfo.setServer_id(server_id);
						payInfo.setRole_id(role_id);
						payInfo.setRole_name(role_name);
						payInfo.setRole_level(role_level);
						payInfo.setTotal_fee(total_fee);
						payInfo.setExt(ext);
						payInfo.setCp_order_num(cp_order_num);
						payInfo.setAppstore_id(appstore_id);
						GameSDK.defaultSDK().pay(getContext(),payInfo);

					} catch (Exception e) {
						e.printStackTrace();
					}


				}
				if(url.startsWith("http")||url.startsWith("https")){

					mWebView.loadUrl(url);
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
			
		});
	}

	@Override
	protected void loadLayout() {
		setContentView("hj_webview_game");
		AndroidBug5497Workaround.assActivity(this);
	}

	/**
	 * 重写返回事件，使点两次退出程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 1000) {
				exitTime = System.currentTimeMillis();
			} else {
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				dismiss();
			}
		}
	};

	private void logout(String uid,String token) {

		RequestParams mParams = new RequestParams();
		mParams.put("uid", uid);
		mParams.put("token", token);
		JHttpClient.post(getContext(), Constant.LOGOUT, mParams, BindPhoneNumberResponse.class, new ProgressDataCallback<BindPhoneNumberResponse>(new DefaultHttpProgress(getContext(), "正在注销...")) {

			@Override
			public void onSuccess(int code, Header[] headers, BindPhoneNumberResponse response) {
				L.e("msg", response.getMsg());
				L.e("state", response.getState());

					if (response.getState().equals("1")) {

						if(GameSDK.listener != null)
							GameSDK.listener.onLogout();

						FloatMenuManager.getInstance().hideFloatMenu();
						WindowUtils.hidePopupWindow();

						//hideWebviewDialog
						dismiss();
						//login
						mWebView.loadUrl("javascript:loginRespond('"+jsString(response.getState())+"','"+jsString(response.getMsg())+"')");
					} else {
						CommonUtil.showMessage(getContext(), response.getMsg());
						//login
						mWebView.loadUrl("javascript:loginRespond('"+jsString(response.getState())+"','"+jsString(response.getMsg())+"')");

					}

			}
		});
		L.e("切换账号", "-------");
	}

}
