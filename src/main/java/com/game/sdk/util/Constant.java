/*
 * Holds the SDK's fixed identifiers and the server endpoints it calls, each endpoint built by
 * appending a ct/ac query pair to one of the domain strings. Every composed value is concatenated
 * once, when the class initializes, so it keeps the domain text as it stood at that moment.
 */
package com.game.sdk.util;

public class Constant {

	public static final String GAME_ID = "10005";
	public static final String PACKAGE_VERSION = "2";
	public static final String SDK_VERSION = "1.1";
	public static final int THREAD_NUMBER = 3;//线程池线程个数
	public static String IP_ADDRESS="";
	public static final String SAVE_DIR = "HJSDK1.0";//保存路径的顶层

	public static String LY_DOMAIN = "https://portal.game-site.example/";
	public static String JQ_YIBAO_PAY = "";//金桥易宝
	public static String PAY_DOMAIN = "https://pay.sdk-host.example/";
	/**
	 * Built from PAY_DOMAIN at class load; assigning PAY_DOMAIN later at run time leaves PAY
	 * unchanged, so both would have to be set together.
	 */
	public static String PAY = PAY_DOMAIN + "?ct=pay&ac=preOrder";

	// user
	public static String USER_DOMAIN = "https://user.sdk-host.example/";
	/**
	 * USER_DOMAIN must stay declared above these lines, because Java rejects a simple-name read of
	 * a static field in an initializer placed before its declaration.
	 */
	public static final String LOGIN = USER_DOMAIN + "?ct=user&ac=login";
	public static final String REGISTER = USER_DOMAIN + "?ct=user&ac=reg";
	public static final String FIND_PASSWORD = USER_DOMAIN	+ "?ct=user&ac=resetPwd";
	/**
	 * Uses the same ac=reg action as REGISTER, so both names yield the same URL.
	 */
	public static final String PHONE_LOGIN = USER_DOMAIN + "?ct=user&ac=reg";
	public static final String PHONE_LOGINCODE = USER_DOMAIN+ "?ct=user&ac=verity";


	// safe
	public static final String BIND_PHONE = USER_DOMAIN + "?ct=safe&ac=bind";
	public static final String BIND_PHONE_CODE = USER_DOMAIN + "?ct=safe&ac=verity";
	public static final String BIND_QUESTION = USER_DOMAIN + "?ct=safe&ac=modifyPwd";
	public static final String BIND_ID = USER_DOMAIN + "?ct=safe&ac=realAuth";
	public static final String LOGOUT = USER_DOMAIN + "?ct=safe&ac=quit";
	/**
	 * Though not final, this and the fields below are still composed from USER_DOMAIN once at
	 * class load, like the final ones above.
	 */
	public static String DATA_ACTIVE = USER_DOMAIN+ "?ct=user&ac=active";
	public static String REGISTER_PASSWORD = USER_DOMAIN+ "?ct=user&ac=init";
	public static String LOGIN_CHECK = USER_DOMAIN+ "time.php";
	public static String ENTER_DATA = USER_DOMAIN + "?ct=user&ac=role";
	public static String VERIFY_BIND_ID = USER_DOMAIN + "?ct=safe&ac=isRealAuth";
	public static String GET_QQ = USER_DOMAIN + "?ct=safe&ac=qqGroup";



	//dialog
	public static String ALL_GAME = "";
	public static String BULLETIN ="";

	//页面跳转
	public static String USER_INFO = "";
	public static String DWONLOAD_STATISTICS ="";
	public static String CUSTOMER_SERVICE = "";
	public static String JOINQQGROUP = "";
	public static String GAME_SERVICE = "";


	//协议
	public static final String AGREEMENT_URL="https://agreement.sdk-host.example/reg.html";

	public static String QQ_LOGIN = "";
	public static final String AO_LOGIN = "";
	public static final String BROADCAST = "";
	public static final String FIND_EMAIL_PASSWORD = "";
	public static final String MODIFY_PASSWORD = "";
	public static final String QQ_GROUP = "";
	public static final String UUID = "uuid";
	public static final String NUMBER = "1";
	/**
	 * GameWebviewDialog passes this as the state argument of the page's loginRespond call after a
	 * successful login.
	 */
	public static final String SUCCESS = "1";
	public static final String TIME = "";

	public static final String MODIFY_PASSWORD_RECEIVER="com.game.sdk.modifypasswordreceiver";
	public static final String BIND_PHONE_RECEIVER="com.game.sdk.bindphonereceiver";
	public static final String LOGOUT_RECEIVER="com.game.sdk.logout";

}
