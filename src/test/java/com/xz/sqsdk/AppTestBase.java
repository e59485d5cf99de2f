/*
 * Shared Robolectric harness for the app tests. Before each test it puts the PlatformServer back
 * to known settings and clears the SDK's user. Tests then launch MainActivity and drive it the way
 * the game page would, by feeding bridge URLs to its WebViewClient. Waiting is done by polling:
 * await idles the main looper and rechecks until a condition holds or ten seconds pass. The dialog
 * helpers always act on the newest showing dialog that is not a ProgressDialog, so they only work
 * while such a dialog is up.
 */
package com.xz.sqsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.config.Constant;
import com.xz.gamesdk.ui.dialog.ProgressDialog;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.function.BooleanSupplier;

import stub.PlatformServer;

/** Runs the app under Robolectric against the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * setUpPlatform writes back every server setting that tests change (dt, imageCode,
     * playLimitSeconds, down) before each test, so a test that changes one affects only itself.
     */
    protected PlatformServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected WebView webview;

    @Before
    public void setUpPlatform() throws Exception {
        server = PlatformServer.shared();
        // Set before any activity is built, so even the requests made during launch use the debug
        // URLs.
        Constant.IS_DEBUG_URL = true;
        server.dt = 0;
        server.imageCode = "0";
        server.playLimitSeconds = 3600;
        server.down = false;
        // Clears any user that an earlier test left on the SDK instance, so each test starts
        // signed out.
        SQGameSDK.getInstance().userBean = null;
    }

    /** Idles the main looper until the condition holds, the stand-in's answers included. */
    protected void await(BooleanSupplier condition) {
        // The deadline is checked only after the condition fails, so a condition that already
        // holds returns even when the deadline has passed.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs whatever work is posted to the main thread, such as callbacks and
            // dialog changes, before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Fails with "timed out" once ten seconds have passed and the condition still does not
            // hold.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure rather than a silent return.
                throw new AssertionError(e);
            }
        }
    }

    /** Launches MainActivity and waits for init's answer. */
    protected MainActivity launch() {
        // Cleared first, so the served checks below can only match requests made by this launch.
        server.log.clear();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        webview = activity.findViewById(R.id.webview);
        // The first wait needs both the init and the activate call to have been served with a
        // checked sign. The second wait holds the test until the SDK's dt matches the server's,
        // which is taken as the sign that init's answer has been applied.
        await(() -> server.servedSigned("construct/init") && server.servedSigned("user/active"));
        await(() -> SQGameSDK.getInstance().dt == server.dt);
        return activity;
    }

    /** The game page navigates to url; MainActivity's WebViewClient handles it. */
    protected boolean page(String url) {
        // Calls the client directly, as a page navigation would. The result is true when
        // MainActivity takes over the URL.
        return shadowOf(webview).getWebViewClient().shouldOverrideUrlLoading(webview, url);
    }

    protected String lastUrl() {
        return shadowOf(webview).getLastLoadedUrl();
    }

    /** The newest dialog on screen, the request spinner aside. */
    protected Dialog dialog() {
        // Scans from the newest shown dialog backwards, skipping dismissed ones and spinners. It
        // returns null when none is up, and the helpers below then throw NullPointerException.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && !(shown.get(i) instanceof ProgressDialog)) {
                return shown.get(i);
            }
        }
        return null;
    }

    protected void click(int id) {
        dialog().findViewById(id).performClick();
        // Idles after the click so that the work it posts, such as opening the next dialog, is
        // done before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void type(int id, String text) {
        ((TextView) dialog().findViewById(id)).setText(text);
    }

    protected String text(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected String served(String prefix) {
        synchronized (server.log) {
            // reduce((a, b) -> b) keeps the last match, so the newest served line with the prefix
            // wins; the result is null if no line matches.
            return server.log.stream().filter(l -> l.startsWith(prefix)).reduce((a, b) -> b).orElse(null);
        }
    }

    /** First login through the game page: register the account that the stand-in proposes. */
    protected String registerThroughPage() {
        launch();
        page("xzsdkapi://login");
        // Waits until the register dialog has filled in the proposed username.
        await(() -> !text(R.id.et_register_username).isEmpty());
        String username = text(R.id.et_register_username);
        // Ticks the agreement box; without it, register only shows a toast (see SignInTest).
        click(R.id.cb_check);
        click(R.id.btn_register_register);
        // String.valueOf turns a null last URL into "null", so the check fails instead of throwing
        // before anything has loaded.
        await(() -> String.valueOf(lastUrl()).startsWith("javascript:loginRespond"));
        return username;
    }

    /** Records WebView.postUrl, which Robolectric's WebView does not. */
    @Implements(WebView.class)
    public static class PostRecordingWebView extends ShadowWebView {
        /**
         * Static fields, so the last postUrl from any WebView wins. Tests read them right after
         * building the activity that posts.
         */
        static String url;
        static byte[] data;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            PostRecordingWebView.url = url;
            data = postData;
        }
    }
}
