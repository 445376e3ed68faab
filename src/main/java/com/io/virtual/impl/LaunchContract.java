package com.io.virtual.impl;

import android.app.Activity;
import android.content.Context;

import com.io.virtual.abs.BasePresenter;
import com.io.virtual.abs.BaseView;
import com.io.virtual.models.AppData;
import com.io.virtual.models.AppInfo;
import com.io.virtual.models.AppInfoLite;

import java.util.List;

/**
 * The apps in the virtual space: listing, adding, removing and launching them.
 */
public class LaunchContract {

    public interface HomeView extends BaseView<HomePresenter> {

        void showPermissionDialog();

        void showOverlayPermissionDialog();

        void addAppToLauncher(AppData data);

        void removeAppToLauncher(AppData data);

        /** null when the APK could not be read */
        void getApkInfo(AppInfo info);

        void installedApps(List<AppData> list);

        void loadError(Throwable err);

        /** called off the main thread, right before the engine launches the app */
        void showGuide(AppData data);

        Activity getActivity();

        Context getContext();
    }

    public interface HomePresenter extends BasePresenter {

        void addApp(AppInfoLite info);

        void deleteApp(AppData data);

        void getInstallApkInfo(String apkPath);

        void launchApp(AppData data);
    }
}
