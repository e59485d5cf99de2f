/*
 * Checks the helpers directly, without launching MainActivity. The @Before gives the SDK a blank
 * Activity as its reference, so code that needs the SDK's activity, such as the spinner built
 * below, has one. The request test uses the real OkHttpUtils against the server and a closed port.
 */
package com.xz.sqsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.xz.gamesdk.NetCallback;
import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.bean.ResponseBean;
import com.xz.gamesdk.ui.dialog.ProgressDialog;
import com.xz.gamesdk.util.Arrays;
import com.xz.gamesdk.util.CommonUtils;
import com.xz.gamesdk.util.EncryptUtils;
import com.xz.gamesdk.util.OkHttpUtils;
import com.xz.gamesdk.util.SPUtils;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.ref.WeakReference;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/** The rules that the jobs rest on: the sign text, the saved-account list, name and password format, the request layer. */
public class RulesTest extends AppTestBase {

    @Before
    public void setUpContext() {
        SQGameSDK.getInstance().reference = new WeakReference<>(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @Test
    public void signTextSortsKeysAndKeepsEmptyValues() {
        Map<String, String> map = new HashMap<>();
        map.put("time", "100");
        map.put("game_id", "10005");
        map.put("extra", null);
        // Keys come out sorted, a null value is written as an empty string, and pairs are joined
        // with &: extra=, then game_id=10005, then time=100.
        assertEquals("extra=&game_id=10005&time=100", Arrays.sort(map));
        // The sign is the MD5 hex of the key text followed by the sorted text.
        assertEquals("3c5706335e6e97ae74fbff91ef691869", EncryptUtils.encryptMD5ToString("key" + Arrays.sort(map)));
    }

    @Test
    public void savedAccountsAreBase64JsonNewestLastWithNoNameTwice() throws Exception {
        CommonUtils.saveAccountInfo("player_a", "pass_a1");
        CommonUtils.saveAccountInfo("player_b", "pass_b1");
        // Saving player_a again drops its earlier entry and appends the new one, so the list
        // becomes player_b, then player_a with pass_a2.
        CommonUtils.saveAccountInfo("player_a", "pass_a2");
        // The list is stored under "accountInfo" as Base64 of a JSON array.
        JSONArray saved = new JSONArray(new String(Base64.getDecoder().decode(SPUtils.getInstance().getString("accountInfo"))));
        assertEquals(2, saved.length());
        assertEquals("player_b", saved.getJSONObject(0).getString("username"));
        assertEquals("player_a", saved.getJSONObject(1).getString("username"));
        assertEquals("pass_a2", saved.getJSONObject(1).getString("password"));
    }

    @Test
    public void nameAndPasswordFormat() {
        assertTrue(CommonUtils.checkFormat("player_1", "abc_123"));
        // "ab12" is only 4 characters, below the minimum of 6. The toast names the rule that
        // failed.
        assertFalse(CommonUtils.checkFormat("ab12", "abc_123"));
        assertEquals("账号6-20位字母、数字、下划线", toast());
        // A hyphen is outside the allowed letters, digits and underscore.
        assertFalse(CommonUtils.checkFormat("player_1", "abc-123"));
        assertEquals("密码6-20位字母、数字、下划线", toast());
        // Lengths 6 and 20 pass; 5 and 21 fail.
        assertTrue(CommonUtils.isPasswordCorrect("abcdef") && CommonUtils.isPasswordCorrect("a2345678901234567890"));
        assertFalse(CommonUtils.isPasswordCorrect("abcde") || CommonUtils.isPasswordCorrect("a23456789012345678901"));
    }

    @Test
    public void requestsReportRefusalsAndFailuresAndCloseTheSpinner() {
        String[] result = new String[2];
        NetCallback callback = new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                result[0] = "success";
            }

            @Override
            public void onFail(int code, String msg) {
                result[0] = code + " " + msg;
            }

            @Override
            public void onError(Exception e) {
                result[1] = "error";
            }
        };
        ProgressDialog spinner = new ProgressDialog(SQGameSDK.getInstance().reference.get());
        // The server knows no ct=none/ac=none route and refuses with code 0, which reaches onFail.
        // The spinner shows while the request runs and is hidden once the answer arrives.
        OkHttpUtils.getInstance().post("http://api.dev-portal.example/?ct=none&ac=none", new HashMap<>(), spinner, callback);
        assertTrue(spinner.isShowing());
        await(() -> result[0] != null);
        assertEquals("0 未知接口 none/none", result[0]);
        assertFalse(spinner.isShowing());
        // Port 1 on the local host is expected to refuse the connection; that failure has to reach
        // onError.
        OkHttpUtils.getInstance().get("http://127.0.0.1:1/", new HashMap<>(), callback);
        await(() -> result[1] != null);
    }
}
