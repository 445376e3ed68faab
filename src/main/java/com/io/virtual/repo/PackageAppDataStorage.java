/*
 * Hands out one cached PackageAppData per package name, checked against the engine on every
 * acquire.
 */
package com.io.virtual.repo;

import com.io.virtual.models.PackageAppData;

import java.util.HashMap;
import java.util.Map;

import top.drararen.blackbox.BlackBoxCore;
import top.drararen.blackbox.entity.pm.InstalledPackage;

/**
 * The PackageAppData of each package the engine has installed for user 0, built once and kept until
 * removeAppData or until the engine holds another version.
 */
public class PackageAppDataStorage {

    private static final PackageAppDataStorage STORAGE = new PackageAppDataStorage();
    private final Map<String, PackageAppData> packageDataMap = new HashMap<>();

    public static PackageAppDataStorage get() {
        return STORAGE;
    }

    public PackageAppData acquire(String packageName) {
        // The engine is asked before the lock is taken, so the call does not hold the map lock. A
        // null answer means the package is gone, and its cached entry is dropped.
        InstalledPackage pkg = BlackBoxCore.get().getInstalledPackage(packageName, 0);
        synchronized (packageDataMap) {
            PackageAppData data = packageDataMap.get(packageName);
            if (pkg == null) {
                packageDataMap.remove(packageName);
                return null;
            }
            // A changed versionCode or apk path means the package was replaced. For example,
            // versionCode 3 cached and 4 installed builds new data, which also reloads the icon
            // and size.
            if (data == null || data.versionCode != pkg.versionCode || !pkg.apkPath.equals(data.apkPath)) {
                data = new PackageAppData(BlackBoxCore.get().getContext(), pkg);
                packageDataMap.put(packageName, data);
            }
            return data;
        }
    }

    public void removeAppData(String packageName) {
        synchronized (packageDataMap) {
            packageDataMap.remove(packageName);
        }
    }
}
