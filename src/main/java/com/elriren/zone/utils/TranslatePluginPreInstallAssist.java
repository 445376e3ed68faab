/*
 * View side of LaunchPresenter2Impl, used to install the translation plugin from a downloaded APK.
 * The caller starts it with getPresenter().getInstallApkInfo(path), and the presenter reports back
 * through getApkInfo. A null result re-downloads once through TranslatePluginManager, tracked by
 * reTryCount going from 0 to 1; later nulls are ignored without a message. A parsed result is
 * added with an empty label. When the plugin package is reported added, its APK is copied to a
 * cache path when BuildCompat.isN() is true, and the plugin is launched afterward only if isShow
 * was set.
 */
package com.elriren.zone.utils;

import android.app.Activity;
import android.content.Context;

import com.io.virtual.impl.LaunchContract;
import com.io.virtual.impl.LaunchPresenter2Impl;
import com.io.virtual.models.AppData;
import com.io.virtual.models.AppInfo;
import com.io.virtual.models.AppInfoLite;
import com.io.virtual.ui.VUiKit;
import com.elriren.zone.db.BaseDownloadBean;
import com.elriren.zone.download.strategy.StatusUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

import top.drararen.blackbox.utils.FileUtils;
import top.drararen.blackbox.utils.compat.BuildCompat;

public class TranslatePluginPreInstallAssist implements LaunchContract.HomeView{

    private LaunchContract.HomePresenter mPresenter;
    private Activity activity;
    private final BaseDownloadBean bean;
    private final boolean isShow;

    public TranslatePluginPreInstallAssist(Activity activity, BaseDownloadBean bean, boolean isShow) {
        this.activity = activity;
        this.bean = bean;
        this.isShow = isShow;
        // the presenter registers itself through setPresenter
        new LaunchPresenter2Impl(this);
        // Relies on the presenter's constructor having called setPresenter before start.
        mPresenter.start();
    }

    public LaunchContract.HomePresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void setPresenter(LaunchContract.HomePresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showPermissionDialog() {

    }

    @Override
    public void showOverlayPermissionDialog() {

    }

    @Override
    public void addAppToLauncher(AppData data) {
        // Only the translation plugin is handled here; any other package is ignored.
        if (TranslatePluginManager.TRANSLATE_PACKAGE.equals(data.getPackageName())) {
            VUiKit.defer().when(() -> {
                // The IOException is caught inside the block, so a failed copy still lets the
                // block finish normally.
                try {
                    if (BuildCompat.isN()) {
                        FileUtils.copyFile(new File(data.apkPath), Black64BitHelper.apkCachePath(activity, data.getPackageName()));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }).done(res -> {
                // A silent install stops after the copy; only a visible request launches the
                // plugin.
                if (isShow) {
                    mPresenter.launchApp(data);
                }
            });
        }
    }

    @Override
    public void removeAppToLauncher(AppData data) {

    }

    @Override
    public void getApkInfo(AppInfo appInfo) {
        if (appInfo == null) {
            // Unlike StartGameAssist, the retry goes through TranslatePluginManager.startDownload,
            // so the shared listener handles the new file.
            if (bean.getReTryCount() < 1) {
                bean.setReTryCount(1);
                StatusUtil.dealDownloadSql(bean.getPackageName());
                TranslatePluginManager.get().startDownload(bean);
            }
            return;
        }
        AppInfoLite info = new AppInfoLite(appInfo);
        info.label = "";
        mPresenter.addApp(info);
    }

    @Override
    public void installedApps(List<AppData> appModels) {

    }

    @Override
    public void loadError(Throwable err) {

    }

    @Override
    public void showGuide(AppData data) {

    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    public void delApp(AppData appData) {
        // Forwards removal of an installed app to the presenter.
        mPresenter.deleteApp(appData);
    }
}
