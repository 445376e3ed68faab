/*
 * Formats progress and byte counts as display strings, using the default locale, so the decimal
 * separator can be a comma.
 */
package com.elriren.zone.utils;

import java.util.Locale;

public class StringFormat {

    /**
     * 百分比，保留一位小数，如 "45.3%"
     */
    public static String createfloatString_1(long current, long total) {
        // A total of 0 or less gives "0.0%"; 453 of 1000 gives 45.3, shown as "45.3%".
        float percent = total > 0 ? current * 100f / total : 0f;
        return String.format(Locale.getDefault(), "%.1f", percent) + "%";
    }

    /**
     * 字节数转为可读大小，按1000进位（kB、MB）；调用处si都传true
     */
    public static String humanReadableBytes(long bytes, boolean si) {
        if (bytes < 1000) {
            return bytes + " B";
        }
        // exp is the whole number of thousands powers: 1,500,000 gives exp 2, so the value is
        // divided by 1000² and 'M' is picked, giving "1.5 MB".
        int exp = (int) (Math.log(bytes) / Math.log(1000));
        return String.format(Locale.getDefault(), "%.1f %sB", bytes / Math.pow(1000, exp), "kMGTPE".charAt(exp - 1));
    }
}
