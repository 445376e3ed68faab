/*
 * Acts as a screenless view for the launch presenter, so a downloaded apk can be installed into
 * the virtual environment without UI. After an install or a failure it steers
 * GoogleServiceManager. It can move on to the next queued package, retry the current one once, or
 * clear the downloading flag.
 */
package com.elriren.zone.utils;

import android.app.Activity;
import android.content.Context;

import com.hjq.toast.ToastUtils;
import com.io.virtual.impl.LaunchContract;
import com.io.virtual.impl.LaunchPresenter2Impl;
import com.io.virtual.models.AppData;
import com.io.virtual.models.AppInfo;
import com.io.virtual.models.AppInfoLite;
import com.elriren.zone.db.BaseDownloadBean;
import com.elriren.zone.download.strategy.StatusUtil;

import java.util.List;

public class GooglePluginPreInstallAssist implements LaunchContract.HomeView {
    private Activity activity;
    private final BaseDownloadBean bean;
    private LaunchContract.HomePresenter mPresenter;

    public GooglePluginPreInstallAssist(Activity activity, BaseDownloadBean bean) {
        this.activity = activity;
        this.bean = bean;
        // mPresenter is assigned only through setPresenter, so the start() call on the next line
        // relies on this constructor having called it.
        new LaunchPresenter2Impl(this);
        mPresenter.start();
    }

    public LaunchContract.HomePresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void showPermissionDialog() {

    }

    @Override
    public void showOverlayPermissionDialog() {

    }

    /**
     * reTryDown(false) reports the current entry as finished and starts the next queued one.
     */
    @Override
    public void addAppToLauncher(AppData data) {
        //安装完成，继续下载下一个
        GoogleServiceManager.get().reTryDown(false);
    }

    @Override
    public void removeAppToLauncher(AppData data) {

    }

    @Override
    public void getApkInfo(AppInfo appInfo) {
        // The retry count on the download bean allows one retry. The first time, it clears the
        // download record, marks both beans as retried and downloads the current entry again;
        // reTryDown(true) then takes the last file's size back out of progress. A second failure
        // clears the downloading flag and stops.
        if (appInfo == null) {
            //只重试一次
            if(bean.getReTryCount() < 1) {
                ToastUtils.show("启动失败,正试着重新加载数据");
                bean.setReTryCount(1);
                StatusUtil.dealDownloadSql(bean.getPackageName());
                GoogleServiceManager.get().getGoogleInfoBean().setReRetryCount(1);
                GoogleServiceManager.get().downFile(GoogleServiceManager.get().getGoogleInfoBean(),activity);
                GoogleServiceManager.get().reTryDown(true);
            } else {
                GoogleServiceManager.get().setDownloading(false);
                ToastUtils.show("抱歉，可能数据有误");
            }
            return;
        }

        AppInfoLite info = new AppInfoLite(appInfo);
        info.label = "";
        // The label is blanked before the presenter installs the app; addAppToLauncher then
        // continues the chain.
        mPresenter.addApp(info);//安装应用
    }

    @Override
    public void installedApps(List<AppData> appModels) {

    }

    @Override
    public void loadError(Throwable err) {
        // A load error only clears the downloading flag; no next package is started.
        GoogleServiceManager.get().setDownloading(false);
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

    @Override
    public void setPresenter(LaunchContract.HomePresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * unInstallService builds this class with a null bean, and this method never reads bean.
     */
    public void delApp(AppData data) {
        mPresenter.deleteApp(data);
    }
}
