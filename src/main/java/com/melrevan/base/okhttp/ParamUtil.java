package com.melrevan.base.okhttp;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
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
        Map<String, String> params = new TreeMap<>();
        for (Map.Entry<String, Object> entry : param.entrySet()) {
            String value = entry.getValue() == null ? null : String.valueOf(entry.getValue());
            if (value != null && value.length() > 0) {
                params.put(entry.getKey(), value);
            }
        }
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
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                builder.append(Character.forDigit((b >> 4) & 0xf, 16));
                builder.append(Character.forDigit(b & 0xf, 16));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void addPairs(List<String> pairs, Map<String, ?> map) {
        if (map == null) {
            return;
        }
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            String value = entry.getValue() == null ? null : String.valueOf(entry.getValue());
            if (value != null && value.length() > 0) {
                pairs.add(entry.getKey() + "=" + value);
            }
        }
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
