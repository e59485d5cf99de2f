/*
 * Lazily created singleton sharing one OkHttpClient for asynchronous GET and form POST calls. Each
 * public method turns the map into query parameters or a form body and passes the request to
 * request, which shows an optional ProgressDialog and enqueues the call. The reply is parsed into
 * a ResponseBean on OkHttp's thread and handed to deliver. deliver posts to the main looper to
 * dismiss the dialog, log, and call one NetCallback method.
 */
package com.xz.gamesdk.util;

import android.os.Handler;
import android.os.Looper;

import com.xz.gamesdk.NetCallback;
import com.xz.gamesdk.bean.ResponseBean;
import com.xz.gamesdk.config.Constant;
import com.xz.gamesdk.ui.dialog.ProgressDialog;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 *  Description : 网络请求，应答格式 {"code":1,"msg":"...","data":{...}}，回调在主线程
 */

public class OkHttpUtils {
    private static OkHttpUtils instance;
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Bound to the main looper so dialogs and callbacks run on the UI thread, although OkHttp
     * replies on its own threads.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils();
                }
            }
        }
        return instance;
    }

    public void get(String url, Map<String, String> map, NetCallback callback) {
        get(url, map, null, callback);
    }

    public void get(String url, Map<String, String> map, ProgressDialog dialog, NetCallback callback) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Null values are sent as empty strings. HttpUrl.get throws IllegalArgumentException
            // for a malformed url before any dialog is shown.
            builder.addQueryParameter(entry.getKey(), valueOf(entry.getValue()));
        }
        request(new Request.Builder().url(builder.build()).build(), dialog, callback);
    }

    public void post(String url, Map<String, String> map, NetCallback callback) {
        post(url, map, null, callback);
    }

    public void post(String url, Map<String, String> map, ProgressDialog dialog, NetCallback callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            body.add(entry.getKey(), valueOf(entry.getValue()));
        }
        request(new Request.Builder().url(url).post(body.build()).build(), dialog, callback);
    }

    private static String valueOf(Object value) {
        return value == null ? "" : value.toString();
    }

    private void request(Request request, final ProgressDialog dialog, final NetCallback callback) {
        // Shown before enqueueing and dismissed only inside deliver; both onFailure and every
        // onResponse path reach deliver.
        if (dialog != null) {
            dialog.show();
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(dialog, callback, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The HTTP status code is not consulted. A body that is not a JSON object,
                    // such as an empty body, throws and ends in onError rather than onFail.
                    JSONObject json = new JSONObject(response.body().string());
                    ResponseBean bean = new ResponseBean();
                    bean.code = json.optInt("code");
                    bean.msg = json.optString("msg");
                    // Only the JSON code decides success; a missing code reads as 0.
                    bean.isSuc = bean.code == Constant.SUCCESS;
                    bean.jsonObj = json.optJSONObject("data");
                    // A missing or non-object data field becomes an empty object, so callers can
                    // use optString without null checks and data holds "{}".
                    if (bean.jsonObj == null) {
                        bean.jsonObj = new JSONObject();
                    }
                    bean.data = bean.jsonObj.toString();
                    deliver(dialog, callback, bean, null);
                } catch (Exception e) {
                    deliver(dialog, callback, null, e);
                } finally {
                    // Closing in finally releases the response whether parsing succeeded or not.
                    response.close();
                }
            }
        });
    }

    private void deliver(final ProgressDialog dialog, final NetCallback callback, final ResponseBean bean, final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                }
                LogUtils.e("response==" + (bean == null ? e : bean.code + " " + bean.msg + " " + bean.data));
                // onError runs when no bean was built (transport or parse exception); otherwise
                // onSuccess runs when isSuc, else onFail with the server's code and msg.
                if (bean == null) {
                    callback.onError(e);
                } else if (bean.isSuc) {
                    callback.onSuccess(bean);
                } else {
                    callback.onFail(bean.code, bean.msg);
                }
            }
        });
    }
}
