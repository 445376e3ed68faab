/*
 * Lazily created singleton that fetches the translation plugin's info from the backend and
 * downloads its APK when it is missing or older. A finished download is passed to
 * TranslatePluginPreInstallAssist for installation. TRANSLATE_PACKAGE is a mutable static that a
 * successful request replaces with the server's package name. The download listener,
 * getPluginPath, isTranslateInstalled and the pre-install assist all read it afterward. request
 * stores its context and isShow flag in fields that the listener uses later, and isShow only
 * controls user-facing toasts and whether the plugin is launched after install.
 */
package com.elriren.zone.utils;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.FileUtils;
import com.hjq.toast.ToastUtils;
import com.io.virtual.models.PackageAppData;
import com.io.virtual.repo.PackageAppDataStorage;
import com.elriren.zone.ServiceInterface;
import com.elriren.zone.bean.TranslateBean;
import com.elriren.zone.db.BaseDownloadBean;
import com.elriren.zone.download.strategy.DownDataType;
import com.elriren.zone.download.strategy.DownloadListenerNotify;
import com.elriren.zone.download.strategy.FeDownloadManager;
import com.elriren.zone.download.strategy.StatusUtil;
import com.elriren.zone.http.TCallback;

import java.io.File;
import java.util.HashMap;

import top.drararen.blackbox.BEnvironment;

public class TranslatePluginManager {

    private static TranslatePluginManager sTranslatePluginManager = null;
    public static String TRANSLATE_PACKAGE = "com.tap_to_translate.snap_translate";
    private Context mContext;

    /**
     * Created on first call under the class lock; later calls return the same instance.
     */
    public static TranslatePluginManager get() {
        if (sTranslatePluginManager == null) {
            synchronized (TranslatePluginManager.class) {
                if (sTranslatePluginManager == null) {
                    sTranslatePluginManager = new TranslatePluginManager();
                }
            }
        }
        return sTranslatePluginManager;
    }


    private boolean isShowTip;

    public void request(Context context, boolean isShow) {
        mContext = context;
        isShowTip = isShow;
        int status = StatusUtil.getStatus(TRANSLATE_PACKAGE);
        // A visible request is refused while a download is in progress; a silent request goes on
        // to the server regardless.
        if (isShow && status == DownDataType.LOADING) {
            ToastUtils.show("插件下载中, 请稍后再试~");
            return;
        }
        // A new mutable map is required because get adds the app parameters to it.
        OkhttpRequestUtil.get(context, ServiceInterface.getTranslatePlugin, new HashMap<String, Object>(), new TCallback<TranslateBean>(context, TranslateBean.class) {

            @Override
            public void onFaild(int failCode, String errorMsg) {
                if (isShow) {
                    ToastUtils.show("开启汉化失败，未获取到插件信息");
                }
            }

            @Override
            public void onNoData(int code, String errorMsg) {
                if (isShow) {
                    ToastUtils.show("开启汉化失败，未获取到插件信息");
                }
            }

            @Override
            public void onSuccess(TranslateBean response, int from) {
                // From here on, every check uses the server's package name.
                TRANSLATE_PACKAGE = response.getPkgName();
                // The stored entry is cleared before acquire, so the lookup below reflects the
                // current state instead of an earlier one.
                PackageAppDataStorage.get().removeAppData(TRANSLATE_PACKAGE);
                PackageAppData packageAppData = PackageAppDataStorage.get().acquire(TRANSLATE_PACKAGE);
                BaseDownloadBean fileDownloadBean = new BaseDownloadBean(response.getDownurl(),
                        response.getPkgName(), "translate_plugin");
                File file = BEnvironment.getBaseApkDir(TRANSLATE_PACKAGE);
                // No app data means a first install. Otherwise a download starts only when the APK
                // directory exists and the installed version is lower. Installed 3 with server 4
                // updates; equal versions, or a missing directory, do nothing.
                if (packageAppData == null) {
                    if (isShow) {
                        ToastUtils.show("插件下载中, 请稍后再试~");
                    }
                    fileDownloadBean.setVersionCode(response.getVersionCode());
                    startDownload(fileDownloadBean);
                } else {
                    if (file.exists() && packageAppData.versionCode < response.getVersionCode()) {
                        if (isShow) {
                            ToastUtils.show("插件更新中...");
                        }
                        // Old records, app data and APK are cleared before the newer version is
                        // fetched.
                        StatusUtil.dealDownloadSql(TRANSLATE_PACKAGE);
                        PackageAppDataStorage.get().removeAppData(TRANSLATE_PACKAGE);
                        File baseApkDir = BEnvironment.getBaseApkDir(TRANSLATE_PACKAGE);
                        if (baseApkDir.exists()) {
                            baseApkDir.delete();
                        }
                        fileDownloadBean.setVersionCode(response.getVersionCode());
                        startDownload(fileDownloadBean);
                    }
                }
            }
        });
    }


    /**
     * Registers the shared listener before queuing the file, so completion of this task is
     * observed.
     */
    public void startDownload(BaseDownloadBean fileDownloadBean) {
        FeDownloadManager.with().addListenerNotify(mDownloadListenerNotify);
        FeDownloadManager.with().addFileTask(fileDownloadBean);
    }

    private DownloadListenerNotify mDownloadListenerNotify = new DownloadListenerNotify() {
        @Override
        public void onStart() {
        }

        @Override
        public void onComplete(BaseDownloadBean bean, String path) {
            // Reacts only to an existing file for the current plugin package; other downloads pass
            // through. mContext is cast to AppCompatActivity, so the last request must have come
            // from one.
            if (FileUtils.isFileExists(path) && bean.getPackageName().equals(TRANSLATE_PACKAGE)) {
                // The listener removes itself so that later downloads do not start another
                // install.
                FeDownloadManager.with().removeListenerNotify(mDownloadListenerNotify);
                TranslatePluginPreInstallAssist assist = new TranslatePluginPreInstallAssist((AppCompatActivity) mContext, bean, isShowTip);
                assist.getPresenter().getInstallApkInfo(path);
            }
        }

        @Override
        public void onDownloading(BaseDownloadBean baseDownBean, long now, long total) {
        }

        // 暂停
        @Override
        public void onPause() {

        }

        @Override
        public void onError(int nCode, String strMsg) {
        }

        // 下载速度回调
        @Override
        public void onDownSpeed(long speedBytePerSecond) {
        }
    };

    /**
     * Path follows TRANSLATE_PACKAGE at call time, so it can change after a successful request.
     */
    public String getPluginPath() {
        return BEnvironment.getBaseApkDir(TRANSLATE_PACKAGE).getAbsolutePath();
    }

    /**
     * 缓存安装包的地址
     */
    public static File apkCachePath(String packageName) {
        // Example: package "p" maps to <cache dir>/p/base.apk.
        return new File(BEnvironment.getCacheDir() + File.separator + packageName + File.separator + "base.apk");
    }


    /**
     * True only when the plugin path exists and the storage still yields app data after its stored
     * entry has been cleared.
     */
    public boolean isTranslateInstalled() {
        boolean fileExists = FileUtils.isFileExists(get().getPluginPath());
        if (fileExists) {
            PackageAppDataStorage.get().removeAppData(TranslatePluginManager.TRANSLATE_PACKAGE);
            PackageAppData packageAppData = PackageAppDataStorage.get().acquire(TranslatePluginManager.TRANSLATE_PACKAGE);
            if (packageAppData != null) {
                return true;
            }
        }
        return false;
    }
}
