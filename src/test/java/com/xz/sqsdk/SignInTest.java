/*
 * Tests every way into an account: first login through the bridge, a saved-account login, the
 * dropdown of saved accounts, account and phone registration, password reset and channel login,
 * plus the links between the dialogs. Tests read codes from the server's log, whose lines split on
 * spaces put the code third, and they wait for a loginRespond call on the game page as proof that
 * login finished. Where an earlier loginRespond could satisfy that wait, the page is first set to
 * about:blank.
 */
package com.xz.sqsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.xz.gamesdk.ApiCallback;
import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.ui.activity.WebViewActivity;
import com.xz.gamesdk.ui.dialog.AccountRegisterDialog;
import com.xz.gamesdk.ui.dialog.ForgetPasswordDialog;
import com.xz.gamesdk.ui.dialog.LoginDialog;
import com.xz.gamesdk.ui.dialog.PhoneRegisterDialog;
import com.xz.gamesdk.ui.dialog.RegisterDialog;
import com.xz.gamesdk.util.CommonUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class SignInTest extends AppTestBase {

    @Test
    public void firstBridgeLoginRegistersTheProposedAccountAndAnswersTheCode() {
        String username = registerThroughPage();
        assertEquals("javascript:loginRespond('1','','" + SQGameSDK.getInstance().userBean.code + "')", lastUrl());
        // The register request must carry a checked sign.
        assertTrue(served("api.dev-portal.example user/reg").endsWith("sign=ok"));
        // Registering also saves the account as the first saved entry.
        assertEquals(username, CommonUtils.getAccountList().optJSONObject(0).optString("username"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // After sign-in the content frame holds the game view and, as child 1, the float icon.
        assertEquals(2, content.getChildCount());
        assertTrue(content.getChildAt(1) instanceof ImageView);
    }

    @Test
    public void registerWithoutTheAgreementTickedOnlyToasts() {
        launch();
        page("xzsdkapi://login");
        await(() -> !text(R.id.et_register_username).isEmpty());
        // With the agreement box left unticked, register only toasts and sends no request.
        click(R.id.btn_register_register);
        assertEquals("请选择用户协议", toast());
        assertNull(served("api.dev-portal.example user/reg"));
    }

    @Test
    public void savedAccountPrefillsLoginAndLogsInOrShowsTheStandInsRefusal() {
        String username = registerThroughPage();
        // The saved password is read back so the prefilled login field can be compared with it.
        String password = CommonUtils.getAccountList().optJSONObject(0).optString("password");
        page("xzsdkapi://login");
        // With an account saved, the login bridge shows LoginDialog instead of the register
        // dialog.
        assertTrue(dialog() instanceof LoginDialog);
        assertEquals(username, text(R.id.et_login_username));
        assertEquals(password, text(R.id.et_login_password));
        type(R.id.et_login_password, "wrong_password");
        click(R.id.btn_login_login);
        // A wrong password is refused by the server, and its message is shown as a toast.
        await(() -> "账号或密码错误".equals(toast()));
        type(R.id.et_login_password, password);
        // Blanks the page so the wait below cannot match the loginRespond left from registration.
        webview.loadUrl("about:blank");
        click(R.id.btn_login_login);
        await(() -> lastUrl().startsWith("javascript:loginRespond('1','',"));
        assertTrue(lastUrl().contains(SQGameSDK.getInstance().userBean.code));
    }

    @Test
    public void emptyNameOrPasswordIsRefusedBeforeAnyRequest() {
        registerThroughPage();
        page("xzsdkapi://login");
        // Cleared so the null check at the end covers only these two clicks.
        server.log.clear();
        type(R.id.et_login_username, "");
        click(R.id.btn_login_login);
        // The username is checked before the password.
        assertEquals("账号不能为空", toast());
        type(R.id.et_login_username, "someone");
        type(R.id.et_login_password, "");
        click(R.id.btn_login_login);
        assertEquals("密码不能为空", toast());
        assertNull(served("api.dev-portal.example user/login"));
    }

    @Test
    public void passwordEyeTogglesVisibility() {
        registerThroughPage();
        page("xzsdkapi://login");
        EditText password = dialog().findViewById(R.id.et_login_password);
        // The first tap shows the password and the second hides it again.
        click(R.id.iv_login_show_psw);
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        click(R.id.iv_login_show_psw);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void dropDownListsSavedAccountsFillsOnPickAndRemovesOnClose() {
        registerThroughPage();
        // Adds a second saved account after the registered one.
        CommonUtils.saveAccountInfo("other_user", "other_pass");
        page("xzsdkapi://login");
        click(R.id.iv_login_more);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        LinearLayout list = (LinearLayout) popup.getContentView();
        assertEquals(2, list.getChildCount());
        // Picking a row fills both fields and closes the popup.
        list.getChildAt(1).findViewById(R.id.tv_sial_username).performClick();
        assertEquals("other_user", text(R.id.et_login_username));
        assertEquals("other_pass", text(R.id.et_login_password));
        assertFalse(popup.isShowing());
        click(R.id.iv_login_more);
        list = (LinearLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The close icon removes the account from storage and its row from the open list.
        list.getChildAt(1).findViewById(R.id.iv_sial_close).performClick();
        assertEquals(1, CommonUtils.getAccountList().length());
        assertEquals(1, list.getChildCount());
    }

    @Test
    public void loginLinksOpenEachDialogAndEachReturnsToLogin() {
        registerThroughPage();
        page("xzsdkapi://login");
        // Each pair holds the link on LoginDialog and the control in the opened dialog that
        // returns to login.
        int[][] links = {
                {R.id.tv_login_forget_password, R.id.tv_forget_password},
                {R.id.tv_login_register, R.id.ll_login},
                {R.id.tv_login_phone, R.id.tv_phone_register},
                {R.id.tv_login_account_register, R.id.tv_account_register}};
        Class<?>[] dialogs = {ForgetPasswordDialog.class, RegisterDialog.class, PhoneRegisterDialog.class, AccountRegisterDialog.class};
        for (int i = 0; i < links.length; i++) {
            Dialog login = dialog();
            click(links[i][0]);
            assertEquals(dialogs[i], dialog().getClass());
            // Opening a linked dialog hides the login dialog instead of stacking on top of it.
            assertFalse(login.isShowing());
            click(links[i][1]);
            assertEquals(LoginDialog.class, dialog().getClass());
        }
    }

    @Test
    public void accountRegisterChecksTheConfirmationRegistersAndHandsPhoneNamesOver() {
        openFromLogin(R.id.tv_login_account_register);
        type(R.id.et_nar_account, "new_player");
        type(R.id.et_nar_psw, "secret_1");
        click(R.id.cb_nar_check);
        click(R.id.btn_nar_register);
        // The confirmation is checked for being empty first, then for matching.
        assertEquals("确认密码不能为空", toast());
        type(R.id.et_nar_psw_again, "secret_2");
        click(R.id.btn_nar_register);
        assertEquals("两次密码不一致，请重新输入", toast());
        // With 13800138000 as the name, register passes the name and password over to
        // PhoneRegisterDialog. The one-second idle lets the posted switch run.
        type(R.id.et_nar_account, "13800138000");
        type(R.id.et_nar_psw_again, "secret_1");
        click(R.id.btn_nar_register);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(dialog() instanceof PhoneRegisterDialog);
        assertEquals("13800138000", text(R.id.et_pr_phone));
        assertEquals("secret_1", text(R.id.et_pr_password));

        // A second pass with an ordinary name registers and logs in, saving the account first in
        // the list.
        openFromLogin(R.id.tv_login_account_register);
        type(R.id.et_nar_account, "new_player");
        type(R.id.et_nar_psw, "secret_1");
        type(R.id.et_nar_psw_again, "secret_1");
        click(R.id.cb_nar_check);
        click(R.id.btn_nar_register);
        await(() -> lastUrl().startsWith("javascript:loginRespond('1'"));
        assertEquals("new_player", CommonUtils.getAccountList().optJSONObject(0).optString("username"));
    }

    @Test
    public void phoneRegisterSendsTheCodeCountsDownAndRegistersOnlyWithTheRightCode() {
        openFromLogin(R.id.tv_login_phone);
        type(R.id.et_pr_phone, "13900139000");
        // Sending a code starts a countdown: the button text ends with the seconds suffix and the
        // button is disabled.
        click(R.id.tv_pr_send_code);
        await(() -> text(R.id.tv_pr_send_code).endsWith("s重新发送"));
        assertFalse(dialog().findViewById(R.id.tv_pr_send_code).isEnabled());
        type(R.id.et_pr_password, "phone_pass");
        click(R.id.cb_pr_check);
        // A wrong code is refused by the server, and its message is toasted.
        type(R.id.et_pr_code, "000000x");
        click(R.id.btn_pr_register);
        await(() -> "验证码错误".equals(toast()));
        // The third space-separated field of the server's sms log line is the code that was sent.
        type(R.id.et_pr_code, served("sms 13900139000").split(" ")[2]);
        click(R.id.btn_pr_register);
        await(() -> lastUrl().startsWith("javascript:loginRespond('1'"));
        assertEquals("13900139000", CommonUtils.getAccountList().optJSONObject(0).optString("username"));
    }

    @Test
    public void forgetPasswordNeedsTheImageCodeResetsAndTheNewPasswordLogsIn() {
        // Set before anything is requested, so the reset dialog asks for an image code.
        server.imageCode = "1";
        // First registers a phone account with old_pass to have something to reset.
        openFromLogin(R.id.tv_login_phone);
        type(R.id.et_pr_phone, "13700137000");
        click(R.id.tv_pr_send_code);
        await(() -> served("sms 13700137000") != null);
        type(R.id.et_pr_code, served("sms 13700137000").split(" ")[2]);
        type(R.id.et_pr_password, "old_pass");
        click(R.id.cb_pr_check);
        click(R.id.btn_pr_register);
        await(() -> lastUrl().startsWith("javascript:loginRespond('1'"));
        page("xzsdkapi://login");
        click(R.id.tv_login_forget_password);
        assertTrue(dialog().findViewById(R.id.iv_fp_image_code).isShown());
        await(() -> ((ImageView) dialog().findViewById(R.id.iv_fp_image_code)).getDrawable() != null);
        type(R.id.et_fp_phone, "13700137000");
        click(R.id.tv_fp_send_code);
        // An SMS request without the image code only toasts.
        assertEquals("图片验证码不能为空", toast());
        type(R.id.et_fp_image_code, served("image ").split(" ")[2]);
        // Cleared so the wait below sees the SMS sent for the reset, not the earlier one.
        server.log.clear();
        click(R.id.tv_fp_send_code);
        await(() -> served("sms 13700137000") != null);
        type(R.id.et_fp_code, served("sms 13700137000").split(" ")[2]);
        type(R.id.et_fp_password, "brand_new");
        click(R.id.btn_fp_submit);
        // A successful reset returns to LoginDialog with the phone and new password filled in.
        await(() -> dialog() instanceof LoginDialog);
        assertEquals("重置密码成功", toast());
        assertEquals("13700137000", text(R.id.et_login_username));
        assertEquals("brand_new", text(R.id.et_login_password));
        // Blanks the page so only the new login can satisfy the wait.
        webview.loadUrl("about:blank");
        click(R.id.btn_login_login);
        await(() -> lastUrl().startsWith("javascript:loginRespond('1'"));
    }

    @Test
    public void contactUsOpensQqOrToastsTheNumber() {
        openFromLogin(R.id.tv_login_forget_password);
        click(R.id.tv_fp_contact_us);
        // The first tap starts a chat intent whose data carries the contact number.
        Intent qq = shadowOf(activity).getNextStartedActivity();
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800000000&version=1&src_type=web&web_src=oicqzone.com", qq.getDataString());
        // checkActivities(true) makes starting an intent that nothing resolves throw, so the
        // second tap falls back to a toast with the number.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(R.id.tv_fp_contact_us);
        assertEquals("该设备不支持跳转到QQ，请手动打开，QQ：800000000", toast());
    }

    @Test
    public void agreementOpensWebViewActivityWhoseBackClosesIt() {
        launch();
        page("xzsdkapi://login");
        // The agreement link starts WebViewActivity.
        click(R.id.tv_agreement);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<WebViewActivity> agreement = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        agreement.get().findViewById(R.id.iv_sw_back).performClick();
        assertTrue(agreement.get().isFinishing());
    }

    @Test
    public void channelLoginReturnsTheChannelAccountOrTheFailure() throws Exception {
        launch();
        String[] result = new String[1];
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                result[0] = data;
            }

            @Override
            public void onFailure(int code, String msg) {
                result[0] = code + " " + msg;
            }
        };
        SQGameSDK.getInstance().channelLogin(activity, callback);
        await(() -> result[0] != null);
        // On success the callback gets JSON whose uid and code match the user now signed in.
        assertEquals(new JSONObject(result[0]).getString("uid"), SQGameSDK.getInstance().userBean.uid);
        assertEquals(new JSONObject(result[0]).getString("code"), SQGameSDK.getInstance().userBean.code);
        result[0] = null;
        // With a wrong key, the server's answer is sign error with code 0.
        SQGameSDK.getInstance().gameParams.key = "not_the_key";
        SQGameSDK.getInstance().channelLogin(activity, callback);
        await(() -> result[0] != null);
        assertEquals("0 签名错误", result[0]);
        result[0] = null;
        // With the server down, the failure comes back with code -1.
        server.down = true;
        SQGameSDK.getInstance().channelLogin(activity, callback);
        await(() -> result[0] != null);
        assertTrue(result[0].startsWith("-1 "));
    }

    /** Opens a dialog from LoginDialog's link, with no account saved yet. */
    private void openFromLogin(int link) {
        // Launches only the first time, so a test can call this again on the same activity.
        if (activity == null) {
            launch();
        }
        page("xzsdkapi://login");
        // When the login bridge shows RegisterDialog, its ll_login link leads to LoginDialog
        // before the given link is clicked.
        if (dialog() instanceof RegisterDialog) {
            click(R.id.ll_login);
        }
        click(link);
    }
}
