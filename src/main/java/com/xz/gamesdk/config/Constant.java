/*
 * Holds SDK-wide switches and shared string keys. The three booleans are mutable rather than
 * final, so they can be changed at runtime, but Api reads IS_DEBUG_URL only once, when it is
 * initialized.
 */
package com.xz.gamesdk.config;

public class Constant {
    public static boolean IS_DEBUG = false;//debug总开关
    public static boolean IS_DEBUG_URL = false;
    public static boolean IS_EXIT = true; //退出框开关

    public static final String SQ_GAME_ID = "SQ_GAME_ID";
    public static final String SQ_CHANNEL_ID = "SQ_CHANNEL_ID";
    public static final String SQ_GAME_KEY = "SQ_GAME_KEY";
    public static final String SQ_PACKAGE_NAME = "SQ_PACKAGE_NAME";
    public static final String SQ_PACKAGE_VERSION = "SQ_PACKAGE_VERSION";
    public static final String SQ_SDK_VERSION = "SQ_SDK_VERSION";

    public static final String CHANNEL_ID = "channelId";
    public static final String PACKAGE_NAME = "packageName";
    public static final String ACTIVATE = "activate";
    public static final String SPUUID = "spuuid";

    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String ACCOUNTINFO = "accountInfo";

    /**
     * As a final int constant it is inlined into code that uses it, so changing the value requires
     * rebuilding that code.
     */
    public static final int SUCCESS = 1;//响应码 1表示成功

}
