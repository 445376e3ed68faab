/*
 * Launches a game through a separate 64-bit plug-in app, and asks the user to download that
 * plug-in package when it is not installed. launchApp decides whether to request plug-in info.
 * get64bitPluginInfo then asks the server for the plug-in record matching the game's package. If
 * the plug-in is missing or the server's version is newer, it downloads and installs the plug-in.
 * Otherwise it builds an explicit intent to the plug-in's launch activity, carrying the game's
 * paths, user id, app list and stored switches. A download listener installs the finished plug-in
 * apk and then unregisters itself.
 */
package com.elriren.zone.utils;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.blankj.utilcode.util.AppUtils;
import com.hjq.toast.ToastUtils;
import com.io.virtual.inject.AdPluginUtil;
import com.io.virtual.models.AppData;
import com.bravonor.adsdk.provider.kjFileProvider;
import com.elriren.zone.ServiceInterface;
import com.elriren.zone.VApp;
import com.elriren.zone.bean.Black64PluginBean;
import com.elriren.zone.db.BaseDownloadBean;
import com.elriren.zone.dialog.DialogUtil;
import com.elriren.zone.dialog.PluginDownloadDialog;
import com.elriren.zone.download.strategy.DownloadListenerNotify;
import com.elriren.zone.download.strategy.FeDownloadManager;
import com.elriren.zone.download.strategy.StatusUtil;
import com.elriren.zone.http.TCallbackLoading;
import com.elriren.zone.utils.multiProcessSp.PreferenceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import top.drararen.blackbox.utils.compat.BuildCompat;

public class Black64BitHelper {

    /**
     * 启动安卓64位游戏
     */
    public static void launchApp(Context context, AppData appData, ArrayList<Bundle> applist, boolean isLaunch) {
        // A null result means the plug-in package is not installed on the device. This null is
        // passed along and later chooses between a first install and a version comparison.
        AppUtils.AppInfo appInfo = AppUtils.getAppInfo("welvizo.djw.com64");
        if (appInfo == null) {//64位插件没有安装的情况下，确认后进行下载+安装
            String title = "《" + appData.getName() + "》为安卓64位游戏，启动需要下载对应版本插件。";
            DialogUtil.show64BitPluginDownConfirmDialog(context, appData, title, new ResultCallback<AppData>() {
                @Override
                public void onResult(AppData result, int backCode) {
                    // Only backCode 200 from the confirm dialog starts the request; any other code
                    // leaves the game unlaunched.
                    if (backCode == 200) {
                        get64bitPluginInfo(context, appData, applist, appInfo);
                    }
                }
            });
        } else {
            // With the plug-in already installed, nothing happens unless isLaunch is true, so a
            // caller can run the install check without starting the game.
            if (isLaunch) {
                get64bitPluginInfo(context, appData, applist, appInfo);
            }
        }
    }

    private static void get64bitPluginInfo(Context context, AppData appData, ArrayList<Bundle> applist, AppUtils.AppInfo appInfo) {
        Map<String, Object> params = new HashMap<>();
        params.put("pkg_name", appData.getPackageName());
        // The server query carries the game's package name and a fixed arch value.
        params.put("arch", 2);

        OkhttpRequestUtil.get(context, ServiceInterface.arch_gsp,
                params, new TCallbackLoading<Black64PluginBean>(context, Black64PluginBean.class, "") {

                    // The listener is handed to PluginDownloadDialog and is removed from
                    // FeDownloadManager only when a download for the plug-in package completes.
                    private DownloadListenerNotify listenerNotify = new DownloadListenerNotify() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onComplete(BaseDownloadBean bean, String apkFilePath) {
                            // Only the plug-in's own download is installed, as in PluginDownloadDialog.
                            if (!"welvizo.djw.com64".equals(bean.getPackageName())) return;
                            AppUtils.installApp(apkFilePath);
                            // Removing itself after the install keeps later completions of the
                            // same package from triggering another install.
                            FeDownloadManager.with().removeListenerNotify(this);
                        }

                        @Override
                        public void onPause() {

                        }

                        @Override
                        public void onError(int code, String info) {

                        }

                        @Override
                        public void onDownloading(BaseDownloadBean bean, long dlength, long totalLength) {

                        }

                        @Override
                        public void onDownSpeed(long dlength) {

                        }
                    };

                    @Override
                    public void onNoData(int code, String errorMsg) {
                        // No-data and failure end the same way, with a toast and no retry.
                        ToastUtils.show("未获取到插件信息，无法安装！");
                    }

                    @Override
                    public void onFaild(int code, String errorMsg) {
                        ToastUtils.show("未获取到插件信息，无法安装！");
                    }

                    @Override
                    public void onSuccess(Black64PluginBean obj, int code) {
                        Intent intent = null;
                        if (appInfo == null) {//64位插件没有安装的情况下，直接进行下载+安装
                            new PluginDownloadDialog(context, obj, listenerNotify, "插件下载中");
                        } else {
                            // The update runs only when the server's version code is strictly
                            // greater. For example, 12 against an installed 11 downloads again,
                            // while an equal 11 falls through to the launch branch.
                            if (obj != null && obj.getVersion_code() > appInfo.getVersionCode()) {//下载并安装插件
                                // The plug-in's old download record and its cached apk are cleared
                                // so that the dialog downloads a fresh copy.
                                StatusUtil.dealDownloadSql(obj.getPkg_name());
                                String save_path = getSys64BitPlugin();
                                File oldPluginFile = new File(save_path);
                                if (oldPluginFile.exists()) {
                                    oldPluginFile.delete();//删除旧的插件包
                                }
                                new PluginDownloadDialog(context, obj, listenerNotify, "插件更新中");
                            } else {//直接打开子游戏
                                // The launch path clears the plug-in's download record as well
                                // before opening the game.
                                StatusUtil.dealDownloadSql(obj.getPkg_name());
                                String srcFrom = appData.installType;
                                intent = new Intent();
                                ComponentName cn = new ComponentName(
                                        "welvizo.djw.com64",
                                        "com.elriren.zone.XumiBlack64bitLaunchActivity"
                                );
                                intent.setComponent(cn);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // When BuildCompat.isN() is true, files also travel as content
                                // URIs from the app's file provider. The ClipData holds the ad
                                // plug-in file first, then the translate apk when a cached copy
                                // exists.
                                if (BuildCompat.isN()) {
                                    // Games installed from an apk file get their cached base.apk
                                    // as the intent's data URI.
                                    if (srcFrom.equals("apk_install")) {
                                        File file = apkCachePath(context, appData.getPackageName());
                                        Uri uri = kjFileProvider.getUriForFile(mContext, context.getPackageName() + ".kj.fileprovider", file);
                                        intent.setData(uri);
                                    }

                                    File pluginFile = new File(AdPluginUtil.getInstance().getAdPluginFile(mContext));
                                    Uri pluginUri = kjFileProvider.getUriForFile(mContext, context.getPackageName() + ".kj.fileprovider", pluginFile);
                                    ClipData clipData = new ClipData(new ClipDescription("hover_uri", new String[]{}), new ClipData.Item(pluginUri));

                                    File translateFile = apkCachePath(context, TranslatePluginManager.TRANSLATE_PACKAGE);
                                    if (translateFile.exists()) {
                                        Uri transUri = kjFileProvider.getUriForFile(mContext, context.getPackageName() + ".kj.fileprovider", translateFile);
                                        clipData.addItem(new ClipData.Item(transUri));
                                    }
                                    intent.setClipData(clipData);
                                    // The read grant covers both the data URI and the ClipData
                                    // URIs, so the plug-in can open all of them.
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                }

                                // The same files are also passed as plain path extras on every
                                // Android version; translatePath is null when no cached translate
                                // apk exists.
                                File translateFile = apkCachePath(context, TranslatePluginManager.TRANSLATE_PACKAGE);
                                intent.putExtra("pkgName", appData.getPackageName());
                                intent.putExtra("userId", appData.getUserId());
                                intent.putExtra("srcFrom", srcFrom);
                                intent.putExtra("verCode", appData.getVersionCode());
                                intent.putExtra("apkPath", appData.apkPath);
                                intent.putExtra("translatePath", translateFile.exists() ? translateFile.getAbsolutePath() : null);
                                intent.putExtra("pluginPath", AdPluginUtil.getInstance().getAdPluginFile(mContext));
                                intent.putParcelableArrayListExtra("allAppList", applist);

                                // Feature switches come from the multi-process preferences and are
                                // forwarded unchanged. Each defaults to true except isTranslate,
                                // which defaults to false.
                                boolean net = PreferenceUtil.getInstance().getValues("isNet", true);
                                boolean value = PreferenceUtil.getInstance().getValues("isValue", true);
                                boolean fuzzy = PreferenceUtil.getInstance().getValues("isFuzzy", true);
                                boolean translate = PreferenceUtil.getInstance().getValues("isTranslate", false);
                                intent.putExtra("isNet",net);
                                intent.putExtra("isValue",value);
                                intent.putExtra("isFuzzy",fuzzy);
                                intent.putExtra("isTranslate",translate);
                                // FLAG_ACTIVITY_NEW_TASK, set above, lets this start succeed from
                                // a non-activity context.
                                mContext.startActivity(intent);

                            }
                        }
                    }
                });
    }

    /**
     * 获取缓存目录中64位插件的apk
     */
    public static String getSys64BitPlugin() {
        // The file has a fixed name in the app's external cache directory, and the update path
        // deletes it before downloading a newer plug-in.
        return VApp.getApp().getExternalCacheDir() + File.separator + "sys64BitPlugin" + ".apk";
    }

    /**
     * Builds a path only, so the file may not exist; callers test exists() where it matters. The
     * layout is cacheDir/packageName/base.apk.
     */
    public static File apkCachePath(Context context, String packageName) {
        return new File(context.getCacheDir() + File.separator + packageName + File.separator + "base.apk");
    }
}
