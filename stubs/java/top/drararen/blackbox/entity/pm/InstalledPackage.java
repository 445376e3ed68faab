/*
 * Stand-in for the virtual-app engine library top.drararen.blackbox, written for this project; not the
 * real library. One package as installed in the engine for one user.
 */
package top.drararen.blackbox.entity.pm;

public class InstalledPackage {
    public String packageName;
    public int userId;
    /** base.apk when copied, else the device's own APK of the package. */
    public String apkPath;
    public boolean copied;
    public long versionCode;
    public String versionName;
    public String label;
    /** The app runs as a 64-bit one: it has 64-bit native code, or no native code in a 64-bit engine. */
    public boolean is64Bit;
    public long installTime;
}
