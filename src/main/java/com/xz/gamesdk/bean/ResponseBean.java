/*
 * Holds one parsed server reply: message, numeric code, success flag, raw data and JSON object.
 */
package com.xz.gamesdk.bean;

import org.json.JSONObject;

public class ResponseBean {
    public String msg;
    public int code;
    public boolean isSuc;
    public String data;
    public JSONObject jsonObj;
}
