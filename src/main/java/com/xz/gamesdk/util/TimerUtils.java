/*
 * Runs a repeating check that posts the user's uid, the game id, the time and a signature to the
 * detect endpoint, and logs the user out when the server answers with dt "1". start sends one
 * request and then schedules message 0 on DetectHandler after dt seconds; handling that message
 * calls start again. The loop goes on until stop clears the queue or dt is zero. The single shared
 * instance owns the handler, so start and stop act on the same queue.
 */
package com.xz.gamesdk.util;

import android.os.Handler;
import android.os.Message;

import com.xz.gamesdk.NetCallback;
import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.bean.ResponseBean;
import com.xz.gamesdk.config.Api;

import java.util.HashMap;
import java.util.Map;

/**
 *  Description : 计时器
 */

public class TimerUtils {

    private static TimerUtils instance = null;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs it, which is the
     * thread making the first getInstance call, and messages are handled there.
     */
    private DetectHandler detectHandler = new DetectHandler();

    public static TimerUtils getInstance() {
        if (instance == null) {
            synchronized (TimerUtils.class) {
                if (instance == null) {
                    instance = new TimerUtils();
                }
            }
        }
        return instance;
    }


    class DetectHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only what 0 restarts the check, and start posts exactly this code.
            if (msg.what == 0) {
                start();
            }
        }
    }

    public void start() {

        int dt = SQGameSDK.getInstance().dt;
        // A zero interval turns the check off: no request is sent and nothing is rescheduled, so
        // the loop ends here.
        if (dt == 0) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("uid", SQGameSDK.getInstance().userBean.uid);
        map.put("game_id", SQGameSDK.getInstance().gameParams.gameId);
        map.put("time", CommonUtils.getCurrentTime());
        map.put("sign", EncryptUtils.encryptMD5ToString(SQGameSDK.getInstance().gameParams.key + Arrays.sort(map)));

        OkHttpUtils.getInstance().post(Api.DETECT, map, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean responseBean) {

                // Only the string "1" in field dt triggers logout, which passes the SDK's stored
                // logout callback.
                if ("1".equals(responseBean.jsonObj.optString("dt"))) {
                    SQGameSDK.getInstance().logout(SQGameSDK.getInstance().onLogoutCallback);
                }
            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onFail(int code, String msg) {

            }
        });

        // 每隔 dt 秒重新检测一次
        if (null != detectHandler) {
            // dt is in seconds, so dt 30 schedules the next check 30000 ms later; this happens
            // whatever the request's outcome.
            detectHandler.sendEmptyMessageDelayed(0, dt * 1000);
        }
    }

    public void stop() {
        if (null != detectHandler) {
            // removeCallbacksAndMessages(null) clears every pending message and runnable on the
            // handler, so no further check runs until start is called again.
            detectHandler.removeMessages(0);
            detectHandler.removeCallbacksAndMessages(null);
        }
    }
}
