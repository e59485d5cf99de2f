/*
 * Covers the screens in com.game.sdk. GameWebviewDialog hosts the game in a dialog and handles the
 * same xzsdkapi bridge URLs as MainActivity, using the same register dialog. The PayActivity in
 * that package posts its sorted order fields to Constant.PAY. The dialog test runs the bridge in
 * order: login, role, pay, logout, close.
 */
package com.xz.sqsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.game.sdk.util.Constant;
import com.game.sdk.widget.GameWebviewDialog;
import com.game.sdk.widget.PayActivity;
import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

@Config(shadows = AppTestBase.PostRecordingWebView.class)
public class OlderScreensTest extends AppTestBase {

    @Test
    public void gameWebviewDialogLoadsTheGameAndBridgesLoginRolePayLogoutAndClose() {
        launch();
        // The dialog loads the URL it is given when it is shown.
        GameWebviewDialog game = new GameWebviewDialog(activity, "https://platform.example/game");
        game.show();
        WebView web = game.findViewById(R.id.game_webview);
        assertEquals("https://platform.example/game", shadowOf(web).getLastLoadedUrl());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "xzsdkapi://login");
        await(() -> !text(R.id.et_register_username).isEmpty());
        click(R.id.cb_check);
        click(R.id.btn_register_register);
        await(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:loginRespond"));
        // On login the page is answered with loginRespond('1','',<code>), where code is the new
        // user's code.
        assertEquals("javascript:loginRespond('1','','" + SQGameSDK.getInstance().userBean.code + "')", shadowOf(web).getLastLoadedUrl());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "xzsdkapi://role?server_id=5&server_name=s&role_id=9&role_name=r&role_level=1&update_time=2");
        // Waits for a role record with role 9 under the signed-in uid.
        await(() -> server.roles.stream().anyMatch(r -> "9".equals(r.get("role_id")) && SQGameSDK.getInstance().userBean.uid.equals(r.get("uid"))));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "xzsdkapi://pay?server_id=5&role_id=9&role_name=r&role_level=1&cp_order_num=C5&total_fee=1&ext=e");
        // As in MainActivity, pay starts an activity with the order as extras.
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals("C5", pay.getStringExtra("cp_order_num"));

        // Cleared so the safe/quit check can only match this logout.
        server.log.clear();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "xzsdkapi://logout");
        // Unlike MainActivity, which reloads the page, logout here answers with
        // loginRespond('1','ok') and dismisses the dialog.
        await(() -> shadowOf(web).getLastLoadedUrl().equals("javascript:loginRespond('1','ok')"));
        assertTrue(served("api.dev-portal.example safe/quit") != null);
        assertFalse(game.isShowing());

        // Shown again to check that the close text also dismisses it.
        game.show();
        game.findViewById(R.id.txt_game_close).performClick();
        assertFalse(game.isShowing());
    }

    @Test
    public void olderPayActivityPostsItsSortedFieldsToItsPayUrlAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class);
        Map<String, String> order = new TreeMap<>();
        for (String key : new String[]{"uid", "game_id", "package_name", "package_version", "server_id", "role_id", "role_name",
                "role_level", "cp_order_num", "total_fee", "ext", "appstore_id"}) {
            // Each field's value is its key plus "_value" (uid becomes "uid_value"). The list
            // includes appstore_id, which this screen posts too.
            order.put(key, key + "_value");
            intent.putExtra(key, key + "_value");
        }
        ActivityController<PayActivity> controller = Robolectric.buildActivity(PayActivity.class, intent).setup();
        assertEquals(Constant.PAY, PostRecordingWebView.url);
        assertEquals("data=" + Base64.getEncoder().encodeToString(Arrays.sort(order).getBytes()), new String(PostRecordingWebView.data));
        controller.get().findViewById(R.id.txt_pay_close).performClick();
        assertTrue(controller.get().isFinishing());
    }
}
