/*
 * Stand-in for the virtual-app engine library top.drararen.blackbox, written for this project; not the
 * real library. It runs no app: it keeps the engine's files and books. An install copies the APK to
 * BEnvironment.getBaseApkDir (or, for a package the device has installed, points at the device's APK)
 * and records package, users and version in BEnvironment.getPackagesFile(); a launch or a kill is a
 * line in BEnvironment.getLaunchesFile(), and a launch calls the UI callback's onAppOpened on the
 * main thread.
 */
package top.drararen.blackbox;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.RemoteException;

import com.melrevan.sw.hover.Translate;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import top.drararen.blackbox.entity.pm.InstallResult;
import top.drararen.blackbox.entity.pm.InstalledPackage;
import top.drararen.blackbox.server.pm.INotifyInterface;
import top.drararen.blackbox.utils.FileUtils;

public class BlackBoxCore {

    private static final BlackBoxCore sCore = new BlackBoxCore();

    private Context mContext;
    private JSONObject mPackages = new JSONObject();
    private INotifyInterface mUiCallback;
    private Translate mTranslate;

    public static BlackBoxCore get() {
        return sCore;
    }

    /**
     * The process is a 64-bit one on a device that has 64-bit ABIs.
     */
    public static boolean is64Bit() {
        return Build.SUPPORTED_64_BIT_ABIS.length > 0 && Process.is64Bit();
    }

    public synchronized void init(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        BEnvironment.getAppRootDir().mkdirs();
        BEnvironment.getExternalVirtualRoot().mkdirs();
        BEnvironment.getCacheDir().mkdirs();
        mPackages = readPackages();
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Installs an APK file for a user: the file is copied to base.apk (left as it is when it is
     * already there) and recorded.
     */
    public synchronized InstallResult installPackageAsUser(File apk, int userId) {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo info = apk.isFile() ? pm.getPackageArchiveInfo(apk.getAbsolutePath(), 0) : null;
        if (info == null) {
            return InstallResult.fail(null, userId, "not a package: " + apk);
        }
        File baseApk = BEnvironment.getBaseApkDir(info.packageName);
        try {
            if (!apk.getCanonicalPath().equals(baseApk.getCanonicalPath())) {
                FileUtils.copyFile(apk, baseApk);
            }
        } catch (IOException e) {
            return InstallResult.fail(info.packageName, userId, "copy failed: " + e.getMessage());
        }
        info.applicationInfo.sourceDir = baseApk.getAbsolutePath();
        info.applicationInfo.publicSourceDir = baseApk.getAbsolutePath();
        return record(info, baseApk.getAbsolutePath(), true, userId);
    }

    /**
     * Installs for a user a package the device has installed; its APK stays where the device keeps
     * it.
     */
    public synchronized InstallResult installPackageAsUser(String packageName, int userId) {
        PackageInfo info;
        try {
            info = mContext.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return InstallResult.fail(packageName, userId, "not installed on the device: " + packageName);
        }
        ApplicationInfo ai = info.applicationInfo;
        String path = ai.publicSourceDir != null ? ai.publicSourceDir : ai.sourceDir != null ? ai.sourceDir : "";
        File baseApk = BEnvironment.getBaseApkDir(packageName);
        if (baseApk.exists()) {
            baseApk.delete();
        }
        return record(info, path, false, userId);
    }

    public synchronized boolean uninstallPackageAsUser(String packageName, int userId) {
        JSONObject entry = mPackages.optJSONObject(packageName);
        JSONObject users = entry == null ? null : entry.optJSONObject("users");
        if (users == null || !users.has(String.valueOf(userId))) {
            return false;
        }
        users.remove(String.valueOf(userId));
        FileUtils.deleteDir(BEnvironment.getUserDataDir(packageName, userId));
        if (users.length() == 0) {
            mPackages.remove(packageName);
            FileUtils.deleteDir(BEnvironment.getAppDir(packageName));
        }
        writePackages();
        return true;
    }

    /**
     * The users that have at least one package, in ascending order.
     */
    public synchronized List<Integer> getUsers() {
        TreeSet<Integer> users = new TreeSet<>();
        Iterator<String> packages = mPackages.keys();
        while (packages.hasNext()) {
            JSONObject entry = mPackages.optJSONObject(packages.next());
            Iterator<String> ids = entry.optJSONObject("users").keys();
            while (ids.hasNext()) {
                users.add(Integer.parseInt(ids.next()));
            }
        }
        return new ArrayList<>(users);
    }

    /**
     * The packages installed for a user, in the order they were first installed.
     */
    public synchronized List<InstalledPackage> getInstalledPackages(int userId) {
        List<InstalledPackage> list = new ArrayList<>();
        Iterator<String> packages = mPackages.keys();
        while (packages.hasNext()) {
            InstalledPackage pkg = getInstalledPackage(packages.next(), userId);
            if (pkg != null) {
                list.add(pkg);
            }
        }
        return list;
    }

    public synchronized InstalledPackage getInstalledPackage(String packageName, int userId) {
        JSONObject entry = packageName == null ? null : mPackages.optJSONObject(packageName);
        JSONObject users = entry == null ? null : entry.optJSONObject("users");
        if (users == null || !users.has(String.valueOf(userId))) {
            return null;
        }
        InstalledPackage pkg = new InstalledPackage();
        pkg.packageName = packageName;
        pkg.userId = userId;
        pkg.apkPath = entry.optString("apkPath");
        pkg.copied = entry.optBoolean("copied");
        pkg.versionCode = entry.optLong("versionCode");
        pkg.versionName = entry.optString("versionName", null);
        pkg.label = entry.optString("label", packageName);
        pkg.is64Bit = entry.optBoolean("is64Bit");
        pkg.installTime = users.optLong(String.valueOf(userId));
        return pkg;
    }

    /**
     * Records the launch and tells the UI callback that the app is open. Returns false when the
     * package is not installed for that user.
     */
    public boolean launchApk(String packageName, int userId) {
        if (getInstalledPackage(packageName, userId) == null) {
            return false;
        }
        writeLaunches("launch", packageName, userId);
        final INotifyInterface callback = mUiCallback;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    callback.onAppOpened(packageName);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            });
        }
        return true;
    }

    public void killProgress(String packageName, int userId) {
        writeLaunches("kill", packageName, userId);
    }

    /**
     * Called before new package data arrives: the compiled code of the old one is dropped.
     */
    public void updatePackageData(String packageName, int userId) {
        FileUtils.deleteDir(new File(BEnvironment.getAppDir(packageName), "oat"));
    }

    public void setUiCallback(INotifyInterface callback) {
        mUiCallback = callback;
    }

    public void setTranslate(Translate translate) {
        mTranslate = translate;
    }

    public Translate getTranslate() {
        return mTranslate;
    }

    private InstallResult record(PackageInfo info, String apkPath, boolean copied, int userId) {
        PackageManager pm = mContext.getPackageManager();
        long versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
        try {
            JSONObject old = mPackages.optJSONObject(info.packageName);
            JSONObject users = old == null ? new JSONObject() : old.getJSONObject("users");
            if (!users.has(String.valueOf(userId))) {
                users.put(String.valueOf(userId), System.currentTimeMillis());
            }
            JSONObject entry = new JSONObject();
            entry.put("apkPath", apkPath);
            entry.put("copied", copied);
            entry.put("versionCode", versionCode);
            entry.put("versionName", info.versionName);
            entry.put("label", info.applicationInfo.loadLabel(pm).toString());
            entry.put("is64Bit", is64BitApp(apkPath));
            entry.put("users", users);
            mPackages.put(info.packageName, entry);
        } catch (JSONException e) {
            return InstallResult.fail(info.packageName, userId, e.getMessage());
        }
        BEnvironment.getUserDataDir(info.packageName, userId).mkdirs();
        writePackages();
        return InstallResult.ok(info.packageName, userId);
    }

    /**
     * Android's rule: an APK with 64-bit native code is a 64-bit app, one whose native code is all
     * 32-bit is a 32-bit app, and one without native code runs in the bitness of this process.
     */
    private static boolean is64BitApp(String apkPath) {
        boolean has64 = false;
        boolean has32 = false;
        try (ZipFile zip = new ZipFile(apkPath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String[] parts = entries.nextElement().getName().split("/");
                if (parts.length < 3 || !parts[0].equals("lib")) {
                    continue;
                }
                if (parts[1].equals("arm64-v8a") || parts[1].equals("x86_64") || parts[1].equals("mips64")) {
                    has64 = true;
                } else {
                    has32 = true;
                }
            }
        } catch (IOException e) {
            return is64Bit();
        }
        return has64 || (!has32 && is64Bit());
    }

    private JSONObject readPackages() {
        File file = BEnvironment.getPackagesFile();
        if (!file.exists()) {
            return new JSONObject();
        }
        try {
            return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    private void writePackages() {
        try (OutputStream out = new FileOutputStream(BEnvironment.getPackagesFile())) {
            out.write(mPackages.toString(2).getBytes(StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    private synchronized void writeLaunches(String event, String packageName, int userId) {
        String line = System.currentTimeMillis() + "\t" + event + "\t" + packageName + "\t" + userId + "\n";
        try (OutputStream out = new FileOutputStream(BEnvironment.getLaunchesFile(), true)) {
            out.write(line.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
