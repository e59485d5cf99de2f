/*
 * Shows the account login form and routes to the recovery and registration dialogs. On open, it
 * pre-fills the username and password from the last entry of a Base64-encoded JSON array stored in
 * SPUtils under "accountInfo". A dropdown popup can replace both fields with another saved
 * account. Login posts a signed request. On success it records a UserBean with SQGameSDK, saves
 * the credentials, reports to the ApiCallback and closes the dialog.
 */
package com.xz.gamesdk.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.xz.gamesdk.ApiCallback;
import com.xz.gamesdk.NetCallback;
import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.bean.ResponseBean;
import com.xz.gamesdk.bean.UserBean;
import com.xz.gamesdk.config.Api;
import com.xz.gamesdk.ui.popup.AccountListPopup;
import com.xz.gamesdk.util.Arrays;
import com.xz.gamesdk.util.CommonUtils;
import com.xz.gamesdk.util.EncodeUtils;
import com.xz.gamesdk.util.EncryptUtils;
import com.xz.gamesdk.util.OkHttpUtils;
import com.xz.gamesdk.util.ResourceUtil;
import com.xz.gamesdk.util.SPUtils;
import com.xz.gamesdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录dialog
 */
public class LoginDialog extends BaseDialog {

    private EditText usernameEt;
    private EditText passwordEt;
    private ImageView moreIv;
    private ImageView showPswIv;
    /**
     * Same show/hide password toggle state as in the recovery dialog; false means masked.
     */
    private boolean isPasswordShown;

    /**
     * The callback is passed on to every dialog opened from here and is invoked after a successful
     * login.
     */
    public LoginDialog(Context context, ApiCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected void initView() {
        setContentView("dialog_sq_login");
        usernameEt = getView("et_login_username");
        passwordEt = getView("et_login_password");
        moreIv = getView("iv_login_more");
        showPswIv = getView("iv_login_show_psw");
    }

    @Override
    protected void initListener() {
        setOnClick(getView("tv_login_forget_password"));
        setOnClick(getView("tv_login_register"));
        setOnClick(getView("tv_login_phone"));
        setOnClick(getView("tv_login_account_register"));
        setOnClick(getView("btn_login_login"));
        setOnClick(getView("iv_login_more"));
        setOnClick(showPswIv);
    }

    @Override
    protected void initData() {
        //获取账号密码缓存
        String accountInfo = SPUtils.getInstance().getString("accountInfo");
        // Nothing is pre-filled when no cache exists. Bad Base64 or JSON, or an empty array (index
        // -1), throws an exception that the catch absorbs, leaving both fields blank.
        if (!TextUtils.isEmpty(accountInfo)){
            try {
                byte[] bytes = EncodeUtils.base64Decode(accountInfo);
                accountInfo = new String(bytes);
                JSONArray jsonArray = new JSONArray(accountInfo);
                //获取最后一个
                JSONObject obj = jsonArray.getJSONObject(jsonArray.length() - 1);
                usernameEt.setText(obj.optString("username"));
                passwordEt.setText(obj.optString("password"));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void processClick(View v) {
        int id = v.getId();
        // Each navigation branch shows the next dialog with the same callback and then dismisses
        // this one.
        if (id == getViewId("tv_login_forget_password")){//忘记密码
            new ForgetPasswordDialog(context, callback).show();
            dismiss();
        }else if (id == getViewId("tv_login_register")){//普通注册
            new RegisterDialog(context, callback).show();
            dismiss();
        }else if (id == getViewId("tv_login_phone")){//手机号注册
            new PhoneRegisterDialog(context, callback).show();
            dismiss();
        }else if (id == getViewId("tv_login_account_register")){//一键注册
            new AccountRegisterDialog(context, callback).show();
            dismiss();
        }else if (id == getViewId("btn_login_login")){//登录
            //获取账号密码
            String username = usernameEt.getText().toString().trim();
            String password = passwordEt.getText().toString().trim();
            //校验账号密码
            if (CommonUtils.checkFormat(username, password)){
                loginTask(username, password);
            }
        }else if (id == getViewId("iv_login_more")){//更多账号弹出框
            // The arrow flips up while the popup is open. The dismiss listener below flips it back
            // down however the popup closes.
            moreIv.setImageResource(ResourceUtil.getDrawableId(context, "sq_ic_up"));
            // The popup is created with the username field's width so the dropdown lines up under
            // it.
            AccountListPopup popup = new AccountListPopup(context, 0, usernameEt.getWidth());
            //设置监听
            popup.setOnClickItemListener(new AccountListPopup.OnClickItemListener() {
                @Override
                public void onClickItem(JSONObject obj) {
                    //设置账号密码
                    usernameEt.setText(obj.optString("username"));
                    // Picking a saved account replaces both fields but does not log in.
                    passwordEt.setText(obj.optString("password"));
                }
            });
            //设置弹窗监听
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    moreIv.setImageResource(ResourceUtil.getDrawableId(context, "sq_ic_down"));
                }
            });
            //显示位置
            popup.showAsDropDown(usernameEt);
        }else if (id == getViewId("iv_login_show_psw")){//显示密码
            if (!isPasswordShown){
                isPasswordShown = true;
                passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }else {
                isPasswordShown = false;
                passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            showPswIv.setImageResource(ResourceUtil.getDrawableId(context, isPasswordShown ? "sq_ic_login_cansee" : "sq_ic_login_nosee"));
            passwordEt.setSelection(passwordEt.getText().length());
        }
    }

    /**
     * 登录请求
     */
    private void loginTask(final String username, final String password) {
        Map<String, String> map = new HashMap<>();
        map.put("username", username);
        map.put("password", password);
        map.put("package_name", gameParams.channelName);
        map.put("package_version", gameParams.packageVersion);
        map.put("device_id", gameParams.deviceImei);
        map.put("uuid", gameParams.uuid);
        map.put("sdk_version", gameParams.sdkVersion);
        map.put("extra", gameParams.extra);
        map.put("game_id", gameParams.gameId);

        map.put("time", CommonUtils.getCurrentTime());
        // Signed like the other requests: MD5 of the game key plus the sorted map, computed after
        // every other field is in place.
        map.put("sign", EncryptUtils.encryptMD5ToString(SQGameSDK.getInstance().gameParams.key + Arrays.sort(map)));
        OkHttpUtils.getInstance().post(Api.LOGIN, map,
                new ProgressDialog(context),
                new NetCallback() {
            @Override
            public void onSuccess(ResponseBean rb) {
                // All success handling depends on a callback. With a null callback, the response
                // is ignored and the dialog stays open.
                if (callback != null){
                    //缓存登录用户信息
                    UserBean userBean = new UserBean();
                    userBean.code = rb.jsonObj.optString("code");
                    userBean.uid = rb.jsonObj.optString("uid");
                    userBean.sdkToken = rb.jsonObj.optString("sdk_token");
                    userBean.auth = rb.jsonObj.optBoolean("auth");
                    userBean.phone = rb.jsonObj.optBoolean("phone");
                    // The login result is registered with the SDK first, then the credentials are
                    // saved, and the caller is notified with rb.data only after that.
                    SQGameSDK.getInstance().onLoginResult(userBean);
                    //缓存账号密码
                    CommonUtils.saveAccountInfo(username, password);
                    callback.onSuccess(rb.data);
                    dismiss();
                }
            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onFail(int code, String msg) {
                // Server-side rejections show the server's message; the dialog stays open so the
                // user can retry.
                ToastUtils.show(msg);
            }
        });
    }
}
