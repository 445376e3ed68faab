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
        return VUiKit.defer().when(() -> {
            PackageManager pm = context.getPackageManager();
            List<AppInfo> list = new ArrayList<>();
            for (PackageInfo pkg : pm.getInstalledPackages(PackageManager.GET_PERMISSIONS)) {
                ApplicationInfo ai = pkg.applicationInfo;
                if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || context.getPackageName().equals(pkg.packageName)) {
                    continue;
                }
                AppInfo info = new AppInfo();
                info.packageName = pkg.packageName;
                info.cloneMode = true;
                info.path = ai.publicSourceDir != null ? ai.publicSourceDir : ai.sourceDir;
                info.version = Build.VERSION.SDK_INT >= 28 ? pkg.getLongVersionCode() : pkg.versionCode;
                info.icon = ai.loadIcon(pm);
                info.name = ai.loadLabel(pm);
                info.targetSdkVersion = ai.targetSdkVersion;
                info.requestedPermissions = pkg.requestedPermissions;
                list.add(info);
            }
            return list;
        });
    }
}
