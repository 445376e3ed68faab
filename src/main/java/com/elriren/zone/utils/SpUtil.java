/*
 * Singleton over one private SharedPreferences file, "xumi_config", for boolean and string
 * settings. init must run before getInstance, which otherwise returns null. Writes use apply, so
 * they update memory at once and reach disk later.
 */
package com.elriren.zone.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {

    private static final String SP_NAME = "xumi_config";

    private static SpUtil sInstance;

    private final SharedPreferences mSp;

    private SpUtil(Context context) {
        mSp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 在Application中调用一次
     */
    public static void init(Context context) {
        // The application context keeps the singleton from holding an activity; calling init again
        // replaces the instance but opens the same file.
        sInstance = new SpUtil(context.getApplicationContext());
    }

    public static SpUtil getInstance() {
        return sInstance;
    }

    public boolean getBooleanValue(String key, boolean defValue) {
        return mSp.getBoolean(key, defValue);
    }

    public void setBooleanValue(String key, boolean value) {
        mSp.edit().putBoolean(key, value).apply();
    }

    public String getStringValue(String key) {
        return getStringValue(key, "");
    }

    public String getStringValue(String key, String defValue) {
        return mSp.getString(key, defValue);
    }

    public void setStringValue(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }
}
