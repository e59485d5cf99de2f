/*
 * Phone-number registration dialog built on AccountRegisterDialog's hooks. initView binds widgets
 * by resource name, initListener routes four clicks to processClick, and initData prefills any
 * phone and password given to the four-argument constructor. processClick validates input and then
 * either requests a registration code or submits phone, code and password through the inherited
 * register call. A successful code request hands the send-code view to
 * ForgetPasswordDialog.startCounting.
 */
package com.xz.gamesdk.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.xz.gamesdk.ApiCallback;
import com.xz.gamesdk.NetCallback;
import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.bean.ResponseBean;
import com.xz.gamesdk.config.Api;
import com.xz.gamesdk.ui.activity.WebViewActivity;
import com.xz.gamesdk.util.Arrays;
import com.xz.gamesdk.util.CommonUtils;
import com.xz.gamesdk.util.EncryptUtils;
import com.xz.gamesdk.util.OkHttpUtils;
import com.xz.gamesdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机号注册dialog
 */
public class PhoneRegisterDialog extends AccountRegisterDialog {

    /**
     * Prefill values used only by initData; both stay null when the two-argument constructor is
     * used.
     */
    private String phone, password;
    private EditText phoneEt, codeEt, passwordEt;
    private TextView sendCodeTv;
    private CheckBox checkView;

    public PhoneRegisterDialog(Context context, ApiCallback callback) {
        super(context, callback);
    }

    public PhoneRegisterDialog(Context context, ApiCallback callback, String phone, String password) {
        this(context, callback);
        this.phone = phone;
        this.password = password;
    }

    @Override
    protected void initView() {
        setContentView("dialog_sq_phone_register");
        phoneEt = getView("et_pr_phone");
        codeEt = getView("et_pr_code");
        passwordEt = getView("et_pr_password");
        sendCodeTv = getView("tv_pr_send_code");
        checkView = getView("cb_pr_check");
    }

    @Override
    protected void initListener() {
        setOnClick(sendCodeTv);
        setOnClick(getView("btn_pr_register"));
        setOnClick(getView("tv_pr_agreement"));
        setOnClick(getView("tv_phone_register"));
    }

    @Override
    protected void initData() {
        phoneEt.setText(phone);
        passwordEt.setText(password);
    }

    @Override
    protected void processClick(View v) {
        int id = v.getId();
        // The trimmed phone is read once because both the send-code and register branches need it.
        // The back and agreement clicks are tested first, so they still work while the phone field
        // is empty.
        String phone = phoneEt.getText().toString().trim();
        if (id == getViewId("tv_phone_register")) {//返回登录
            new LoginDialog(context, callback).show();
            dismiss();
        } else if (id == getViewId("tv_pr_agreement")) {
            context.startActivity(new Intent(context, WebViewActivity.class));
        } else if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("手机号不能为空");
        } else if (id == getViewId("tv_pr_send_code")) {
            sendCodeTask(phone);
        } else if (id == getViewId("btn_pr_register")) {
            String code = codeEt.getText().toString().trim();
            String password = passwordEt.getText().toString().trim();
            // Checks run in order: agreement box, then code, then CommonUtils.checkFormat.
            // checkFormat shows its own toast and returns false on bad input. The phone is
            // validated by the username rule of 6-20 letters, digits or underscores, which an
            // 11-digit number passes.
            if (!checkView.isChecked()) {
                ToastUtils.show("请选择用户协议");
            } else if (TextUtils.isEmpty(code)) {
                ToastUtils.show("验证码不能为空");
            } else if (CommonUtils.checkFormat(phone, password)) {
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("phone", phone);
                paramsMap.put("verity", code);
                paramsMap.put("password", password);
                // The code travels under the key verity; phone and password are also passed
                // separately to the inherited register method.
                register(Api.PHONE_LOGIN, paramsMap, phone, password);
            }
        }
    }

    /**
     * 发送注册验证码
     */
    private void sendCodeTask(String phone) {
        // Sends a registration-type code request (type reg) signed like other SDK calls.
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("type", "reg");
        map.put("game_id", gameParams.gameId);
        map.put("time", CommonUtils.getCurrentTime());
        // sign must be added last: it is the MD5 of the SDK key followed by the sorted string of
        // the other four entries, e.g. key + "game_id=g&phone=p&time=t&type=reg".
        map.put("sign", EncryptUtils.encryptMD5ToString(SQGameSDK.getInstance().gameParams.key + Arrays.sort(map)));
        // The ProgressDialog is shown while the request runs; OkHttpUtils dismisses it before
        // calling back.
        OkHttpUtils.getInstance().post(Api.PHONE_LOGINCODE, map, new ProgressDialog(context), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean rb) {
                ForgetPasswordDialog.startCounting(sendCodeTv);
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }
}
