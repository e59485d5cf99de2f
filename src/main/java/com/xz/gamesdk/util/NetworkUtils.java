/*
 * Reads the current Wi-Fi connection's name and IPv4 address from WifiManager through the SDK's
 * application context.
 */
package com.xz.gamesdk.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.xz.gamesdk.SQGameSDK;

/**
 *  Description : 网络信息，无法获取时为空串
 */

public class NetworkUtils {
    @SuppressWarnings("deprecation")
    private static WifiInfo wifiInfo() {
        try {
            Context context = SQGameSDK.getInstance().reference.get().getApplicationContext();
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            return wm == null ? null : wm.getConnectionInfo();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getWifiName() {
        WifiInfo info = wifiInfo();
        // getSSID wraps the name in double quotes, and these are removed so the bare name is
        // returned.
        return info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
    }

    public static String getIpAddressByWifi() {
        WifiInfo info = wifiInfo();
        if (info == null) {
            return "";
        }
        int ip = info.getIpAddress();
        // getIpAddress packs the address lowest byte first, so 0x0100A8C0 prints as 192.168.0.1. A
        // value of 0 prints 0.0.0.0.
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }
}
