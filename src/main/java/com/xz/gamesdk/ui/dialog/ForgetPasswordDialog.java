/*
 * Resets a forgotten password: it collects a phone number, an SMS code and a new password, and
 * posts them to the server. When SQGameSDK's imageCode flag is "1", an image captcha also guards
 * the SMS request. Click handling dispatches on view id. Each request builds a parameter map,
 * signs it and posts it through OkHttpUtils. A successful SMS send starts a 60-second countdown on
 * the send button. A successful reset stores the credentials and replaces this dialog with
 * LoginDialog, passing on the same ApiCallback.
 */
package com.xz.gamesdk.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xz.gamesdk.ApiCallback;
import com.xz.gamesdk.NetCallback;
import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.bean.ResponseBean;
import com.xz.gamesdk.config.Api;
import com.xz.gamesdk.util.Arrays;
import com.xz.gamesdk.util.CommonUtils;
import com.xz.gamesdk.util.DeviceUtils;
import com.xz.gamesdk.util.EncryptUtils;
import com.xz.gamesdk.util.OkHttpUtils;
import com.xz.gamesdk.util.ResourceUtil;
import com.xz.gamesdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码dialog
 */
public class ForgetPasswordDialog extends BaseDialog {

    private TextView sendCodeTv;
    private EditText phoneEt;
    private EditText codeEt;
    private EditText passwordEt;
    private ImageView imageCodeIv;
    private ImageView showPswIv;
    private View lineView;
    /**
     * Tracks whether the password field currently shows plain text; it starts false, so the field
     * begins masked.
     */
    private boolean isPasswordShown;
    private EditText imageCodeEt;

    /**
     * The callback is kept in the inherited field so that the LoginDialog opened later receives
     * the same one.
     */
    public ForgetPasswordDialog(Context context, ApiCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected void initView() {
        setContentView("dialog_sq_forget_password");
        sendCodeTv = getView("tv_fp_send_code");
        phoneEt = getView("et_fp_phone");
        imageCodeEt = getView("et_fp_image_code");
        codeEt = getView("et_fp_code");
        passwordEt = getView("et_fp_password");
        imageCodeIv = getView("iv_fp_image_code");
        showPswIv = getView("iv_fp_show_psw");
        // This divider is shown and hidden together with the image captcha input and image.
        lineView = getView("v_line2");
    }

    @Override
    protected void initListener() {
        setOnClick(imageCodeIv);
        setOnClick(sendCodeTv);
        setOnClick(showPswIv);
        setOnClick(getView("tv_forget_password"));
        setOnClick(getView("tv_fp_contact_us"));
        setOnClick(getView("btn_fp_submit"));
    }

    @Override
    protected void initData() {
        // The captcha widgets are shown and the first image is fetched only when the flag is
        // exactly "1". Any other value, including null, hides all three widgets.
        if ("1".equals(SQGameSDK.getInstance().imageCode)){
            imageCodeEt.setVisibility(View.VISIBLE);
            imageCodeIv.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            initImageCode();
        }else {
            imageCodeEt.setVisibility(View.GONE);
            imageCodeIv.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void processClick(View v) {
        int id = v.getId();
        // Despite the id name, this link returns to the login dialog; the new dialog is shown
        // before this one is dismissed.
        if (id == getViewId("tv_forget_password")){//登录
            new LoginDialog(context, callback).show();
            dismiss();
        }else if (id == getViewId("tv_fp_contact_us")){//联系我们
            try {
                // Builds a chat deep link to the customer-service account kfQq. If no app can
                // handle it, startActivity throws, and the catch shows the account in a toast
                // instead.
                String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + SQGameSDK.getInstance().kfQq + "&version=1&src_type=web&web_src=oicqzone.com";
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
                ToastUtils.show("该设备不支持跳转到QQ，请手动打开，QQ：" + SQGameSDK.getInstance().kfQq);
            }
        }else if (id == getViewId("iv_fp_image_code")){//刷新图片验证码
            // Tapping the captcha image fetches a fresh one.
            initImageCode();
        }else if (id == getViewId("tv_fp_send_code")){//发送验证码
            String username = phoneEt.getText().toString().trim();
            if (TextUtils.isEmpty(username)){
                ToastUtils.show("手机号不能为空");
            }else {
                //是否开启图片验证
                if ("1".equals(SQGameSDK.getInstance().imageCode)){
                    String imageCode = imageCodeEt.getText().toString().trim();
                    if (TextUtils.isEmpty(imageCode)){
                        ToastUtils.show("图片验证码不能为空");
                    }else {
                        sendCodeTask(username);
                    }
                }else {
                    sendCodeTask(username);
                }
            }
        }else if (id == getViewId("iv_fp_show_psw")){//显示密码
            if (!isPasswordShown){
                isPasswordShown = true;
                // HideReturnsTransformationMethod shows the characters in plain text;
                // PasswordTransformationMethod masks them again.
                passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }else {
                isPasswordShown = false;
                passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            showPswIv.setImageResource(ResourceUtil.getDrawableId(context, isPasswordShown ? "sq_ic_login_cansee" : "sq_ic_login_nosee"));
            // Moves the cursor back to the end of the text after the display mode changes.
            passwordEt.setSelection(passwordEt.getText().length());
        }else if (id == getViewId("btn_fp_submit")){//重置密码
            String phone = phoneEt.getText().toString().trim();
            String code = codeEt.getText().toString().trim();
            String password = passwordEt.getText().toString().trim();

            //手机号：非空判断
            //验证码：非空判断
            //密码：非空判断+格式判断
            if (TextUtils.isEmpty(phone)){
                ToastUtils.show("手机号不能为空");
            }else if (TextUtils.isEmpty(code)){
                ToastUtils.show("验证码不能为空");
            }else if (TextUtils.isEmpty(password)){
                ToastUtils.show("密码不能为空");
            }else if (!CommonUtils.isPasswordCorrect(password)){
                ToastUtils.show("密码6-20位字母、数字、下划线");
            }else {
                resetPasswordTask(phone, code, password);
            }
        }
    }

    /**
     * 按钮倒计时
     */
    static void startCounting(final TextView sendCodeTv){
        // Runs for 60 seconds with one tick per second. The button is disabled on every tick and
        // enabled again only in onFinish, so repeat requests are blocked until the countdown ends.
        CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeTv.setEnabled(false);
                // For 42500 ms left, integer division gives 42 and value becomes "42s重新发送".
                // indexOf then returns 2, so the red span covers characters 2 to 7, the
                // five-character suffix, and leaves the digits in the default colour.
                String value = (millisUntilFinished / 1000) + "s重新发送";
                int index = value.indexOf("s重新发送");
                SpannableStringBuilder builder = new SpannableStringBuilder(value);
                //红色字体
                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                builder.setSpan(redSpan, index, index + "s重新发送".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                sendCodeTv.setText(builder);
            }
            @Override
            public void onFinish() {
                sendCodeTv.setText("发送验证码");
                sendCodeTv.setEnabled(true);
            }
        };
        countDownTimer.start();
    }

    private void initImageCode(){
        imageCodeTask();
    }

    /**
     * 发送验证码
     */
    private void sendCodeTask(final String username) {
        // The "find" type marks this SMS request as part of password recovery.
        Map<String, String> map = new HashMap<>();
        map.put("phone", username);
        map.put("type", "find");
        map.put("game_id", gameParams.gameId);
        map.put("time", CommonUtils.getCurrentTime());
        //判断是否开启图片验证
        if ("1".equals(SQGameSDK.getInstance().imageCode)){
            String imageCode = imageCodeEt.getText().toString().trim();
            // When the captcha is enabled, the device id and the typed image code are added. They
            // are added before signing so that the signature covers them.
            map.put("device_id", DeviceUtils.getIMEI());
            map.put("image_code", imageCode);
        }
        // The sign is the MD5 of the game key followed by Arrays.sort over the map. It must be the
        // last entry, because any field added after it would not be covered.
        map.put("sign", EncryptUtils.encryptMD5ToString(SQGameSDK.getInstance().gameParams.key + Arrays.sort(map)));
        OkHttpUtils.getInstance().post(Api.PHONE_LOGINCODE, map,
                new ProgressDialog(context), new NetCallback() {
                    @Override
                    public void onSuccess(ResponseBean rb) {
                        // The countdown starts only after the server accepts the request; on
                        // failure the button stays enabled and the server message is shown.
                        startCounting(sendCodeTv);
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

    private void imageCodeTask(){
        Map<String, String> map = new HashMap<>();
        // Uses the same "find" type as the SMS request.
        map.put("device_id", gameParams.deviceImei);
        map.put("type", "find");
        map.put("game_id", gameParams.gameId);
        map.put("package_name", gameParams.channelName);
        map.put("time", CommonUtils.getCurrentTime());
        map.put("sign", EncryptUtils.encryptMD5ToString(SQGameSDK.getInstance().gameParams.key + Arrays.sort(map)));
        OkHttpUtils.getInstance().post(Api.GET_IMAGE, map, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean rb) {
                // The response field "code" holds the captcha image as Base64. Malformed Base64
                // makes decode throw, which the catch swallows and leaves the old image in place.
                String img = rb.jsonObj.optString("code");
                try {
                    byte[] bytes = Base64.decode(img, Base64.DEFAULT);
                    // BitmapFactory returns null for bytes it cannot decode, which clears the
                    // image view.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    imageCodeIv.setImageBitmap(bitmap);
                }catch (Exception e){
                    e.printStackTrace();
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
     * The SMS code is sent under the key "verity", and the sign is added last so it covers every
     * other field.
     */
    private void resetPasswordTask(final String phone, String code, final String password) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("password", password);

        map.put("verity", code);
        map.put("game_id", gameParams.gameId);
        map.put("time", CommonUtils.getCurrentTime());
        map.put("sign", EncryptUtils.encryptMD5ToString(SQGameSDK.getInstance().gameParams.key + Arrays.sort(map)));
        OkHttpUtils.getInstance().post(Api.FIND_PASSWORD, map,
                new ProgressDialog(context),
                new NetCallback() {
            @Override
            public void onSuccess(ResponseBean rb) {
                ToastUtils.show("重置密码成功");
                //自动保存账号密码
                CommonUtils.saveAccountInfo(phone, password);
                //返回登录
                new LoginDialog(context, callback).show();
                dismiss();
            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.show(msg);
            }
        });
    }
}
