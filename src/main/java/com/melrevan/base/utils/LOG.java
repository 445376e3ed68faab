/*
 * Thin static wrappers that forward to LogUtils: untagged error and debug messages, an error with
 * an explicit tag, and JSON output.
 */
package com.melrevan.base.utils;

import com.blankj.utilcode.util.LogUtils;

public class LOG {
    public static void e(String contents){
        LogUtils.e(contents);
    }

    public static void d(String contents){
        LogUtils.d(contents);
    }

    public static void e(String tag,String contents){
        LogUtils.eTag(tag,contents);
    }

    public static void json(String jsonFormat){
        // 以 INFO 级别输出
        LogUtils.json(LogUtils.I, jsonFormat);
    }

}
