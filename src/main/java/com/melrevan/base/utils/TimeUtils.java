/*
 * Formats Unix timestamps as date strings in the default time zone and locale.
 */
package com.melrevan.base.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
    /**
     * timeStamp is in seconds and is multiplied by 1000. A null or empty format falls back to the
     * default pattern.
     */
    public static String timeStamp2Date(long timeStamp, String format) {
        if(format == null || format.isEmpty()){
            format = "yyyy-MM-dd HH:mm:ss";
        }
        // A new formatter is made on each call, because SimpleDateFormat is not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(timeStamp * 1000L));
    }

    public static String timeStampMillis2Date(long timeStamp, String format) {
        if(format == null || format.isEmpty()){
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(timeStamp));
    }


}
