/*
 * Static helpers for reading and clearing the clipboard, for walking external storage to collect
 * package files by suffix and parse each through AppRepository, and for reading the status bar
 * height from the platform's dimension resource.
 */
package com.elriren.zone.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.io.virtual.models.AppInfo;
import com.io.virtual.repo.AppRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppUtils {

    /**
     * 剪贴板第一条文本，没有时返回""
     */
    public static String getClipboarText(Activity activity) {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = cm.getPrimaryClip();
        if (clipData == null || clipData.getItemCount() == 0) {
            return "";
        }
        // getText is null for items that hold only a URI or an Intent, which is mapped to "" as
        // well.
        CharSequence text = clipData.getItemAt(0).getText();
        return text == null ? "" : text.toString();
    }

    public static void clearPrimaryClip(Activity activity) {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // clearPrimaryClip exists only from API 28; older versions overwrite the clip with an
        // empty plain-text one, after which getClipboarText returns "".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            cm.clearPrimaryClip();
        } else {
            cm.setPrimaryClip(ClipData.newPlainText("", ""));
        }
    }

    /**
     * 扫描外部存储中指定后缀的apk文件，读取包信息，无法解析的apk跳过。耗时，需在子线程调用
     */
    public static List<AppInfo> getSpecificTypeFiles(Context context, String[] suffixes) {
        List<AppInfo> list = new ArrayList<>();
        // The walk starts at the root of external storage and descends into every subdirectory,
        // however deep the tree goes.
        scanDir(context, Environment.getExternalStorageDirectory(), suffixes, list);
        return list;
    }

    private static void scanDir(Context context, File dir, String[] suffixes, List<AppInfo> list) {
        File[] files = dir.listFiles();
        // listFiles returns null for a directory that cannot be read or on an I/O error, so that
        // subtree is skipped instead of failing the scan.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scanDir(context, file, suffixes, list);
                continue;
            }
            // Matching ignores case, so "Game.APK" matches the suffix ".apk".
            String name = file.getName().toLowerCase();
            for (String suffix : suffixes) {
                if (name.endsWith(suffix.toLowerCase())) {
                    AppInfo info = AppRepository.getApkInfo(context, file.getAbsolutePath());
                    if (info != null) {
                        list.add(info);
                    }
                    // Stops at the first matching suffix, so a file that matches two suffixes is
                    // parsed and added once.
                    break;
                }
            }
        }
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // An identifier of 0 means the resource was not found, and the height is reported as 0.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
