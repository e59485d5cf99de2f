/*
 * Reports an operation's string result, or its failure code and message.
 */
package com.xz.gamesdk;

/**
 * 登录等接口结果回调
 */
public interface ApiCallback {
    void onSuccess(String data);

    void onFailure(int code, String msg);
}
