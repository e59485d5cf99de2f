/*
 * Builds the parameter string that request signing hashes. TreeMap compares keys case-sensitively,
 * so "Z" sorts before "a"; e.g. {time=5, a=null, b=x} gives a=&b=x&time=5.
 */
package com.xz.gamesdk.util;

import java.util.Map;
import java.util.TreeMap;

/**
 *  Description : 参数排序，用于签名和支付数据
 */

public class Arrays {
    /**
     * 按键名升序拼接为 k=v&k=v，空值记为空串
     */
    public static String sort(Map<String, ?> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> entry : new TreeMap<>(map).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        return sb.toString();
    }
}
