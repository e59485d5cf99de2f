/*
 * Dialog for creating an account from a username and password. Eye icons toggle password
 * visibility, the agreement text opens WebViewActivity, one link swaps to LoginDialog, and the
 * register button validates input before calling registerTask. registerTask sends phone-number
 * usernames to PhoneRegisterDialog and otherwise calls register, which adds device and game
 * fields, signs the map and posts it. On success the user is reported to SQGameSDK as logged in,
 * the credentials are saved and the caller's ApiCallback receives the response data.
 */
package com.xz.gamesdk.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xz.gamesdk.ApiCallback;
import com.xz.gamesdk.NetCallback;
import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.bean.ResponseBean;
import com.xz.gamesdk.bean.UserBean;
import com.xz.gamesdk.config.Api;
import com.xz.gamesdk.ui.activity.WebViewActivity;
import com.xz.gamesdk.util.Arrays;
import com.xz.gamesdk.util.CommonUtils;
import com.xz.gamesdk.util.EncryptUtils;
import com.xz.gamesdk.util.OkHttpUtils;
import com.xz.gamesdk.util.ResourceUtil;
import com.xz.gamesdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountRegisterDialog extends BaseDialog {

    private ImageView showPswIv, showPswAgainIv;
    private TextView agreementTv;
    private EditText accountEt, pswEt, pswAgainEt;
    private CheckBox checkView;
    private boolean isPasswordShown, isPasswordAgainShown;

    /**
     * The callback is stored in BaseDialog's field and handed on to LoginDialog or
     * PhoneRegisterDialog when one of them replaces this dialog.
     */
    public AccountRegisterDialog(Context context, ApiCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected void initView() {
        setContentView("dialog_sq_account_register");
        agreementTv = getView("tv_nar_agreement");
        accountEt = getView("et_nar_account");
        pswEt = getView("et_nar_psw");
        pswAgainEt = getView("et_nar_psw_again");
        showPswIv = getView("iv_nar_show_psw");
        showPswAgainIv = getView("iv_nar_show_psw_again");
        checkView = getView("cb_nar_check");
    }

    @Override
    protected void initListener() {
        // Only the agreement label text is set here. Click listeners are attached in initData,
        // which BaseDialog runs after this.
        agreementTv.setText(Html.fromHtml("同意<font color=\"#FF8800\">《用户注册和隐私协议》</font>"));
    }

    @Override
    protected void initData() {
        setOnClick(showPswIv);
        setOnClick(showPswAgainIv);
        setOnClick(agreementTv);
        setOnClick(getView("tv_account_register"));
        setOnClick(getView("btn_nar_register"));
    }

    @Override
    protected void processClick(View v) {
        int id = v.getId();
        if (id == getViewId("tv_account_register")) {
            // Passing the callback on means a login from the new dialog reports to the same
            // caller. This dialog is dismissed right after the new one is shown.
            new LoginDialog(context, callback).show();
            dismiss();
        } else if (id == getViewId("iv_nar_show_psw")) {
            // Each press flips between plain and masked text and swaps the eye icon to match. The
            // cursor is then moved back to the end of the input.
            if (!isPasswordShown) {
                pswEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isPasswordShown = true;
            } else {
                pswEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                isPasswordShown = false;
            }
            showPswIv.setImageResource(ResourceUtil.getDrawableId(context, isPasswordShown ? "sq_ic_login_cansee" : "sq_ic_login_nosee"));
            pswEt.setSelection(pswEt.getText().length());
        } else if (id == getViewId("iv_nar_show_psw_again")) {
            if (!isPasswordAgainShown) {
                pswAgainEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isPasswordAgainShown = true;
            } else {
                pswAgainEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                isPasswordAgainShown = false;
            }
            showPswAgainIv.setImageResource(ResourceUtil.getDrawableId(context, isPasswordAgainShown ? "sq_ic_login_cansee" : "sq_ic_login_nosee"));
            pswAgainEt.setSelection(pswAgainEt.getText().length());
        } else if (id == getViewId("btn_nar_register")) {
            // Registration proceeds only with the agreement box ticked. If CommonUtils.checkFormat
            // returns false, the click ends here with no further message from this method.
            if (checkView.isChecked()) {
                String username = accountEt.getText().toString().trim();
                String password = pswEt.getText().toString().trim();
                String passwordAgain = pswAgainEt.getText().toString().trim();
                if (!CommonUtils.checkFormat(username, password)) return;
                if (TextUtils.isEmpty(passwordAgain)) {
                    ToastUtils.show("确认密码不能为空");
                    return;
                } else if (!TextUtils.equals(password, passwordAgain)) {
                    ToastUtils.show("两次密码不一致，请重新输入");
                    return;
                }
                registerTask(username, password);
            } else {
                ToastUtils.show("请选择用户协议");
            }
        } else if (id == getViewId("tv_nar_agreement")) {
            context.startActivity(new Intent(context, WebViewActivity.class));
        }
    }

    protected void registerTask(final String username, final String password) {
        // Matches exactly 11 digits that start with 1 followed by 3–9. "13812345678" matches,
        // while "12812345678" (second digit 2) and the 10-digit "1381234567" do not.
        Pattern pattern = Pattern.compile("^1[3-9][0-9]{9}$");
        Matcher matcher = pattern.matcher(username);
        if (matcher.find()) {
            ToastUtils.show("检测到手机号，请使用手机号注册方式");
            // The switch to PhoneRegisterDialog runs 1000 ms later on the thread that created the
            // Handler. The typed credentials are passed along, and this dialog then closes.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new PhoneRegisterDialog(context, callback, username, password).show();
                    dismiss();
                }
            }, 1000);
            return;
        }
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("username", username);
        paramsMap.put("password", password);
        paramsMap.put("reg_type", "1");
        register(Api.REGISTER, paramsMap, username, password);
    }

    /**
     * 补全设备参数并签名后注册，成功即登录
     */
    protected void register(String url, Map<String, String> paramsMap, final String username, final String password) {
        // The same device, channel and game fields from gameParams are added to any map passed in,
        // overwriting entries with the same key.
        paramsMap.put("device_type", gameParams.deviceType);
        paramsMap.put("device_id", gameParams.deviceImei);
        paramsMap.put("device_name", gameParams.deviceName);
        paramsMap.put("device_version", gameParams.deviceVersion);
        paramsMap.put("uuid", gameParams.uuid);
        paramsMap.put("channel_id", gameParams.channelId);
        paramsMap.put("package_name", gameParams.channelName);
        paramsMap.put("package_version", gameParams.packageVersion);
        paramsMap.put("sdk_version", gameParams.sdkVersion);
        paramsMap.put("extra", gameParams.extra);
        paramsMap.put("game_id", gameParams.gameId);
        paramsMap.put("time", CommonUtils.getCurrentTime());
        // The sign covers every entry except sign itself. The map becomes one sorted string, which
        // is prefixed with the SDK key and MD5-hashed, and only then is sign added. Any field put
        // after this line would be sent unsigned.
        String signTemp = Arrays.sort(paramsMap);
        String sign = EncryptUtils.encryptMD5ToString(SQGameSDK.getInstance().gameParams.key + signTemp);
        paramsMap.put("sign", sign);
        OkHttpUtils.getInstance().post(url, paramsMap, new ProgressDialog(context), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                // The new account counts as logged in straight away, with auth and phone forced to
                // false. The order is: report the login, save the credentials, notify the
                // callback, dismiss.
                UserBean user = new UserBean();
                user.code = bean.jsonObj.optString("code");
                user.uid = bean.jsonObj.optString("uid");
                user.sdkToken = bean.jsonObj.optString("sdk_token");
                user.auth = false;
                user.phone = false;
                SQGameSDK.getInstance().onLoginResult(user);
                CommonUtils.saveAccountInfo(username, password);
                callback.onSuccess(bean.data);
                dismiss();
            }

            @Override
            public void onFail(int code, String desc) {
                // On failure or network error the dialog stays open so the input can be corrected
                // and sent again.
                ToastUtils.show(desc);
            }

            @Override
            public void onError(Exception e) {
                ToastUtils.show("网络异常，请稍后重试");
            }
        });
    }
}
