package com.xz.gamesdk.bean;

/**
 * 用户额外数据
 */
public class UserExtraData {
    /**
     * All fields start null; updateTime is text, not a parsed time.
     */
    public String uId;//用户编号
    public String roleId;//角色编号
    public String roleName;//角色名称
    public String roleLevel;//角色等级
    public String serverId;//服务器编号
    public String serverName;//服务器名字
    public String updateTime;//最后升级时间

}
