package com.xz.sqsdk;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class URLUtil {

    //截断?  取出?后面的内容
    private static String truncateUrlPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String strAllParam = null;
        String[] arrSplit = url.trim().split("[?]");
        if (arrSplit.length > 1) {
            if (arrSplit[1] != null) {
                strAllParam = arrSplit[1];
            }
        }
        return strAllParam;
    }

    //将?后面的参数解析为key=value的键值对
    public static Map<String, String> getRequestParamMap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String strParams = truncateUrlPage(url);
        if (TextUtils.isEmpty(strParams)) {
            return null;
        }

        Map<String, String> mapRequest = new HashMap<>();
        String[] arrSplit = strParams.split("[&]");
        for (String strSplit : arrSplit) {
            String[] arrSplitEqual = strSplit.split("[=]", 2);

            //解析出键值
            if (arrSplitEqual.length > 1) {
                //正确解析
                if (!TextUtils.isEmpty(arrSplitEqual[1])) {
                    mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
                } else {
                    mapRequest.put(arrSplitEqual[0], "");
                }
            }
        }

        return mapRequest;
    }

    /**
     * Get the value of the parameter in param name
     *
     * @param url  the url to search
     * @param name the parameter name
     * @return the value of the parameter, or an empty string if not found
     */
    public static String getValueByName(String url, String name) {

        String[] params = url.substring(url.indexOf("?") + 1).split("&");
        String value = "";
        for (String param : params) {
            if (param.startsWith(name + "=")) {
                value = param.substring(name.length() + 1);
                break;
            }
        }
        return value;

    }
}
