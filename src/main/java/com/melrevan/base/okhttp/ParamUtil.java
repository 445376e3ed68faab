package com.melrevan.base.okhttp;

import com.blankj.utilcode.util.EncryptUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request parameters and signs (sign-type md5).
 * A request sign is the md5 hex of the "key=value" pairs joined by "&" in sorted order. Pairs
 * whose value is null or empty take no part and are not sent.
 */
public class ParamUtil {

    private ParamUtil() {
    }

    /**
     * Sign of the parameters alone; it stays the same between calls, so it also keys the cache.
     */
    public static String getParamsSign(Map<String, Object> param) {
        List<String> pairs = new ArrayList<>();
        addPairs(pairs, param);
        return getSign(join(pairs));
    }

    /**
     * The parameters as strings, sorted by key, plus "sign" over the parameters and the headers.
     */
    public static Map<String, String> getParamsMap(Map<String, Object> param, Map<String, String> headMap) {
        Map<String, String> params = nonEmpty(param);
        List<String> pairs = new ArrayList<>();
        addPairs(pairs, param);
        addPairs(pairs, headMap);
        params.put("sign", getSign(join(pairs)));
        return params;
    }

    /**
     * md5 of the UTF-8 bytes, as 32 lower-case hex digits.
     */
    public static String getSign(String str) {
        return EncryptUtils.encryptMD5ToString(str.getBytes(StandardCharsets.UTF_8)).toLowerCase();
    }

    private static void addPairs(List<String> pairs, Map<String, ?> map) {
        for (Map.Entry<String, String> entry : nonEmpty(map).entrySet()) {
            pairs.add(entry.getKey() + "=" + entry.getValue());
        }
    }

    /**
     * The entries whose value is neither null nor empty, as strings, sorted by key.
     */
    private static Map<String, String> nonEmpty(Map<String, ?> map) {
        Map<String, String> values = new TreeMap<>();
        if (map == null) {
            return values;
        }
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            String value = entry.getValue() == null ? null : String.valueOf(entry.getValue());
            if (value != null && value.length() > 0) {
                values.put(entry.getKey(), value);
            }
        }
        return values;
    }

    private static String join(List<String> pairs) {
        Collections.sort(pairs);
        StringBuilder builder = new StringBuilder();
        for (String pair : pairs) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(pair);
        }
        return builder.toString();
    }
}
