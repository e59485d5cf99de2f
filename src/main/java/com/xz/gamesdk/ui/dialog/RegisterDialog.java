/*
 * Quick-registration dialog. When initialised, it asks the server for a generated account and
 * fills the username and password fields with the reply. The user may edit both and must tick the
 * agreement box; the values must pass CommonUtils.checkFormat before the inherited registerTask
 * submits them. The other two clicks return to LoginDialog or open WebViewActivity.
 */
package com.xz.gamesdk.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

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
 * 快速注册dialog，打开时由平台生成账号密码
 */
public class RegisterDialog extends AccountRegisterDialog {

    private EditText usernameEt;
    private EditText passwordEt;
    private CheckBox checkView;

    public RegisterDialog(Context context, ApiCallback callback) {
        super(context, callback);
    }

    @Override
    protected void initView() {
        setContentView("dialog_sq_register");
        usernameEt = getView("et_register_username");
        passwordEt = getView("et_register_password");
        checkView = getView("cb_check");
    }

    @Override
    protected void initListener() {
        setOnClick(getView("btn_register_register"));
        setOnClick(getView("tv_agreement"));
        setOnClick(getView("ll_login"));
    }

    @Override
    protected void initData() {
        //初始化用户账号
        Map<String, String> map = new HashMap<>();
        // The request is signed like other SDK calls. sign is the MD5 of the SDK key plus the
        // sorted k=v string of every other entry, so it has to be put last.
        map.put("device_id", gameParams.deviceImei);
        map.put("uuid", gameParams.uuid);
        map.put("package_name", gameParams.channelName);
        map.put("game_id", gameParams.gameId);
        map.put("time", CommonUtils.getCurrentTime());
        map.put("sign", EncryptUtils.encryptMD5ToString(SQGameSDK.getInstance().gameParams.key + Arrays.sort(map)));
        // No ProgressDialog is passed, so the dialog stays usable while the account is generated.
        // If the reply lacks a field, optString yields an empty string and that input stays blank.
        OkHttpUtils.getInstance().post(Api.REGISTER_PASSWORD, map, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean rb) {
                usernameEt.setText(rb.jsonObj.optString("username"));
                passwordEt.setText(rb.jsonObj.optString("password"));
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

    @Override
    protected void processClick(View v) {
        int id = v.getId();
        if (id == getViewId("ll_login")) {//返回登录
            new LoginDialog(context, callback).show();
            dismiss();
        } else if (id == getViewId("tv_agreement")) {
            context.startActivity(new Intent(context, WebViewActivity.class));
        } else if (id == getViewId("btn_register_register")) {
            // The agreement check comes before reading the fields, so an unchecked box never
            // reaches format validation.
            if (!checkView.isChecked()) {
                ToastUtils.show("请选择用户协议");
                return;
            }
            String username = usernameEt.getText().toString().trim();
            String password = passwordEt.getText().toString().trim();
            // checkFormat shows its own toast on failure, so only a valid pair is sent.
            if (CommonUtils.checkFormat(username, password)) {
                registerTask(username, password);
            }
        }
    }
}
