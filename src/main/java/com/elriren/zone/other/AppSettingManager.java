/*
 * Keeps app settings in one shared instance. The proxy flag is read from SharedPreferences once
 * and cached in memory, while the default network type lives only in memory and is null until set.
 */
package com.elriren.zone.other;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.NetworkUtils;

public class AppSettingManager {

    private static AppSettingManager instance;

    private final SharedPreferences.Editor mEdit;
    private final SharedPreferences mSharePre;

    private boolean mProxyModel;
    private NetworkUtils.NetworkType defaultNetWorkType;

    private AppSettingManager(Context context) {
        mSharePre = context.getSharedPreferences(SharePre.SETTING_NAME, Context.MODE_PRIVATE);
        mEdit = mSharePre.edit();
        mProxyModel = mSharePre.getBoolean(SharePre.PROXY_MODEL, false);
    }

    /**
     * The first call creates the instance; later calls return it and ignore their context.
     */
    public static AppSettingManager getSetting(Context context) {
        if (instance == null) {
            instance = new AppSettingManager(context);
        }
        return instance;
    }

    public boolean isProxyModel() {
        return mProxyModel;
    }

    /**
     * commit writes synchronously, and the cached flag changes only when the write succeeds, so
     * isProxyModel never reports an unsaved value.
     */
    public boolean setProxyModel(boolean isNewModel) {
        mEdit.putBoolean(SharePre.PROXY_MODEL, isNewModel);
        boolean isSuccess = mEdit.commit();
        if (isSuccess) {
            mProxyModel = isNewModel;
        }
        return isSuccess;
    }


    public NetworkUtils.NetworkType getDefaultNetWorkType() {
        return defaultNetWorkType;
    }

    public void setDefaultNetWorkType(NetworkUtils.NetworkType defaultNetWorkType) {
        this.defaultNetWorkType = defaultNetWorkType;
    }
}
