/*
 * Single no-argument notification invoked after the user logs out.
 */
package com.xz.gamesdk;

/**
 * 注销回调
 */
public interface LogoutCallback {
    void onLogout();
}
