/*
 * Pairs a presenter interface and a view interface for a screen of locally installed apps. The
 * presenter takes actions such as adding, launching, deleting or opening settings for an app. The
 * view receives results and UI requests: load success or error, loading indicators, launcher item
 * changes, and permission or guide dialogs.
 */
package com.io.virtual.repo;

import com.io.virtual.abs.BasePresenter;
import com.io.virtual.abs.BaseView;
import com.io.virtual.models.AppData;
import com.io.virtual.models.AppInfo;
import com.io.virtual.models.AppInfoLite;

import java.util.List;

public class LocalApkContract {

    public interface LocalApkPresenter extends BasePresenter {

        void getInstallApkInfo(String name);

        void addApp(AppInfoLite info);

        int getAppCount();

        boolean checkExtPackageBootPermission();

        void launchApp(AppData app);

        void enterAppSetting(AppData app);

        void deleteApp(AppData app);

        String getLabel(String pkg);

        void dataChanged();
    }

    /**
     * Bound to LocalApkPresenter through the type parameter of BaseView.
     */
    public interface LocalApkView extends BaseView<LocalApkPresenter> {

        void loadFinish(List<AppData> installedAppInfo);

        void loadError(Throwable err);

        void askInstallGms();

        void showOverlayPermissionDialog();

        void showGuide();

        void addAppToLauncher(AppData app);

        void removeAppToLauncher(AppData info);

        void refreshLauncherItem(AppData info);

        void showPermissionDialog();

        void showLoading();

        void hideLoading();

        void hideBottomAction();

        void showBottomAction();

        void appInfoList(List<AppInfo> list);
    }
}
