/*
 * Public-field holder for the logged-in user's ids, token and status flags.
 */
package com.xz.gamesdk.bean;

/**
 * 登录用户信息
 */
public class UserBean {
    public String code;
    public String uid;
    public String sdkToken;
    public boolean auth;//是否已实名认证
    public boolean phone;//是否已绑定手机
}
