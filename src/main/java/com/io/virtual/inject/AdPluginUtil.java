package com.io.virtual.inject;

import android.content.Context;

import java.io.File;

/**
 * Where the ad plug-in archive is kept: under the app's own files.
 */
public class AdPluginUtil {

    private static final AdPluginUtil sInstance = new AdPluginUtil();

    public static AdPluginUtil getInstance() {
        return sInstance;
    }

    public String getAdPluginFile(Context context) {
        return context.getFilesDir() + File.separator + "plugin" + File.separator + "ad_plugin.apk";
    }
}
