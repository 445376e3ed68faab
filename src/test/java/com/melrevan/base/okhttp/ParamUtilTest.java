/*
 * Checks ParamUtil's request signing. getSign gives the lowercase MD5 hex of a string's UTF-8
 * bytes. getParamsMap sorts parameters by key, drops empty and null values, and adds a sign
 * computed over the parameters plus the header values, while header keys stay out of the map.
 * getParamsSign signs the parameters alone, independent of insertion order.
 */
package com.melrevan.base.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ParamUtilTest {

    @Test
    public void signIsTheMd5HexOfTheUtf8Text() {
        // The first value is the well-known MD5 of "abc"; the non-ASCII second case pins the UTF-8
        // encoding.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", ParamUtil.getSign("abc"));
        assertEquals("5b7ef3de6e2035a960e489993b70eab1", ParamUtil.getSign("须弥"));
    }

    @Test
    public void paramsAreSortedEmptyOnesDroppedAndSignedWithTheHeaders() {
        Map<String, Object> param = new LinkedHashMap<>();
        param.put("page", 1);
        param.put("appid", "shanwan_android_clone");
        param.put("empty", "");
        param.put("none", null);
        Map<String, String> head = new HashMap<>();
        head.put("version", "1.0");

        Map<String, String> map = ParamUtil.getParamsMap(param, head);

        // Keys come out in ascending order with "sign" last among them; "empty" and "none" are
        // gone.
        assertEquals("[appid, page, sign]", map.keySet().toString());
        assertFalse(map.containsKey("version"));
        // The signed text is key=value pairs joined by &: here appid, page and the header's
        // version.
        assertEquals(ParamUtil.getSign("appid=shanwan_android_clone&page=1&version=1.0"), map.get("sign"));
        // the parameters' own sign leaves the headers out and does not depend on their order
        Map<String, Object> reversed = new LinkedHashMap<>();
        reversed.put("appid", "shanwan_android_clone");
        reversed.put("page", 1);
        assertEquals(ParamUtil.getSign("appid=shanwan_android_clone&page=1"), ParamUtil.getParamsSign(param));
        assertEquals(ParamUtil.getParamsSign(param), ParamUtil.getParamsSign(reversed));
        head.put("version", "2.0");
        // A changed header value changes the map's sign, proving headers enter the signature.
        assertNotEquals(map.get("sign"), ParamUtil.getParamsMap(param, head).get("sign"));
    }
}
