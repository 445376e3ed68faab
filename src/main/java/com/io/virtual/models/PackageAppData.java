/*
 * Turns an engine InstalledPackage into the display data of one app for user 0. The constructor
 * copies its fields, measures its apk and loads its icon once, and the getters return these stored
 * values. The no-argument constructor leaves every field at its default.
 */
package com.io.virtual.models;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;

import java.io.File;

import top.drararen.blackbox.entity.pm.InstalledPackage;

/**
 * An app as installed in the virtual space for user 0.
 */
public class PackageAppData extends AppData {
    public String packageName;
    public String name;
    public long versionCode;
    public boolean is64bit;
    public Drawable icon;

    public PackageAppData() {
    }

    public PackageAppData(Context context, InstalledPackage pkg) {
        packageName = pkg.packageName;
        name = pkg.label;
        versionCode = pkg.versionCode;
        version = pkg.versionName;
        is64bit = pkg.is64Bit;
        apkPath = pkg.apkPath;
        // The label follows pkg.copied, and the same flag decides where loadIcon reads the icon
        // from.
        installType = pkg.copied ? "apk_install" : "clone_install";
        // A missing apk file has length 0, so size then shows a zero size instead of failing.
        size = Formatter.formatFileSize(context, new File(pkg.apkPath).length());
        addTime = pkg.installTime;
        icon = loadIcon(context.getPackageManager(), pkg);
    }

    /**
     * An uncopied package is looked up among the device's installed apps, and a copied one is
     * parsed from its apk file. Both paths fall back to the default activity icon when the package
     * cannot be found or parsed.
     */
    public static Drawable loadIcon(PackageManager pm, InstalledPackage pkg) {
        if (!pkg.copied) {
            try {
                return pm.getApplicationIcon(pkg.packageName);
            } catch (PackageManager.NameNotFoundException e) {
                return pm.getDefaultActivityIcon();
            }
        }
        PackageInfo info = pm.getPackageArchiveInfo(pkg.apkPath, 0);
        if (info == null) {
            return pm.getDefaultActivityIcon();
        }
        // An apk parsed from a file has no source paths set, and loadIcon reads the app's
        // resources through them.
        info.applicationInfo.sourceDir = pkg.apkPath;
        info.applicationInfo.publicSourceDir = pkg.apkPath;
        return info.applicationInfo.loadIcon(pm);
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public int getUserId() {
        return 0;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public long getVersionCode() {
        return versionCode;
    }

    @Override
    public Drawable getIcon() {
        return icon;
    }

    @Override
    public boolean is64bit() {
        return is64bit;
    }
}
