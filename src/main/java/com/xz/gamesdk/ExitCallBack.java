/*
 * Single no-argument notification invoked when the game exits.
 */
package com.xz.gamesdk;

/**
 * 退出游戏回调
 */
public interface ExitCallBack {
    void onExit();
}
