/*
 * Three request outcomes: success bean, server failure code, or thrown exception.
 */
package com.xz.gamesdk;

import com.xz.gamesdk.bean.ResponseBean;

/**
 * 网络请求回调，均在主线程执行
 */
public interface NetCallback {
    void onSuccess(ResponseBean bean);

    void onFail(int code, String msg);

    void onError(Exception e);
}
