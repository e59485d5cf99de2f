/*
 * Tests the in-game flows that follow sign-in: role reports, the pay screen, channel orders,
 * logout, the exit prompt, play-time detection, real-name binding from the float menu, intercept
 * state, asset images, lifecycle forwarding and the brought-to-front guard. Most tests first
 * register through the game page, then send a bridge URL with page() and wait on the server's
 * records or the WebView's state. PostRecordingWebView is loaded so the pay screen's posted body
 * can be checked byte for byte.
 */
package com.xz.sqsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.bean.PayParams;
import com.xz.gamesdk.config.Api;
import com.xz.gamesdk.ui.activity.PayActivity;
import com.xz.gamesdk.ui.dialog.BindIdDialog;
import com.xz.gamesdk.ui.dialog.BindIdInfoDialog;
import com.xz.gamesdk.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

@Config(shadows = AppTestBase.PostRecordingWebView.class)
public class InGameTest extends AppTestBase {

    @Test
    public void bridgeRoleReportsTheRoleOfTheUserWithDecodedNames() {
        registerThroughPage();
        // Names arrive percent-encoded as UTF-8. The asserts below expect the server to store them
        // decoded, for example role_name %E5%BC%A0%E4%B8%89 as 张三.
        page("xzsdkapi://role?server_id=3&server_name=%E4%B8%80%E5%8C%BA&role_id=77&role_name=%E5%BC%A0%E4%B8%89"
                + "&role_level=12&update_time=1700000000");
        await(() -> served("api.dev-portal.example user/role sign=ok") != null && !server.roles.isEmpty());
        // Takes the last recorded role, the one this call is expected to have added.
        Map<String, String> role = server.roles.get(server.roles.size() - 1);
        // The URL carries no uid, so the expected uid is taken from the signed-in user.
        assertEquals(SQGameSDK.getInstance().userBean.uid, role.get("uid"));
        assertEquals("一区", role.get("server_name"));
        assertEquals("张三", role.get("role_name"));
        assertEquals("12", role.get("role_level"));
    }

    @Test
    public void bridgePayOpensThePayScreenWhichPostsTheSortedOrderAndLeavesOrCloses() throws Exception {
        registerThroughPage();
        page("xzsdkapi://pay?server_id=3&server_name=Next&role_id=77&role_name=%E5%BC%A0%E4%B8%89&role_level=12&cp_order_num=CP1&total_fee=6&ext=x");
        // The pay bridge does not pay by itself. It starts PayActivity and passes the order fields
        // as extras.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("x", intent.getStringExtra("ext"));
        // Building the activity runs its setup, which is expected to post the order to Api.PAY.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        // Rebuilds the expected body from the intent's own extras: the TreeMap goes through
        // Arrays.sort into sorted key=value text, which is Base64-encoded and prefixed with
        // "data=".
        Map<String, String> order = new TreeMap<>();
        for (String key : new String[]{"uid", "game_id", "package_name", "package_version", "server_id", "role_id", "role_name",
                "role_level", "cp_order_num", "total_fee", "ext"}) {
            order.put(key, intent.getStringExtra(key));
        }
        assertEquals("张三", order.get("role_name"));
        assertEquals(Api.PAY, PostRecordingWebView.url);
        assertEquals("data=" + Base64.getEncoder().encodeToString(Arrays.sort(order).getBytes()), new String(PostRecordingWebView.data));

        WebView web = pay.findViewById(R.id.wv_sp_webview);
        // A URL with a non-http scheme is claimed (the client returns true) and handed to another
        // app as an intent's data string.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepay=1"));
        assertEquals("weixin://wap/pay?prepay=1", shadowOf(pay).getNextStartedActivity().getDataString());
        // Two http loads in a row: the asserts expect the second one to carry the first URL as its
        // Referer header.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://pay.example/a");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://pay.example/b");
        assertEquals("https://pay.example/b", shadowOf(web).getLastLoadedUrl());
        assertEquals("https://pay.example/a", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));

        // Gets the object the page script sees under "androidPayJSPlug" and calls backGame through
        // reflection, as the script would. setAccessible covers an interface class that is not
        // public.
        Object js = shadowOf(web).getJavascriptInterface("androidPayJSPlug");
        java.lang.reflect.Method backGame = js.getClass().getMethod("backGame");
        backGame.setAccessible(true);
        backGame.invoke(js);
        assertTrue(pay.isFinishing());
        // Uses a fresh screen for the back icon, since the first one is already finishing.
        PayActivity again = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        again.findViewById(R.id.iv_sp_back).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void channelPayMakesTheOrderAndTheMd5CheckKeepsThePayScreenShut() {
        registerThroughPage();
        PayParams params = new PayParams();
        params.cpOrderNum = "CP9";
        params.totalFee = "6";
        // A direct SDK call, not a bridge URL. The order has to reach pay/makeOrder with a checked
        // sign.
        SQGameSDK.getInstance().channelPay(activity, params);
        await(() -> served("mix.dev-portal.example pay/makeOrder sign=ok") != null);
        await(() -> server.orders.values().stream().anyMatch(o -> "CP9".equals(o.get("cp_order_num"))));
        // Once the order exists, no activity has been started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void bridgeLogoutEndsTheTokenHidesTheIconAndReloadsTheGame() {
        registerThroughPage();
        // Cleared so the safe/quit check below can only match this logout.
        server.log.clear();
        page("xzsdkapi://logout");
        // Logout ends with exactly one reload of the game page.
        await(() -> shadowOf(webview).getReloadInvocations() == 1);
        assertTrue(served("api.dev-portal.example safe/quit") != null);
        // After sign-in the content frame holds the game view plus the float icon; one child left
        // means the icon was removed.
        assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void backAsksBeforeExitAndCancelKeepsTheGame() {
        launch();
        // Back does not finish the activity. It shows a confirm dialog with this message.
        activity.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否退出游戏？", shadowOf(exit).getMessage());
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(() -> !exit.isShowing());
        assertFalse(activity.isFinishing());
        boolean[] exited = new boolean[1];
        // With false as the second argument, the callback has run by the time exit returns; no
        // idling is needed before the assert.
        SQGameSDK.getInstance().exit(activity, false, () -> exited[0] = true);
        assertTrue(exited[0]);
    }

    @Test
    public void detectorLogsOutThroughTheLogoutCallbackOncePlayTimeIsUp() {
        // Set before registering: with dt at 1 and a zero play limit, the detect call after
        // sign-in is expected to log the user out, which shows up as a reload and a safe/quit
        // request.
        server.dt = 1;
        server.playLimitSeconds = 0;
        registerThroughPage();
        await(() -> shadowOf(webview).getReloadInvocations() == 1);
        assertTrue(served("api.dev-portal.example user/detect sign=ok") != null);
        assertTrue(served("api.dev-portal.example safe/quit") != null);
    }

    @Test
    public void floatMenuRealNameBindsAnUnverifiedUserThenShowsTheVerifiedName() {
        registerThroughPage();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Child 1 of the content frame is the float icon added at sign-in; tapping it opens the
        // menu popup.
        content.getChildAt(1).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_sf_real_name).performClick();
        assertTrue(dialog() instanceof BindIdDialog);
        // Commit with empty fields only toasts. The name is checked before the ID number.
        click(R.id.btn_sbi_commit);
        assertEquals("真实姓名不能为空", toast());
        type(R.id.et_sbi_name, "李四");
        click(R.id.btn_sbi_commit);
        assertEquals("身份证号码不能为空", toast());
        type(R.id.et_sbi_id, "11010519491231002X");
        click(R.id.btn_sbi_commit);
        await(() -> "恭喜身份认证成功".equals(toast()));
        // After a successful bind the user counts as verified, so the same menu item now opens the
        // info dialog instead of the bind form.
        assertTrue(SQGameSDK.getInstance().userBean.auth);

        content.getChildAt(1).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_sf_real_name).performClick();
        await(() -> dialog() instanceof BindIdInfoDialog);
        assertEquals("李四", text(R.id.tv_sbii_name));
        assertEquals("11010519491231002X", text(R.id.tv_sbii_id));
        click(R.id.tv_sbii_close);
        assertNull(dialog());
    }

    @Test
    public void checkInterceptSetsStateFromTheStandInAndPermissionResultSendsInitAgain() {
        launch();
        // The state comes from the server's answer for the given value: "9" leads to state 1 and
        // "1" to state 0 here.
        SQGameSDK.getInstance().checkIntercept("9");
        await(() -> SQGameSDK.getInstance().state == 1);
        SQGameSDK.getInstance().checkIntercept("1");
        await(() -> SQGameSDK.getInstance().state == 0);
        // Cleared so the wait below needs a new init request.
        server.log.clear();
        // Request code 100 with empty arrays is enough to send init again.
        SQGameSDK.getInstance().onRequestPermissionResult(100, new String[0], new int[0]);
        await(() -> server.servedSigned("construct/init"));
    }

    @Test
    public void gameImagesComeFromAssetsAndOtherLinksLoadInTheWebView() throws Exception {
        launch();
        // The three named images under /php/icon/ are served from asset 1.jpg. Any other name
        // returns null, which leaves the request to the WebView.
        byte[] asset = activity.getAssets().open("1.jpg").readAllBytes();
        for (String name : new String[]{"login", "bg", "loading"}) {
            WebResourceResponse image = shadowOf(webview).getWebViewClient()
                    .shouldInterceptRequest(webview, "https://res.example/php/icon/" + name + ".jpg");
            assertArrayEquals(asset, image.getData().readAllBytes());
        }
        assertNull(shadowOf(webview).getWebViewClient().shouldInterceptRequest(webview, "https://res.example/php/icon/other.jpg"));
        // An ordinary https link ends up as the WebView's last loaded URL.
        page("https://platform.example/next");
        assertEquals("https://platform.example/next", lastUrl());
    }

    @Test
    public void pauseAndResumeReachTheGameAndDestroyHidesTheIcon() {
        registerThroughPage();
        // Each pause and resume of the activity is passed on to the game WebView.
        controller.pause();
        assertTrue(shadowOf(webview).wasOnPauseCalled());
        controller.resume();
        assertTrue(shadowOf(webview).wasOnResumeCalled());
        // Destroy takes the float icon off the content frame, leaving only the game view.
        controller.pause().stop().destroy();
        assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void launchBroughtToFrontFinishesAtOnce() {
        // With FLAG_ACTIVITY_BROUGHT_TO_FRONT set, MainActivity is already finishing when setup
        // returns.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        assertTrue(Robolectric.buildActivity(MainActivity.class, intent).setup().get().isFinishing());
    }
}
