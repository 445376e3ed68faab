/*
 * Singleton that stores and reads boolean and string values in the single preference file named by
 * spKey. It gets that file through SharedPreferenceProxy using the application context from VApp.
 * It also exposes the content authority, URIs and method names as public constants.
 */
package com.elriren.zone.utils.multiProcessSp;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.elriren.zone.VApp;

/**
 * 通过ContentProvider进行存储的SharedPreferences工具，以保持多进程同步
 */
public class PreferenceUtil {

    /**
     * Worked out when the class first loads, so VApp.getApp() must already return the application
     * by then.
     */
    public static final String AUTHORITY = VApp.getApp().getPackageName() + ".preferenceutil";
    public static final Uri URI = Uri.parse("content://" + AUTHORITY);
    public static final Uri sContentCreate = Uri.withAppendedPath(URI, "create");
    public static final Uri sContentChanged = Uri.withAppendedPath(URI, "changed");
    public static final String METHOD_EDIT_VALUE = "method_edit";
    public static final String METHOD_QUERY_VALUE = "method_query_value";
    public static final String KEY_VALUES = "key_result";
    public static final String METHOD_QUERY_PID = "method_query_pid";
    public static final String METHOD_CONTAIN_KEY = "method_contain_key";

    // 多进程共享的sp名
    private String spKey="multi_sw";

    private static PreferenceUtil sInstance;

    /**
     * Asks the proxy for the preferences again on every read and write; no handle is cached here.
     */
    private SharedPreferences getSharedPreference(Context ctx, String preferName) {
        return SharedPreferenceProxy.getSharedPreferences(ctx, preferName);
    }

    public static PreferenceUtil getInstance(){
        if (sInstance == null) {
            synchronized (PreferenceUtil.class){
                if(sInstance==null){
                    sInstance= new PreferenceUtil();
                }
            }
        }
        return sInstance;
    }
    /**
     * 布尔型value存取
     */

    public void putValues(String key, boolean value) {
        SharedPreferences preferences = getSharedPreference(VApp.getApp(),spKey);

        // apply() queues the write and returns without waiting for it to finish.
        preferences.edit().putBoolean(key, value).apply();
    }
    public boolean getValues(String key, boolean defValue) {
        SharedPreferences preferences = getSharedPreference(VApp.getApp(), spKey);
        // defValue is returned when the key is missing.
        return preferences.getBoolean(key, defValue);
    }

    /**
     * 字符串型value存取
     */

    public void putValues(String key, String value) {
        SharedPreferences preferences = getSharedPreference(VApp.getApp(), spKey);
        // Also written with apply(), so the call does not wait for the write to finish.
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key, String defaultvalue) {
        SharedPreferences preferences = getSharedPreference(VApp.getApp(), spKey);
        // defaultvalue is returned when the key is missing.
        return preferences.getString(key, defaultvalue);
    }


}
