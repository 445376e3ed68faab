/*
 * Stores string values by key in the CacheBean table through ActiveAndroid, behind a lazily
 * created singleton. saveData deletes an existing row with the same key before inserting, so this
 * path keeps one row per key. getData returns an empty string when the key is absent or the query
 * throws.
 */
package com.elriren.zone.http;

import android.text.TextUtils;

import com.activeandroid.query.Select;
import com.elriren.zone.db.CacheBean;

public class CacheManager {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile CacheManager sInstance;

    public static CacheManager getInstance() {
        if (sInstance == null) {
            synchronized (CacheManager.class) {
                if (sInstance == null) {
                    sInstance = new CacheManager();
                }
            }
        }

        return sInstance;
    }

    private CacheManager() {
    }

    public void saveData(String key, String value) {
        // A null or empty key is ignored without saving.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        delCache(key);

        CacheBean cacheBean = new CacheBean();
        cacheBean.setKey(key);
        cacheBean.setValue(value);
        cacheBean.save();
    }

    public String getData(String key) {

        try {
            // executeSingle returns the first matching row or null; any query exception is printed
            // and falls through to the empty string.
            CacheBean cacheBean = new Select().from(CacheBean.class)
                    .where("key = ?", key).executeSingle();
            if (cacheBean != null) {
                return cacheBean.getValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    public void delCache(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        try {
            // Only the first matching row is removed.
            CacheBean cacheBean = new Select().from(CacheBean.class)
                    .where("key = ?", key).executeSingle();
            if (cacheBean != null) {
                cacheBean.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
