/*
 * Singleton entry point through which a game starts up, logs in, pays, reports roles, logs out and
 * exits on one platform. init gathers device data, manifest meta-data and a channel parsed from
 * the APK into the shared GameParams, then posts an init request and a one-time activation
 * request. Most requests build a parameter map, sign it with the game key and MD5, and send it
 * through OkHttpUtils. Replies update public fields such as userBean, state and the init info.
 * Login must finish through onLoginResult before any call that reads userBean. Each method that
 * takes an Activity replaces the weak reference that later dialogs use.
 */
package com.xz.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.xz.gamesdk.bean.GameParams;
import com.xz.gamesdk.bean.PayParams;
import com.xz.gamesdk.bean.ResponseBean;
import com.xz.gamesdk.bean.UserBean;
import com.xz.gamesdk.bean.UserExtraData;
import com.xz.gamesdk.config.Api;
import com.xz.gamesdk.ui.activity.PayActivity;
import com.xz.gamesdk.ui.dialog.LoginDialog;
import com.xz.gamesdk.ui.dialog.ProgressDialog;
import com.xz.gamesdk.ui.dialog.RegisterDialog;
import com.xz.gamesdk.ui.view.FloatMenuManager;
import com.xz.gamesdk.util.Arrays;
import com.xz.gamesdk.util.CommonUtils;
import com.xz.gamesdk.util.DeviceUtils;
import com.xz.gamesdk.util.EncryptUtils;
import com.xz.gamesdk.util.LogUtils;
import com.xz.gamesdk.util.NetworkUtils;
import com.xz.gamesdk.util.OkHttpUtils;
import com.xz.gamesdk.util.SPUtils;
import com.xz.gamesdk.util.TimerUtils;
import com.xz.gamesdk.util.ToastUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 运营平台统一SDK入口
 */
public class SQGameSDK {
    /**
     * Holds the last Activity handed to a public method. It is weak, so reference.get() can return
     * null once that Activity has been collected.
     */
    public WeakReference<Activity> reference;
    public GameParams gameParams;
    /**
     * Set by onLoginResult and null until then. submitExtraData, pay, channelPay and logout read
     * its uid without a check.
     */
    public UserBean userBean;
    public LogoutCallback onLogoutCallback;
    /**
     * Holds field s from the intercept check, or -1 when the reply lacks it. It stays 0 until a
     * reply arrives.
     */
    public int state;
    /**
     * Filled from the init reply fields kf_qq, image_code and edition.
     */
    public String kfQq, imageCode, edition;
    /**
     * Taken from the same init reply as an int.
     */
    public int dt;

    private static SQGameSDK instance;

    /**
     * Creates the single instance lazily. The second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static SQGameSDK getInstance() {
        if (instance == null) {
            synchronized (SQGameSDK.class) {
                if (instance == null) {
                    instance = new SQGameSDK();
                }
            }
        }
        return instance;
    }

    /**
     * Behaves the same as init(Activity), which takes the game id and key from manifest meta-data
     * rather than from these arguments.
     */
    public void init(Activity context, String id, String key) {
        init(context);
    }

    public void init(Activity context) {
        // Stored first because getChannel reads the APK path through this reference.
        reference = new WeakReference<>(context);
        gameParams = new GameParams();
        // Device identifiers are read once here. The IMEI is read again in
        // onRequestPermissionResult.
        gameParams.uuid = DeviceUtils.getUUID();
        gameParams.deviceImei = DeviceUtils.getIMEI();
        gameParams.deviceName = DeviceUtils.getModel();
        gameParams.deviceVersion = DeviceUtils.getSysVersion();
        gameParams.gameId = CommonUtils.getMetaData("SQ_GAME_ID");
        gameParams.key = CommonUtils.getMetaData("SQ_GAME_KEY");
        gameParams.packageVersion = CommonUtils.getMetaData("SQ_PACKAGE_VERSION");
        gameParams.sdkVersion = CommonUtils.getMetaData("SQ_SDK_VERSION");
        //初始化渠道参数
        getChannel();
        // A channel parsed from the APK entry wins. Manifest meta-data is the fallback when either
        // part is missing, for example when no entry matches or the zip could not be read.
        if (TextUtils.isEmpty(gameParams.channelName) || TextUtils.isEmpty(gameParams.channelId)) {
            gameParams.channelName = CommonUtils.getMetaData("SQ_PACKAGE_NAME");
            gameParams.channelId = CommonUtils.getMetaData("SQ_CHANNEL_ID");
        }
        gameParams.extra = CommonUtils.getExtraData();
        //请求初始信息接口
        initSdk();
        // Runs on the same filled GameParams as initSdk. It sends nothing if activation was
        // already recorded.
        activate();
    }

    /**
     * 自有账号登录
     */
    public void login(Activity context, final ApiCallback callback) {
        reference = new WeakReference<>(context);
        // A player with no stored accountInfo gets the register dialog; anyone else gets the login
        // dialog.
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("accountInfo"))) {
            new RegisterDialog(reference.get(), callback).show();
        } else {
            new LoginDialog(reference.get(), callback).show();
        }
    }

    /**
     * 渠道登录，将渠道相关信息传递给SDK
     */
    public void channelLogin(Activity context, final ApiCallback callback) {
        reference = new WeakReference<>(context);
        Map map = new HashMap<>();
        map.put("game_id", gameParams.gameId);
        // app_uid and app_token are sent empty, but they are still part of the signed text.
        map.put("app_uid", "");
        map.put("app_token", "");
        map.put("device_type", gameParams.deviceType);
        map.put("device_id", gameParams.deviceImei);
        map.put("uuid", gameParams.uuid);
        map.put("channel_id", gameParams.channelId);
        map.put("package_name", gameParams.channelName);
        map.put("package_version", gameParams.packageVersion);
        map.put("sdk_version", gameParams.sdkVersion);
        // The signature text is the game key followed by what Arrays.sort returns for the map.
        // sign is added only after hashing, so it is not part of its own input.
        String sign = gameParams.key + Arrays.sort(map);
        map.put("sign", EncryptUtils.encryptMD5ToString(sign));
        OkHttpUtils.getInstance().get(Api.CHECK_LOGIN, map, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                // Builds the user from the reply's code and uid and makes it current through
                // onLoginResult, which starts the float menu and timer. It then passes bean.data
                // on; this success path calls the callback directly, so the callback must not be
                // null.
                UserBean userBean = new UserBean();
                userBean.code = bean.jsonObj.optString("code");
                userBean.uid = bean.jsonObj.optString("uid");
                onLoginResult(userBean);
                callback.onSuccess(bean.data);
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.show(msg);
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }

            @Override
            public void onError(Exception e) {
                if (callback != null) {
                    callback.onFailure(-1, e.getMessage());
                }
            }
        });
    }

    /**
     * 提交角色相关数据
     */
    public void submitExtraData(UserExtraData bean) {
        Map map = new HashMap<>();
        // Requires a prior login, since uid comes from userBean.
        map.put("uid", userBean.uid);
        map.put("server_id", bean.serverId);
        map.put("server_name", bean.serverName);
        map.put("role_id", bean.roleId);
        map.put("role_name", bean.roleName);
        map.put("role_level", bean.roleLevel);
        map.put("update_time", bean.updateTime);
        map.put("game_id", gameParams.gameId);
        // time changes on every call, so the signature differs from one request to the next.
        map.put("time", CommonUtils.getCurrentTime());
        map.put("package_name", gameParams.channelName);
        String sign = gameParams.key + Arrays.sort(map);
        map.put("sign", EncryptUtils.encryptMD5ToString(sign));
        // Every outcome is ignored, so a failed report is neither retried nor shown.
        OkHttpUtils.getInstance().post(Api.ENTER_DATA, map, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {

            }

            @Override
            public void onFail(int code, String msg) {

            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * 自有账号支付
     */
    public void pay(Activity context, PayParams bean) {
        reference = new WeakReference<>(context);
        Intent intent = new Intent();
        // Opens PayActivity directly, with account data from the SDK and order data from the game;
        // no request is made here.
        intent.setClass(context, PayActivity.class);
        intent.putExtra("uid", userBean.uid);
        intent.putExtra("game_id", gameParams.gameId);
        intent.putExtra("package_name", gameParams.channelName);
        intent.putExtra("package_version", gameParams.packageVersion);
        //以下数据由游戏客户端传递进来
        intent.putExtra("server_id", bean.serverId);
        intent.putExtra("role_id", bean.roleId);
        intent.putExtra("role_name", bean.roleName);
        intent.putExtra("role_level", bean.roleLevel);
        intent.putExtra("cp_order_num", bean.cpOrderNum);
        intent.putExtra("total_fee", bean.totalFee);
        intent.putExtra("ext", bean.ext);
        context.startActivity(intent);
    }

    /**
     * 渠道支付
     */
    public void channelPay(final Activity context, final PayParams bean) {
        reference = new WeakReference<>(context);
        Map map = new HashMap<>();
        map.put("game_id", gameParams.gameId);
        map.put("channel_id", gameParams.channelId);
        map.put("uid", userBean.uid);
        map.put("package_name", gameParams.channelName);
        map.put("package_version", gameParams.packageVersion);
        map.put("server_id", bean.serverId);
        map.put("role_id", bean.roleId);
        map.put("role_name", bean.roleName);
        map.put("role_level", bean.roleLevel);
        map.put("cp_order_num", bean.cpOrderNum);
        map.put("total_fee", bean.totalFee);
        map.put("ext", bean.ext);
        map.put("version", bean.version);
        // Signed the same way as the other requests before asking the server to create the order.
        String sign = gameParams.key + Arrays.sort(map);
        map.put("sign", EncryptUtils.encryptMD5ToString(sign));
        OkHttpUtils.getInstance().post(Api.MAKEORDER, map, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean response) {
                // PayActivity opens only when pt_order_num in the reply equals the value
                // encryptMD5File2String returns for the channel name. On any other reply, failure
                // or error, nothing happens.
                String md5 = EncryptUtils.encryptMD5File2String(gameParams.channelName);
                if (TextUtils.equals(md5, response.jsonObj.optString("pt_order_num"))) {
                    Intent intent = new Intent();
                    intent.setClass(context, PayActivity.class);
                    intent.putExtra("uid", userBean.uid);
                    intent.putExtra("game_id", gameParams.gameId);
                    intent.putExtra("package_name", gameParams.channelName);
                    intent.putExtra("package_version", gameParams.packageVersion);
                    //以下数据由游戏客户端传递进来
                    intent.putExtra("server_id", bean.serverId);
                    intent.putExtra("role_id", bean.roleId);
                    intent.putExtra("role_name", bean.roleName);
                    intent.putExtra("role_level", bean.roleLevel);
                    intent.putExtra("cp_order_num", bean.cpOrderNum);
                    intent.putExtra("total_fee", bean.totalFee);
                    intent.putExtra("ext", bean.ext);
                    // Unlike pay, this also passes the channel id as union_channel.
                    intent.putExtra("union_channel", gameParams.channelId);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onFail(int code, String msg) {

            }
        });
    }

    /**
     * 账号注销
     */
    public void logout(final LogoutCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", userBean.uid);
        map.put("token", userBean.sdkToken);
        // Shows a ProgressDialog on the last stored Activity while the request runs, so an earlier
        // call must have set reference.
        OkHttpUtils.getInstance().post(Api.LOGOUT, map, new ProgressDialog(reference.get()), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                // Hides the float menu and stops the play timer started in onLoginResult before
                // telling the game.
                FloatMenuManager.getInstance().hideFloatMenu();
                // 关闭游戏时长计时器
                TimerUtils.getInstance().stop();
                if (callback != null) {
                    callback.onLogout();
                }
            }

            @Override
            public void onError(Exception e) {
                ToastUtils.show("网络异常，请稍后重试");
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.show(msg);
            }
        });
    }

    /**
     * 退出游戏
     */
    public void exit(final Activity context, boolean isShowDialog, final ExitCallBack back) {
        reference = new WeakReference<>(context);
        if (isShowDialog) {
            // With the dialog, confirming hides the menu, stops the timer, finishes the Activity
            // and ends the process with System.exit(0). Cancelling only closes the dialog.
            new AlertDialog.Builder(reference.get())
                    .setMessage("是否退出游戏？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            FloatMenuManager.getInstance().hideFloatMenu();
                            // 关闭游戏时长计时器
                            TimerUtils.getInstance().stop();
                            context.finish();
                            System.exit(0);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .create()
                    .show();
        } else {
            // Without the dialog the game handles the exit through back.onExit. This branch does
            // not hide the menu or stop the timer.
            if (back != null) {
                back.onExit();
            }
        }
    }

    /**
     * 请求SDK初始信息
     */
    private void initSdk() {
        // Posts device, network, package and channel data. The reply fills kfQq, imageCode,
        // edition and dt.
        Map map = new HashMap<>();
        map.put("device_type", gameParams.deviceType);
        map.put("device_id", gameParams.deviceImei);
        map.put("device_name", gameParams.deviceName);
        map.put("device_version", gameParams.deviceVersion);
        map.put("uuid", gameParams.uuid);
        map.put("channel_id", gameParams.channelId);
        map.put("package_name", gameParams.channelName);
        map.put("package_version", gameParams.packageVersion);
        map.put("sdk_version", gameParams.sdkVersion);
        map.put("game_id", gameParams.gameId);
        map.put("time", CommonUtils.getCurrentTime());
        map.put("wifi_name", NetworkUtils.getWifiName());
        map.put("inner_ip", NetworkUtils.getIpAddressByWifi());
        map.put("extra", gameParams.extra);
        String sign = gameParams.key + Arrays.sort(map);
        map.put("sign", EncryptUtils.encryptMD5ToString(sign));
        OkHttpUtils.getInstance().post(Api.INIT_SDK, map, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                kfQq = bean.jsonObj.optString("kf_qq");
                imageCode = bean.jsonObj.optString("image_code");
                edition = bean.jsonObj.optString("edition");
                dt = bean.jsonObj.optInt("dt");
            }

            @Override
            public void onFail(int code, String msg) {

            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * 激活SDK数据
     */
    private void activate() {
        // The flag is written only on success, so a failed or errored request leaves it false. The
        // next init or code-100 permission result then sends activation again.
        boolean activate = SPUtils.getInstance().getBoolean("activate", false);
        LogUtils.e("activate===" + activate);
        if (!activate) {
            Map map = new HashMap<>();
            map.put("device_type", gameParams.deviceType);
            map.put("device_id", gameParams.deviceImei);
            map.put("device_name", gameParams.deviceName);
            map.put("device_version", gameParams.deviceVersion);
            map.put("uuid", gameParams.uuid);
            map.put("channel_id", gameParams.channelId);
            map.put("package_name", gameParams.channelName);
            map.put("package_version", gameParams.packageVersion);
            map.put("sdk_version", gameParams.sdkVersion);
            map.put("game_id", gameParams.gameId);
            map.put("time", CommonUtils.getCurrentTime());
            map.put("wifi_name", NetworkUtils.getWifiName());
            map.put("inner_ip", NetworkUtils.getIpAddressByWifi());
            map.put("extra", gameParams.extra);
            // Uses the same signing scheme as initSdk, written inline.
            map.put("sign", EncryptUtils.encryptMD5ToString(gameParams.key + Arrays.sort(map)));
            OkHttpUtils.getInstance().post(Api.DATA_ACTIVE, map, new NetCallback() {
                @Override
                public void onSuccess(ResponseBean bean) {
                    SPUtils.getInstance().put("activate", true);
                }

                @Override
                public void onFail(int code, String msg) {

                }

                @Override
                public void onError(Exception e) {

                }
            });
        }
    }

    // 获取渠道信息
    private void getChannel() {
        // Reads channel info from the zip entries of the installed APK itself.
        String apkPath = reference.get().getApplicationInfo().sourceDir;
        ZipFile zipFile = null;
        String entryName = null;
        try {
            zipFile = new ZipFile(apkPath);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                // Only the first entry whose name starts with META-INF/channel is used.
                if (name.startsWith("META-INF/channel")) {
                    entryName = name;
                    break;
                }
            }
            if (!TextUtils.isEmpty(entryName)) {
                // For example, META-INF/channel_abc_def___123 splits on ___ into
                // META-INF/channel_abc_def and 123. The part after the slash is channel_abc_def,
                // and dropping its first underscore token leaves channelName abc_def. channelId
                // becomes 123.
                String[] split = entryName.split("___");
                // A name without ___ leaves both fields unset, so init falls back to meta-data.
                if (split.length >= 2) {
                    String channelName = split[0].split("/")[1];
                    String[] channel = channelName.split("_");
                    gameParams.channelName = channelName.substring(channel[0].length() + 1);
                    gameParams.channelId = split[1];
                }
            }
        } catch (IOException e1) {
            // A read error is only printed, and the channel fields stay unset.
            e1.printStackTrace();
        } finally {
            // The zip is closed in every case; an error while closing is printed and otherwise
            // ignored.
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    // 检测拦截层
    public void checkIntercept(String version) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("version", version);
        // The channel name is appended to the intercept URL. No progress dialog is passed, and the
        // request carries no sign.
        OkHttpUtils.getInstance().get(Api.INTERCEPT_URL.concat(gameParams.channelName), hashMap, null, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                state = bean.jsonObj.optInt("s", -1);
            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onFail(int code, String msg) {

            }
        });
    }

    // 当登录结果回调后，显示sdk提供的悬浮窗，并启动游戏时长计时器
    public void onLoginResult(UserBean userBean) {
        // Stores the user that later calls read. It then shows the float menu on the current
        // Activity and starts the play timer that logout and exit stop.
        this.userBean = userBean;
        FloatMenuManager.getInstance().showFloatMenu(reference.get());
        // 启动游戏时长计时器
        TimerUtils.getInstance().start();
    }

    public void setOnLogoutCallback(LogoutCallback callback) {
        onLogoutCallback = callback;
    }

    // sdk所需权限申请结果回调该方法
    public void onRequestPermissionResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Only request code 100 is handled. The IMEI is read again, and initSdk and activate run
        // again; activate sends nothing if activation is already recorded.
        if (requestCode == 100) {
            gameParams.deviceImei = DeviceUtils.getIMEI();
            initSdk();
            activate();
        }
    }

    public void onPause() {

    }

    public void onResume() {

    }
}
