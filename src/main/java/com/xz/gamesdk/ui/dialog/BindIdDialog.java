/*
 * Collects a real name and ID number and submits them to Api.BIND_ID for the logged-in user.
 * Success marks the SDK's current user as verified and closes the dialog. Failures only show a
 * toast and leave it open.
 */
package com.xz.gamesdk.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.xz.gamesdk.NetCallback;
import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.bean.ResponseBean;
import com.xz.gamesdk.config.Api;
import com.xz.gamesdk.util.OkHttpUtils;
import com.xz.gamesdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定身份弹窗
 */
public class BindIdDialog extends BaseDialog {

    private EditText nameEt, idEt;

    public BindIdDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView("dialog_sq_bind_id");
        nameEt = getView("et_sbi_name");
        idEt = getView("et_sbi_id");
    }

    @Override
    protected void initListener() {
        setOnClick(getView("iv_sbi_close"));
        setOnClick(getView("btn_sbi_commit"));
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void processClick(View v) {
        int id = v.getId();
        if (id == getViewId("iv_sbi_close")) {
            dismiss();
        } else if (id == getViewId("btn_sbi_commit")) {
            String name = nameEt.getText().toString().trim();
            String idno = idEt.getText().toString().trim();
            // Both fields are trimmed and checked in order, so an empty name is reported before an
            // empty ID. No format check beyond emptiness happens here.
            if (TextUtils.isEmpty(name)) {
                ToastUtils.show("真实姓名不能为空");
                return;
            }
            if (TextUtils.isEmpty(idno)) {
                ToastUtils.show("身份证号码不能为空");
                return;
            }
            bindIdTask(name, idno);
        }
    }

    /**
     * 提交身份验证
     */
    private void bindIdTask(String name, String idno) {
        Map<String, String> paramsMap = new HashMap<>();
        // uid and token are read from SQGameSDK's userBean, so a user must already be logged in
        // before this dialog is submitted.
        paramsMap.put("uid", SQGameSDK.getInstance().userBean.uid);
        paramsMap.put("token", SQGameSDK.getInstance().userBean.sdkToken);
        paramsMap.put("name", name);
        paramsMap.put("id_no", idno);
        OkHttpUtils.getInstance().post(Api.BIND_ID, paramsMap, new ProgressDialog(context), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                ToastUtils.show("恭喜身份认证成功");
                // Only the in-memory flag changes, so later reads of userBean.auth in this process
                // see the user as verified.
                SQGameSDK.getInstance().userBean.auth = true;
                dismiss();
            }

            @Override
            public void onFail(int code, String desc) {
                ToastUtils.show(desc);
            }

            @Override
            public void onError(Exception e) {
                ToastUtils.show("网络异常，请稍后重试");
            }
        });
    }
}
