/*
 * Plain mutable holder for game, channel, package, SDK and device fields, all strings; deviceType
 * starts as "2" and every other field as null.
 */
package com.xz.gamesdk.bean;

public class GameParams {

    public String channelId;
    public String gameId;
    public String key;
    public String packageVersion;
    public String deviceType="2";
    public String sdkVersion;
    public String time;
    public String uuid;
    public String extra;
    public String deviceImei;
    public String deviceVersion;
    public String deviceName;
    public String channelName;


}
