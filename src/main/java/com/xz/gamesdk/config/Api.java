/*
 * Builds the SDK's endpoint URLs once, when the class is initialized, by joining one of three base
 * domains with a query string. Constant.IS_DEBUG_URL, read in the first static block, picks
 * development or release domains, and the later blocks derive every URL except AGREEMENT_URL from
 * those domains. Setting that flag after Api is first used therefore has no effect.
 */
package com.xz.gamesdk.config;

public class Api {
    /**
     * A compile-time constant, so it is copied into callers when they compile and stays the same
     * in debug and release builds.
     */
    public static final String AGREEMENT_URL = "https://api.game-portal.example/reg.html";

    private static String USER_DOMAIN;
    private static String PAY_DOMAIN;
    private static String LY_DOMAIN;

    public static final String PAY;
    public static final String LOGIN;
    public static final String REGISTER;
    public static final String FIND_PASSWORD;
    public static final String PHONE_LOGIN;	//手机号登录
    public static final String PHONE_LOGINCODE;	//手机验证码登录
    public static final String BIND_PHONE;//绑定手机
    public static final String BIND_PHONE_CODE;//校验短信验证码
    public static final String CHANGE_PASSWORD;//修改密码
    public static final String BIND_ID;//绑定身份证
    public static final String LOGOUT;//退出登录
    public static final String DATA_ACTIVE;//数据激活
    public static final String REGISTER_PASSWORD;//初始化用户账号
    public static final String LOGIN_CHECK;//获取时间戳
    public static final String ENTER_DATA;//进入游戏上传数据
    public static final String VERIFY_BIND_ID;//验证身份证绑定
    public static final String GET_QQ;//获取QQ群

    public static final String CHECK_LOGIN;//校验登录
    public static final String MAKEPARAM;//获取支付参数
    public static final String MAKEORDER;//生成订单
    public static final String INTERCEPT_URL;


    public static final String INIT_SDK;
    public static final String GET_IMAGE;
    public static final String DETECT;

    public static final String IS_BIND_PHONE;//检测绑定手机

    static {
        // Static blocks run in source order, so this one must stay first; moved below the others,
        // the URL blocks would read null domains and build strings such as
        // "null?ct=pay&ac=preOrder".
        if(Constant.IS_DEBUG_URL){
            USER_DOMAIN="http://api.dev-portal.example/";
            PAY_DOMAIN="http://fu.dev-portal.example/";
            LY_DOMAIN = "http://mix.dev-portal.example/";
        }else {
            USER_DOMAIN="https://wan.game-portal.example/";
            PAY_DOMAIN="https://fu.game-portal.example/";
            LY_DOMAIN = "https://mix.game-portal.example/";
        }

    }


    static {
        PAY = PAY_DOMAIN + "?ct=pay&ac=preOrder";
    }

    static {
        LOGIN = USER_DOMAIN + "?ct=user&ac=login";
        REGISTER = USER_DOMAIN + "?ct=user&ac=reg";
        FIND_PASSWORD = USER_DOMAIN + "?ct=user&ac=resetPwd";
        // Uses the same query as REGISTER, so both constants hold the identical URL.
        PHONE_LOGIN = USER_DOMAIN + "?ct=user&ac=reg";
        PHONE_LOGINCODE = USER_DOMAIN + "?ct=user&ac=verity";
        BIND_PHONE = USER_DOMAIN + "?ct=safe&ac=bind";
        BIND_PHONE_CODE = USER_DOMAIN + "?ct=safe&ac=verity";
        CHANGE_PASSWORD = USER_DOMAIN + "?ct=safe&ac=modifyPwd";
        BIND_ID = USER_DOMAIN + "?ct=safe&ac=realAuth";
        LOGOUT = USER_DOMAIN + "?ct=safe&ac=quit";
        DATA_ACTIVE = USER_DOMAIN + "?ct=user&ac=active";
        REGISTER_PASSWORD = USER_DOMAIN + "?ct=user&ac=init";
        LOGIN_CHECK = USER_DOMAIN + "time.php";
        ENTER_DATA = USER_DOMAIN + "?ct=user&ac=role";
        VERIFY_BIND_ID = USER_DOMAIN + "?ct=safe&ac=isRealAuth";
        GET_QQ = USER_DOMAIN + "?ct=safe&ac=qqGroup";
    }

    static {
        CHECK_LOGIN = LY_DOMAIN + "?ct=user&ac=login";
        MAKEPARAM = LY_DOMAIN + "?ct=pay&ac=makeParam";
        MAKEORDER = LY_DOMAIN + "?ct=pay&ac=makeOrder";
        // Ends with an empty package_name value, so a caller must append the package name to get a
        // complete URL.
        INTERCEPT_URL = LY_DOMAIN + "?ct=other&ac=oppo&package_name=";
    }

    static {
        INIT_SDK = USER_DOMAIN + "?ct=construct&ac=init";
        GET_IMAGE = USER_DOMAIN + "?ct=construct&ac=image";

        DETECT = USER_DOMAIN + "?ct=user&ac=detect";
        IS_BIND_PHONE = USER_DOMAIN + "?ct=safe&ac=isBind";
    }
}
