/*
 * Acts as the view side of a launch presenter to install and start a downloaded game in the
 * virtual environment. The presenter parses the APK and reports through getApkInfo. A null result
 * triggers one re-download, tracked by the bean's reTry flag going from 0 to 1; a later null only
 * shows an error toast. A parsed result is added under the bean's name. Once the presenter reports
 * the app through addAppToLauncher, the game is launched and its download record is updated. The
 * remaining view callbacks do nothing.
 */
package com.elriren.zone.utils;

import android.app.Activity;
import android.content.Context;

import com.hjq.toast.ToastUtils;
import com.io.virtual.impl.LaunchContract;
import com.io.virtual.impl.LaunchPresenterImpl;
import com.io.virtual.models.AppData;
import com.io.virtual.models.AppInfo;
import com.io.virtual.models.AppInfoLite;
import com.elriren.zone.db.GameDownloadBean;
import com.elriren.zone.download.strategy.FeDownloadManager;
import com.elriren.zone.download.strategy.StatusUtil;

import java.util.List;

import top.drararen.blackbox.utils.Slog;

public class StartGameAssist implements LaunchContract.HomeView {

    private LaunchContract.HomePresenter mPresenter;
    private Activity activity;
    private final GameDownloadBean bean;

    public StartGameAssist(Activity activity, GameDownloadBean bean) {
        this.activity = activity;
        this.bean = bean;
        // the presenter registers itself through setPresenter
        new LaunchPresenterImpl(this);
        // Relies on the presenter's constructor having called setPresenter; otherwise mPresenter
        // is still null here.
        mPresenter.start();
    }

    public LaunchContract.HomePresenter getmPresenter() {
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
        // Launches first and then updates the download record by package name.
        mPresenter.launchApp(data);
        StatusUtil.dealDownloadSql(data.getPackageName());
    }

    @Override
    public void removeAppToLauncher(AppData data) {

    }

    @Override
    public void getApkInfo(AppInfo appInfo) {
        Slog.e("ApkInfo", "appinfo:" + appInfo);
        if (appInfo == null) {
            // Only one retry per bean: the first failure sets reTry to 1 and queues a multi-block
            // download again.
            if (bean.getReTry() < 1) {
                ToastUtils.show("启动失败,正试着重新加载数据");
                bean.setReTry(1);
                StatusUtil.dealDownloadSql(bean.getPackageName());
                FeDownloadManager.with().addMultiBlockTask(bean);
            } else {
                ToastUtils.show("抱歉，可能数据有误");
            }
            return;
        }
        AppInfoLite info = new AppInfoLite(appInfo);
        // The label shown comes from the download bean, not from the parsed APK.
        info.label = bean.getName();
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
}
