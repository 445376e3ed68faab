/*
 * Holds the SharedPreferences file name and one key string.
 */
package com.elriren.zone.other;

public class SharePre {

    //sharepreference 文件名
    public static final String SETTING_NAME = "setting";

    public static String PROXY_MODEL="proxy_model";
}
