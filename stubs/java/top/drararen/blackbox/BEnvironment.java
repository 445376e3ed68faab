/*
 * Stand-in for the virtual-app engine library top.drararen.blackbox, written for this project; not the
 * real library. The engine's folders, all under <app files dir>/blackbox:
 *   packages.json              registry of installed packages and their users (BlackBoxCore)
 *   launches.log               one line per launch or kill: time, event, package, user (tab separated)
 *   data/app/<pkg>/base.apk    the package's APK when it was installed from a file
 *   data/app/<pkg>/oat/<isa>/base.odex
 *   data/user/<userId>/<pkg>   a user's data folder
 *   external/Android/obb/<pkg> the package's obb files
 *   cache
 */
package top.drararen.blackbox;

import java.io.File;

public class BEnvironment {

    public static File getRootDir() {
        return new File(BlackBoxCore.get().getContext().getFilesDir(), "blackbox");
    }

    public static File getPackagesFile() {
        return new File(getRootDir(), "packages.json");
    }

    public static File getLaunchesFile() {
        return new File(getRootDir(), "launches.log");
    }

    public static File getDataRoot() {
        return new File(getRootDir(), "data");
    }

    public static File getAppRootDir() {
        return new File(getDataRoot(), "app");
    }

    public static File getAppDir(String packageName) {
        return new File(getAppRootDir(), packageName);
    }

    public static File getBaseApkDir(String packageName) {
        return new File(getAppDir(packageName), "base.apk");
    }

    public static File getOatFile(String packageName, String instructionSet) {
        return new File(getAppDir(packageName), "oat" + File.separator + instructionSet + File.separator + "base.odex");
    }

    public static File getUserDataDir(String packageName, int userId) {
        return new File(getDataRoot(), "user" + File.separator + userId + File.separator + packageName);
    }

    public static File getExternalVirtualRoot() {
        return new File(getRootDir(), "external");
    }

    public static File getAppVirtualObb(String packageName) {
        return new File(getExternalVirtualRoot(), "Android" + File.separator + "obb" + File.separator + packageName);
    }

    public static File getCacheDir() {
        return new File(getRootDir(), "cache");
    }
}
