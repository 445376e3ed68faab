/*
 * Lists the device's own apps as AppInfo for cloning, and reads one apk file into an AppInfo. Both
 * go through toAppInfo, which points the package at its apk path so that its label and icon can be
 * loaded.
 */
package com.io.virtual.repo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.io.virtual.models.AppInfo;
import com.io.virtual.ui.VUiKit;

import org.jdeferred.Promise;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps the user installed on the device, which can be cloned into the virtual space.
 */
public class AppRepository {

    public AppRepository(Context context) {
    }

    public Promise<List<AppInfo>, Throwable, Void> getInstalledApps(Context context) {
        // Runs on a background thread through VUiKit, and callers receive the list in the
        // promise's done callback.
        return VUiKit.defer().when(() -> {
            PackageManager pm = context.getPackageManager();
            List<AppInfo> list = new ArrayList<>();
            for (PackageInfo pkg : pm.getInstalledPackages(PackageManager.GET_PERMISSIONS)) {
                ApplicationInfo ai = pkg.applicationInfo;
                // System apps and this app itself are left out.
                if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || context.getPackageName().equals(pkg.packageName)) {
                    continue;
                }
                // publicSourceDir is preferred, and sourceDir is used only when it is null.
                AppInfo info = toAppInfo(pm, pkg, ai.publicSourceDir != null ? ai.publicSourceDir : ai.sourceDir);
                // Marks the entry as coming from the installed list, which getApkInfo does not
                // set.
                info.cloneMode = true;
                list.add(info);
            }
            return list;
        });
    }

    /**
     * The app in an APK file, or null when the file is no readable APK.
     */
    public static AppInfo getApkInfo(Context context, String path) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pkg = pm.getPackageArchiveInfo(path, PackageManager.GET_PERMISSIONS);
        if (pkg == null || pkg.applicationInfo == null) {
            return null;
        }
        return toAppInfo(pm, pkg, path);
    }

    private static AppInfo toAppInfo(PackageManager pm, PackageInfo pkg, String path) {
        ApplicationInfo ai = pkg.applicationInfo;
        // 未安装的apk需指定路径，才能读取名称和图标
        ai.sourceDir = path;
        ai.publicSourceDir = path;
        AppInfo info = new AppInfo();
        info.packageName = pkg.packageName;
        info.path = path;
        // getLongVersionCode exists from API 28 on. Older systems only have the int versionCode,
        // which widens to long.
        info.version = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? pkg.getLongVersionCode() : pkg.versionCode;
        info.icon = ai.loadIcon(pm);
        info.name = ai.loadLabel(pm);
        info.targetSdkVersion = ai.targetSdkVersion;
        info.requestedPermissions = pkg.requestedPermissions;
        return info;
    }
}
