package com.elriren.zone.utils;

import java.util.Locale;

public class StringFormat {

    /**
     * 百分比，保留一位小数，如 "45.3%"
     */
    public static String createfloatString_1(long current, long total) {
        float percent = total > 0 ? current * 100f / total : 0f;
        return String.format(Locale.getDefault(), "%.1f", percent) + "%";
    }

    /**
     * 字节数转为可读大小，si为true时按1000进位（kB、MB），否则按1024进位（KiB、MiB）
     */
    public static String humanReadableBytes(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.getDefault(), "%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }
}
