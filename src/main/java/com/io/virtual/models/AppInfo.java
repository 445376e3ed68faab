/*
 * Plain data holder for one app entry, with public mutable fields and no logic.
 */
package com.io.virtual.models;

import android.graphics.drawable.Drawable;

public class AppInfo {

    public String packageName;
    public CharSequence name;
    public String path;
    public long version;
    public Drawable icon;
    public String[] requestedPermissions;
    public int targetSdkVersion;
    public boolean cloneMode;
    public boolean isSelect;
    public int userID;
    public int cloneCount;
    public long addTime;
}
