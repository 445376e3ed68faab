/*
 * Presenter for the apps in the virtual space. Each operation runs as a background task from
 * VUiKit.defer() and calls BlackBoxCore; the result goes to the view through done and any thrown
 * error through fail. An installed package becomes AppData in one of two ways: user 0 packages
 * come from PackageAppDataStorage, and those of other users are wrapped in MultiplePackageAppData.
 * Install and uninstall both drop the PackageAppDataStorage entry for the package.
 */
package com.io.virtual.impl;

import android.content.Context;

import com.io.virtual.models.AppData;
import com.io.virtual.models.AppInfoLite;
import com.io.virtual.models.MultiplePackageAppData;
import com.io.virtual.repo.AppRepository;
import com.io.virtual.repo.PackageAppDataStorage;
import com.io.virtual.ui.VUiKit;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.drararen.blackbox.BlackBoxCore;
import top.drararen.blackbox.entity.pm.InstallResult;
import top.drararen.blackbox.entity.pm.InstalledPackage;

/**
 * Works the engine off the main thread and hands the results to the view on the main thread.
 */
public class LaunchPresenterImpl implements LaunchContract.HomePresenter {

    /**
     * Protected so that subclasses can reach the view.
     */
    protected final LaunchContract.HomeView mView;

    public LaunchPresenterImpl(LaunchContract.HomeView view) {
        mView = view;
        // Registers itself so the view can call the presenter back.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        VUiKit.defer().when(() -> {
            List<AppData> list = new ArrayList<>();
            BlackBoxCore core = BlackBoxCore.get();
            // Goes through every engine user and every package installed for it, so a package
            // installed for two users appears twice.
            for (int userId : core.getUsers()) {
                for (InstalledPackage pkg : core.getInstalledPackages(userId)) {
                    list.add(toAppData(pkg));
                }
            }
            return list;
        }).done(mView::installedApps).fail(mView::loadError);
    }

    /**
     * An APK file is installed (or updated) for info.userId. An app of the device is installed for
     * info.userId too, unless it is there already at the same version: then it gets another copy, for
     * the first user that does not have it yet.
     */
    @Override
    public void addApp(AppInfoLite info) {
        VUiKit.defer().when(() -> {
            BlackBoxCore core = BlackBoxCore.get();
            InstallResult result;
            if (info.cloneMode) {
                int userId = info.userId;
                InstalledPackage installed = core.getInstalledPackage(info.packageName, userId);
                // When the requested user already has this exact versionCode, the search for a
                // free user starts at 0, not at info.userId: with copies at users 0 and 1, the new
                // one goes to user 2. A different version or an absent package installs for
                // info.userId.
                if (installed != null && installed.versionCode == info.version) {
                    userId = 0;
                    while (core.getInstalledPackage(info.packageName, userId) != null) {
                        userId++;
                    }
                }
                result = core.installPackageAsUser(info.packageName, userId);
            } else {
                // An APK file always installs for info.userId, replacing any existing install
                // there.
                result = core.installPackageAsUser(new File(info.path), info.userId);
            }
            if (!result.success) {
                // The thrown error reaches fail, so the view gets loadError with the engine's
                // message.
                throw new IllegalStateException(result.msg);
            }
            // The stored entry is dropped before toAppData reads the package back.
            PackageAppDataStorage.get().removeAppData(result.packageName);
            return toAppData(core.getInstalledPackage(result.packageName, result.userId));
        }).done(mView::addAppToLauncher).fail(mView::loadError);
    }

    @Override
    public void deleteApp(AppData data) {
        VUiKit.defer().when(() -> {
            BlackBoxCore.get().uninstallPackageAsUser(data.getPackageName(), data.getUserId());
            // The entry is dropped by package name only, even when data belongs to a user other
            // than 0.
            PackageAppDataStorage.get().removeAppData(data.getPackageName());
        }).done(res -> mView.removeAppToLauncher(data)).fail(mView::loadError);
    }

    @Override
    public void getInstallApkInfo(String apkPath) {
        VUiKit.defer().when(() -> AppRepository.getApkInfo(context(), apkPath))
                .done(mView::getApkInfo).fail(e -> mView.getApkInfo(null));
    }

    @Override
    public void launchApp(AppData data) {
        VUiKit.defer().when(() -> {
            // showGuide runs on the background thread before the launch. There is no done handler,
            // so the view hears back only when launchApk returns false or throws.
            mView.showGuide(data);
            if (!BlackBoxCore.get().launchApk(data.getPackageName(), data.getUserId())) {
                throw new IllegalStateException("not installed: " + data.getPackageName() + " user " + data.getUserId());
            }
        }).fail(mView::loadError);
    }

    private Context context() {
        return BlackBoxCore.get().getContext();
    }

    private AppData toAppData(InstalledPackage pkg) {
        // User 0 apps come from the shared storage; for any other user, a new wrapper is built on
        // each call.
        if (pkg.userId == 0) {
            return PackageAppDataStorage.get().acquire(pkg.packageName);
        }
        return new MultiplePackageAppData(context(), pkg);
    }
}
