package com.game.sdk.widget;

import android.app.Activity;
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

import com.game.sdk.util.AndroidBug5497Workaround;
import com.game.sdk.util.Constant;
import com.xz.gamesdk.ApiCallback;
import com.xz.gamesdk.LogoutCallback;
import com.xz.gamesdk.NetCallback;
import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.bean.PayParams;
import com.xz.gamesdk.bean.ResponseBean;
import com.xz.gamesdk.bean.UserExtraData;
import com.xz.gamesdk.config.Api;
import com.xz.gamesdk.ui.dialog.BaseDialog;
import com.xz.gamesdk.ui.dialog.ProgressDialog;
import com.xz.gamesdk.ui.view.FloatMenuManager;
import com.xz.gamesdk.util.LogUtils;
import com.xz.gamesdk.util.OkHttpUtils;
import com.xz.gamesdk.util.ToastUtils;
import com.xz.sqsdk.URLUtil;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class GameWebviewDialog extends BaseDialog {

	/**
	 * Time in milliseconds of the last back press that did not exit; 0 until the first press.
	 */
	private long exitTime=0;//用于判断点击了两次返回键
	private WebView mWebView;
	private TextView mTxtClose;
	private String url;
	private String code;
	private String login_uid="";
	private String login_token="";
	public GameWebviewDialog(Context context, String url) {
			super(context);
			this.url=url;
	}

	@Override
	protected void initView() {
		loadLayout();
		mWebView = getView("game_webview");
		mTxtClose = getView("txt_game_close");

		//退出监听
		SQGameSDK.getInstance().setOnLogoutCallback(new LogoutCallback() {
			@Override
			public void onLogout() {

				SQGameSDK.getInstance().login((Activity) context, new ApiCallback() {
					@Override
					public void onSuccess(String data) {
						code = SQGameSDK.getInstance().userBean.code;
						String state = Constant.SUCCESS;
						String msg = "";
						mWebView.loadUrl("javascript:loginRespond('" + jsString(state) + "','" + jsString(msg) + "','" + jsString(code) + "')");
					}

					@Override
					public void onFailure(int code, String msg) {

					}
				});

			}
		});
	}

	/**
	 * Makes a value safe inside a single-quoted JavaScript literal: ASCII letters and digits pass
	 * through, and every other char becomes a backslash-u escape with four hex digits, so quotes,
	 * backslashes and line breaks cannot end the literal. For example, the apostrophe in it's
	 * becomes the escape for 0027. A null value becomes the text null through String.valueOf.
	 */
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
	protected void initData() {
       //加载url
		mWebView.loadUrl(url);

		//设置支持Js
       WebSettings ws = mWebView.getSettings();
	   // JavaScript must be on for the later javascript:loginRespond(...) calls to run in the
	   // page.
	   ws.setJavaScriptEnabled(true);

	   // ADJUST_RESIZE shrinks the window when the keyboard opens so page inputs stay visible;
	   // STATE_HIDDEN keeps the keyboard closed when the dialog appears.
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
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// XOR flips each flag rather than setting it: on API 18 and above, starting from no
			// flags, one call sets all three and a second call clears them again.
			newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		}

		// Status bar hiding: Backwards compatible to Jellybean
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		}

		getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
	}


	@Override
	protected void processClick(View v) {

	}

	// Hides the system bars
	public void onHide() {
		// Unlike toggleHideyBar this always sets the flags, so repeated calls keep the bars
		// hidden.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 4.4
			View decorView = getWindow().getDecorView();
			int uiOptions =
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
							| View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			decorView.setSystemUiVisibility(uiOptions);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { // 4.1
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_FULLSCREEN;
			decorView.setSystemUiVisibility(uiOptions);
		}
	}

	@Override
	protected void initListener() {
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
					SQGameSDK.getInstance().login((Activity) context, new ApiCallback() {
						@Override
						public void onSuccess(String data) {
							code = SQGameSDK.getInstance().userBean.code;
							String state = Constant.SUCCESS;
							String msg = "";

							login_uid=SQGameSDK.getInstance().userBean.uid;
							login_token=SQGameSDK.getInstance().userBean.sdkToken;
							mWebView.loadUrl("javascript:loginRespond('" + jsString(state) + "','" + jsString(msg) + "','" + jsString(code) + "')");
						}

						@Override
						public void onFailure(int code, String msg) {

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
						UserExtraData entrydata=new UserExtraData();
						entrydata.uId=login_uid;
						entrydata.serverId=URLUtil.getValueByName(url, "server_id");
						entrydata.serverName=URLDecoder.decode(URLUtil.getValueByName(url, "server_name"));
						entrydata.roleId=URLUtil.getValueByName(url, "role_id");
						entrydata.roleName=URLDecoder.decode(URLUtil.getValueByName(url, "role_name"));
						entrydata.roleLevel=URLUtil.getValueByName(url, "role_level");
						entrydata.updateTime=URLUtil.getValueByName(url, "update_time");
						SQGameSDK.getInstance().submitExtraData(entrydata);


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

						PayParams payInfo = new PayParams();
						payInfo.uId=login_uid;
						payInfo.serverId=server_id;
						payInfo.roleId=role_id;
						payInfo.roleName=role_name;
						payInfo.roleLevel=role_level;
						payInfo.totalFee=total_fee;
						payInfo.ext=ext;
						payInfo.cpOrderNum=cp_order_num;
						payInfo.appStoreId=appstore_id;
						SQGameSDK.getInstance().pay((Activity) context,payInfo);

					} catch (Exception e) {
						e.printStackTrace();
					}


				}
				// The role and pay branches have no return of their own and reach this check;
				// their xzsdkapi URLs do not start with http, so they end at the final return
				// true.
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

	private void loadLayout() {
		setContentView("hj_webview_game");
		AndroidBug5497Workaround.assistActivity(this);
	}

	/**
	 * 重写返回事件，使点两次退出程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Two back presses within 1000 ms end the whole process through System.exit. Example: with
		// exitTime 0, a press at 5000 ms only records 5000; a second press at 5600 ms gives 600,
		// not above 1000, so the process exits. Every back press is consumed.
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

	/**
	 * Dismisses the dialog on a message whose what is 1 and ignores any other message; it binds to
	 * the thread that constructs the dialog.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				dismiss();
			}
		}
	};

	/**
	 * Posts uid and token to the logout endpoint while a progress dialog shows. On success it
	 * first runs the SDK's registered logout callback, which is the re-login from initView unless
	 * another was set since, then hides the floating menu and dismisses the dialog before telling
	 * the page. A failure shows the message, and an error gets no reaction.
	 */
	private void logout(String uid,String token) {

		Map<String, String> params = new HashMap<>();
		params.put("uid", uid);
		params.put("token", token);
		OkHttpUtils.getInstance().post(Api.LOGOUT, params, new ProgressDialog(context), new NetCallback() {

			@Override
			public void onSuccess(ResponseBean response) {
				LogUtils.e("msg" + response.msg);
				LogUtils.e("state" + response.code);

						if(SQGameSDK.getInstance().onLogoutCallback != null)
							SQGameSDK.getInstance().onLogoutCallback.onLogout();

						FloatMenuManager.getInstance().hideFloatMenu();

						//hideWebviewDialog
						dismiss();
						//login
						mWebView.loadUrl("javascript:loginRespond('"+jsString(String.valueOf(response.code))+"','"+jsString(response.msg)+"')");
			}

			@Override
			public void onFail(int code, String msg) {
						// Both logout replies call loginRespond with two arguments, code and
						// message, where the login paths pass three.
						ToastUtils.show(msg);
						//login
						mWebView.loadUrl("javascript:loginRespond('"+jsString(String.valueOf(code))+"','"+jsString(msg)+"')");
			}

			@Override
			public void onError(Exception e) {
			}
		});
		// Logged once post returns, whatever the request's outcome.
		LogUtils.e("切换账号" + "-------");
	}

}
