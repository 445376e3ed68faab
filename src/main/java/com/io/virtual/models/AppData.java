package com.io.virtual.models;

import android.graphics.drawable.Drawable;

/**
 * One tile of the home grid: an app in the virtual space, a download in progress (status 1) or the
 * add button (no package name).
 */
public abstract class AppData {
    public long addTime;
    public boolean isUninstall;
    /** 0 installed, 1 downloading */
    public int status;
    public String apkPath;
    /** "apk_install" or "clone_install" */
    public String installType;
    public String size;
    public String version;
    public int position;
    public String iconUrl;

    public abstract String getPackageName();

    public abstract int getUserId();

    public abstract String getName();

    public abstract long getVersionCode();

    public abstract Drawable getIcon();

    public abstract boolean is64bit();
}
