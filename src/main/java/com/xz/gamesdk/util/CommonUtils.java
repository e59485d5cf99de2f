/*
 * Shared helpers for app metadata, the APK's channel entry, time, credential checks and the cached
 * account list. The list is a JSON array of objects keyed by Constant.USERNAME and
 * Constant.PASSWORD, stored Base64-encoded through SPUtils. Callers load it with getAccountList,
 * change it with removeAccount or put, then write it back with saveAccountList. Several helpers
 * need SQGameSDK's context reference to be set.
 */
package com.xz.gamesdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.config.Constant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 *  Description : 通用工具
 */

public class CommonUtils {

    /**
     * 读取 AndroidManifest 中的 meta-data，数字也以文本返回，没有时为空串
     */
    public static String getMetaData(String key) {
        Context context = SQGameSDK.getInstance().reference.get();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none. Other values go through toString,
            // so an integer 100 comes back as "100".
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 渠道包 META-INF/channel_xxx___id___extra 中 id 之后的部分，没有时为空串
     */
    public static String getExtraData() {
        String apkPath = SQGameSDK.getInstance().reference.get().getApplicationInfo().sourceDir;
        try (ZipFile zipFile = new ZipFile(apkPath)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                // Stops at the first entry starting with META-INF/channel. For
                // META-INF/channel_a___7___x the split is [META-INF/channel_a, 7, x] and "x" is
                // returned; a name with fewer than three parts returns "".
                String name = entries.nextElement().getName();
                if (name.startsWith("META-INF/channel")) {
                    String[] split = name.split("___");
                    return split.length >= 3 ? split[2] : "";
                }
            }
        } catch (IOException e) {
            LogUtils.e("getExtraData==" + e);
        }
        return "";
    }

    /**
     * 当前时间，单位秒
     */
    public static String getCurrentTime() {
        // Integer division truncates, e.g. 12345678 ms becomes "12345".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * 校验账号密码格式，不通过时提示原因
     */
    public static boolean checkFormat(String username, String password) {
        // Only the first failing check is toasted: empty username, empty password, username
        // pattern, then password pattern. E.g. "abc" fails on length while "user_01" passes.
        if (TextUtils.isEmpty(username)) {
            ToastUtils.show("账号不能为空");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.show("密码不能为空");
        } else if (!username.matches("[A-Za-z0-9_]{6,20}")) {
            ToastUtils.show("账号6-20位字母、数字、下划线");
        } else if (!isPasswordCorrect(password)) {
            ToastUtils.show("密码6-20位字母、数字、下划线");
        } else {
            return true;
        }
        return false;
    }

    /**
     * 密码6-20位字母、数字、下划线
     */
    public static boolean isPasswordCorrect(String password) {
        return password != null && password.matches("[A-Za-z0-9_]{6,20}");
    }

    /**
     * 缓存账号密码，最新的在最后，同一账号只保留一条
     */
    public static void saveAccountInfo(String username, String password) {
        // Removing and then appending moves a reused username to the end with its new password, so
        // the latest save is last.
        JSONArray accounts = getAccountList();
        removeAccount(accounts, username);
        try {
            accounts.put(new JSONObject().put(Constant.USERNAME, username).put(Constant.PASSWORD, password));
        } catch (JSONException e) {
            return;
        }
        saveAccountList(accounts);
    }

    /**
     * 已缓存的账号列表：Base64 编码的 JSON 数组
     */
    public static JSONArray getAccountList() {
        String accountInfo = SPUtils.getInstance().getString(Constant.ACCOUNTINFO);
        try {
            // Text that is not valid Base64 (IllegalArgumentException) or not a JSON array yields
            // an empty list instead of an error.
            return TextUtils.isEmpty(accountInfo) ? new JSONArray() : new JSONArray(new String(EncodeUtils.base64Decode(accountInfo)));
        } catch (JSONException | IllegalArgumentException e) {
            return new JSONArray();
        }
    }

    public static void saveAccountList(JSONArray accounts) {
        // An empty list is stored as an empty string, which getAccountList reads back as a new
        // empty array.
        SPUtils.getInstance().put(Constant.ACCOUNTINFO, accounts.length() == 0 ? "" : EncodeUtils.base64Encode2String(accounts.toString().getBytes()));
    }

    public static void removeAccount(JSONArray accounts, String username) {
        // Walking backwards means removing index i cannot skip an unchecked entry. Every matching
        // entry is removed, not only the first.
        for (int i = accounts.length() - 1; i >= 0; i--) {
            if (TextUtils.equals(username, accounts.optJSONObject(i).optString(Constant.USERNAME))) {
                accounts.remove(i);
            }
        }
    }
}
