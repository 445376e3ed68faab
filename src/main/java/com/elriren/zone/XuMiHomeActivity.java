/*
 * Serves as the home screen of the virtual app space, listing cloned apps in a three-column grid
 * and handling adding, deleting, re-downloading, upgrading and starting them. A presenter received
 * through setPresenter performs the app operations and reports back through the HomeView methods.
 * installedApps fills the adapter, appends pending downloads, then processes any clone list
 * carried by the intent. Grid taps, clipboard share links and core broadcasts all write mAppData,
 * and later steps such as startApp, launch64App and onActivityResult act on whatever item it last
 * held. Apps whose bitness differs from the running core go to Black64BitHelper instead of the
 * presenter.
 */
package com.elriren.zone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.activeandroid.query.Select;
import com.blankj.utilcode.util.FileUtils;
import com.fish.entry.FishLoader;
import com.hjq.toast.ToastUtils;
import com.io.virtual.impl.LaunchContract;
import com.io.virtual.impl.LaunchPresenterImpl;
import com.io.virtual.inject.AdPluginUtil;
import com.io.virtual.models.AppData;
import com.io.virtual.models.AppInfo;
import com.io.virtual.models.AppInfoLite;
import com.io.virtual.models.PackageAppData;
import com.io.virtual.repo.AppRepository;
import com.io.virtual.repo.PackageAppDataStorage;
import com.io.virtual.ui.VUiKit;
import com.melrevan.base.utils.LaunchUtil;
import com.melrevan.base.utils.SizeUtil;
import com.melrevan.sw.hover.Translate;
import com.elriren.zone.album.PermissionUtils;
import com.elriren.zone.bean.AdpluginBean;
import com.elriren.zone.bean.XumiHover;
import com.elriren.zone.db.BaseDownloadBean;
import com.elriren.zone.db.GameDownloadBean;
import com.elriren.zone.db.NetWordConfigureDB;
import com.elriren.zone.dialog.DialogUtil;
import com.elriren.zone.download.strategy.DownloadListenerNotify;
import com.elriren.zone.download.strategy.FeDownloadManager;
import com.elriren.zone.download.strategy.StatusUtil;
import com.elriren.zone.http.TCallback;
import com.elriren.zone.http.TCallbackLoading;
import com.elriren.zone.other.BaseParams;
import com.elriren.zone.other.GeneralTypeAdapter;
import com.elriren.zone.other.MyGameManager;
import com.elriren.zone.other.UpdateApkManager;
import com.elriren.zone.utils.AppUtils;
import com.elriren.zone.utils.Black64BitHelper;
import com.elriren.zone.utils.GameStartGTimeManager;
import com.elriren.zone.utils.OkhttpRequestUtil;
import com.elriren.zone.utils.ResultCallback;
import com.elriren.zone.utils.SpUtil;
import com.elriren.zone.utils.ThreadPool;
import com.elriren.zone.utils.TranslatePluginManager;
import com.elriren.zone.utils.multiProcessSp.PreferenceUtil;
import com.elriren.zone.viewmodel.InstalledAppViewModel;
import com.elriren.zone.viewmodel.ViewModelCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import top.drararen.blackbox.BEnvironment;
import top.drararen.blackbox.BlackBoxCore;
import top.drararen.blackbox.server.pm.INotifyInterface;
import top.drararen.blackbox.utils.Slog;
import top.drararen.blackbox.utils.compat.BuildCompat;

import welvizo.djw.com.R;

public class XuMiHomeActivity extends BaseLogicActivity implements LaunchContract.HomeView, PermissionUtils.PermissionGrant {
    @BindView(R.id.img_return)
    ImageView imgReturn;
    @BindView(R.id.tv_menu_item)
    TextView tvMenuItem;
    @BindView(R.id.recyclerview_installed_apps)
    RecyclerView recyclerviewInstalledApps;
    /**
     * Holds mixed item types; installedApps appends the "add app" tile (a PackageAppData with no
     * package name) last, and new entries are inserted at getItemCount() - 1 so they stay before
     * that tile.
     */
    GeneralTypeAdapter mAdapter;
    LaunchContract.HomePresenter mPresenter;
    /**
     * Set by grid taps, clipboard matches and addAppToLauncher's callers; the receiver, startApp,
     * launch64App and onActivityResult all act on it, so it must be set before any of those run.
     */
    AppData mAppData;
    /**
     * Created in showGuide and dismissed from onAppOpened once the core reports the app has
     * opened.
     */
    Dialog mStartWaitingdialog;

    @BindView(com.bravonor.adsdk.R.id.title_bar)
    FrameLayout titleBar;
    @BindView(butterknife.R.id.title)
    TextView title;
    /**
     * Filled by getH5Link; the top-right menu does nothing until mH5Link is non-empty.
     */
    private String mH5Title;
    private String mH5Link;
    /**
     * Double-back-to-exit flag, set on the first back press and reset by a timer task 3000 ms
     * later.
     */
    private boolean isExit;
    private Timer timer;
    private float persent;

    /**
     * Registered in initEvent and unregistered in onDestroy.
     */
    private BlackCore64BitDeleteAppReceiver deleteAppReceiver;
    private boolean state;

    /**
     * Runs on the thread pool, so neither step blocks the UI; it initializes FishLoader and caches
     * the installed app list in VApp.appsList. initEvent calls it only while VApp.appsList is
     * null, so it does not reload a list that is already cached.
     */
    private void loadApps() {
        ThreadPool.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                FishLoader.init(XuMiHomeActivity.this, "YOUR_FISH_APP_KEY", "cl1");
                new AppRepository(XuMiHomeActivity.this).getInstalledApps(mContext).done(appInfoList -> VApp.appsList = appInfoList);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The clipboard check is posted with a 1000 ms delay on the title view, so it runs on the
        // main thread after each resume.
        title.postDelayed(new Runnable() {
            @Override
            public void run() {
                String clipboarStr = AppUtils.getClipboarText(mActivity);
                if (!TextUtils.isEmpty(clipboarStr)) {
                    // Prefixed text is the comma-separated form; any other text is tried as Base64
                    // of the "_&xumi&_"-separated form, and the isNew flag tells ClipboarFun which
                    // separator to use.
                    if (clipboarStr.startsWith("welvizo:")) {
                        ClipboarFun(clipboarStr, false);
                    } else {
                        try {
                            // Text that is not valid Base64 makes decode throw, and the empty
                            // catch drops it silently; decoded text without the prefix is ignored
                            // later by ClipboarFun's own prefix check.
                            String actualStr = new String(Base64.decode(clipboarStr, Base64.NO_WRAP));
                            ClipboarFun(actualStr, true);
                        } catch (Exception e) {

                        }
                    }

                }
            }
        }, 1000);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_xumi_home;
    }

    /**
     * Wires the broadcast receiver, grid, tap handling and core callbacks first, then starts the
     * presenter and network checks, so the callbacks are in place before any result can arrive.
     */
    @Override
    protected void initEvent() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.black.core.delete.app");
        intentFilter.addAction("com.black.core.start.app");
        // The callback gets a package name and user id; a non-negative id is a delete request for
        // that user, and -1000 signals that an app was started.
        deleteAppReceiver = new BlackCore64BitDeleteAppReceiver(new ResultCallback<String>() {
            @Override
            public void onResult(String pkgName, int userId) {
                if (userId >= 0) {
                    // Deletes only when the broadcast matches the currently selected item on both
                    // package and user id.
                    VUiKit.defer().when(() -> {
                        if (mAppData.getPackageName().equals(pkgName) && mAppData.getUserId() == userId) {
                            mPresenter.deleteApp(mAppData);
                        }
                    });
                } else if (userId == -1000) {
                    // Moves the started app to the top: it is removed first so that inserting at
                    // index 0 does not leave a duplicate, and its add time is recorded or updated
                    // for later sorting.
                    if (mAppData != null) {
                        mAppData.addTime = System.currentTimeMillis();
                        mAdapter.removeData(mAppData);
                        mAdapter.addDataToIndex(mAppData, 0);
                        if (GameStartGTimeManager.getInstance().isCloneGame(mAppData)) {
                            GameStartGTimeManager.getInstance().updateAddTime(mAppData);
                        } else {
                            GameStartGTimeManager.getInstance().saveCloneGame(mAppData);
                        }
                    }
                }
            }
        });
        registerReceiver(deleteAppReceiver, intentFilter);

        if (VApp.appsList == null) {
            loadApps();
        }
        setSwipeBackEnable(false);
        timer = new Timer();
        // Download status is set up before the grid is built, because item taps and installedApps
        // read download records.
        StatusUtil.initDownloadState();

        setTitleBarPadding(titleBar);

        title.setText("须弥空间");
        imgReturn.setPadding(SizeUtil.dp2px(19), SizeUtil.dp2px(11), SizeUtil.dp2px(8), SizeUtil.dp2px(9));
        imgReturn.setImageResource(R.mipmap.xumi_setting);
        tvMenuItem.setText("一键汉化？");
        tvMenuItem.setVisibility(View.VISIBLE);

        // Three columns; setRecycleChildrenOnDetach lets detached children be recycled.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        gridLayoutManager.setRecycleChildrenOnDetach(true);
        recyclerviewInstalledApps.setLayoutManager(gridLayoutManager);
        mAdapter = new GeneralTypeAdapter();
        // Branches on the tapped item: in uninstall mode, status 0 asks to delete and any other
        // status asks to re-download; outside it, an empty package is the add tile, status 1 is a
        // pending download, and anything else starts the launch flow.
        mAdapter.register(AppData.class, new InstalledAppViewModel(new ViewModelCallback<AppData>() {
            @Override
            public void onCallback(AppData data) {
                mAppData = data;
                if (data.isUninstall) {
                    if (data.status == 0) {
                        String tips = "您确定要删除《" + data.getName() + "》吗？";
                        DialogUtil.showLocalCloneGameDelConfirmDialog(mActivity, data, tips, new ResultCallback() {
                            @Override
                            public void onResult(Object o, int backCode) {
                                if (backCode == 200) {
                                    mPresenter.deleteApp(data);
                                }
                            }
                        });
                    } else {
                        String tips = "是否重新下载《" + data.getName() + "》?";
                        // Uninstall mode is cleared before the dialog appears, so the item leaves
                        // that mode whether or not the user confirms.
                        data.isUninstall = false;

                        DialogUtil.showLocalCloneGameDelConfirmDialog(mActivity, data, tips, new ResultCallback() {
                            @Override
                            public void onResult(Object o, int backCode) {
                                if (backCode == 200) {
                                    // All download rows are loaded and scanned linearly; only the
                                    // first row whose package matches is queued again, after
                                    // dealDownloadSql has run on that package.
                                    List<GameDownloadBean> downloadBeans = new Select().from(GameDownloadBean.class).execute();
                                    StatusUtil.dealDownloadSql(data.getPackageName());
                                    if (downloadBeans != null) {
                                        for (GameDownloadBean fileBean : downloadBeans) {
                                            if (fileBean.getPackageName().equals(data.getPackageName())) {
                                                FeDownloadManager.with().addFileTask(fileBean);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        });

                    }
                } else {
                    if (TextUtils.isEmpty(data.getPackageName())) {//添加应用
                        Intent intent = new Intent(mActivity, XuMiLocalAppListActivity.class);
                        // Passes the package names already in the grid, skipping the add tile's
                        // empty one; the chosen apps come back in onActivityResult with request
                        // 111 and result 222.
                        ArrayList<String> array = new ArrayList<>(mAdapter.getItemCount());
                        List<?> items = mAdapter.getItems();
                        for (Object info : items) {
                            if (info instanceof AppData && !TextUtils.isEmpty(((AppData) info).getPackageName())) {
                                array.add(((AppData) info).getPackageName());
                            }
                        }
                        intent.putStringArrayListExtra("installedlist", array);
                        startActivityForResult(intent, 111);
                    } else {//点击游戏
                        // Status 1 is a placeholder for a download: with no APK path the stored
                        // download is resumed, otherwise the downloaded APK is read through
                        // getInstallApkInfo, whose result arrives in getApkInfo.
                        if (data.status == 1) {
                            if (TextUtils.isEmpty(data.apkPath)) {
                                List<GameDownloadBean> downloadBeans = new Select().from(GameDownloadBean.class).execute();
                                if (downloadBeans != null) {
                                    for (GameDownloadBean fileBean : downloadBeans) {
                                        if (fileBean.getPackageName().equals(data.getPackageName())) {
                                            FeDownloadManager.with().addFileTask(fileBean);
                                            break;
                                        }
                                    }
                                }
                            } else {
                                mPresenter.getInstallApkInfo(data.apkPath);
                            }
                        } else {
                            // When the core has no base APK directory for the package, the
                            // host-installed version is compared with the clone's; if the host has
                            // a higher version code, a toast asks for a restart and the launch
                            // stops. A missing host package is only logged, and the launch
                            // continues.
                            File baseApkDir = BEnvironment.getBaseApkDir(data.getPackageName());
                            if (!baseApkDir.exists()) {
                                try {
                                    PackageInfo pkg = getPackageManager().getPackageInfo(data.getPackageName(), PackageManager.GET_META_DATA);
                                    if (pkg != null) {
                                        if (pkg.versionCode > data.getVersionCode()) {
                                            ToastUtils.show("《" + data.getName() + "》应用升级，请重启须弥！");
                                            return;
                                        }
                                    }
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The launch goes through getHoverConfig, which stores per-app flags
                            // before showing the start dialog.
                            getHoverConfig(data);

                        }
                    }
                }
            }
        }));
        recyclerviewInstalledApps.setAdapter(mAdapter);
        // Binder callback, which can run off the main thread, so the wait dialog is dismissed
        // through runOnUiThread.
        INotifyInterface.Stub appStartListener = new INotifyInterface.Stub() {
            @Override
            public void onAppOpened(String packageName) throws RemoteException {
                if (mStartWaitingdialog != null) {
                    mActivity.runOnUiThread(() -> {
                        mStartWaitingdialog.dismiss();
                    });
                }

            }
        };
        // A request to open translation launches the translate package inside the core only when
        // both the plugin file and its package data exist, and a request to close it kills that
        // package; if either is missing, the plugin is requested again with a visible tip.
        Translate.Stub translate = new Translate.Stub() {
            @Override
            public void translate(boolean isOpen) throws RemoteException {
                String pluginPath = TranslatePluginManager.get().getPluginPath();
                PackageAppData appData = PackageAppDataStorage.get().acquire(TranslatePluginManager.TRANSLATE_PACKAGE);
                if (FileUtils.isFileExists(pluginPath) && appData != null) {
                    if (isOpen) {
                        mPresenter.launchApp(appData);
                    } else {
                        BlackBoxCore.get().killProgress(TranslatePluginManager.TRANSLATE_PACKAGE, 0);
                    }
                } else {
                    checkTranslate(true);
                }
            }

            @Override
            public void exitBlackbox() throws RemoteException {
                BlackBoxCore.get().killProgress(TranslatePluginManager.TRANSLATE_PACKAGE, 0);
            }
        };
        // Both callbacks are registered with the core before the presenter starts, so launches
        // made by the presenter can report back.
        BlackBoxCore.get().setUiCallback(appStartListener);
        BlackBoxCore.get().setTranslate(translate);
        new LaunchPresenterImpl(this).start();
        getH5Link();
        checkUpade();
        checkTranslate(false);
    }

    /**
     * showTip is false for the silent check at startup and true when translation was requested but
     * the plugin was missing.
     */
    private void checkTranslate(boolean showTip) {
        TranslatePluginManager.get().request(mActivity, showTip);
    }

    /**
     * Sends an empty parameter map; a response missing "title" or "link" throws in the parser and
     * the exception is swallowed, so fields that were not reached keep their previous values (null
     * at first).
     */
    private void getH5Link() {
        Map<String, Object> paramsMap = new HashMap<>();
        OkhttpRequestUtil.get(mActivity, ServiceInterface.sys_d, paramsMap, new TCallback<String>(mActivity, String.class) {
            @Override
            public void onSuccess(String result, int callbackCode) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    mH5Title = jsonObject.getString("title");
                    mH5Link = jsonObject.getString("link");
                } catch (Exception e) {

                }
            }

            @Override
            public void onNoData(int callbackCode, String message) {

            }

            @Override
            public void onFaild(int callbackCode, String message) {

            }
        });
    }

    /**
     * Fetches the ad plugin information first, then runs the app update check with the flag false.
     */
    private void checkUpade() {
        loadPlugInfo();
        new UpdateApkManager(this).checkoutUpdate(false);
    }

    /**
     * The list comes from XuMiLocalAppListActivity's result or from the launch intent; the
     * activity's own intent is cleared after the list is read.
     */
    private void getIntentData(Intent intent) {
        ArrayList<AppInfoLite> dataList = intent.getParcelableArrayListExtra("cloneList");
        setIntent(null);
        if (dataList != null) {
            for (AppInfoLite info : dataList) {
                // The OBB path is the shared obb parent directory plus the package, for example
                // getObbDir() of ".../Android/obb/own.pkg" gives ".../Android/obb/a.b.c" for
                // package a.b.c.
                String obbPath = getObbDir().getParentFile() + File.separator + info.packageName;
                File obbFile = new File(obbPath);
                PackageAppData packageAppData = PackageAppDataStorage.get().acquire(info.packageName);
                // A game with OBB data that the core already holds cannot be added a second time,
                // so only a tip is shown; every other app goes to the presenter.
                if (obbFile.exists() && obbFile.isDirectory() && packageAppData != null) {//游戏含有obb数据，且游戏已存在黑核侧
                    DialogUtil.showPermissionTipDialog(this, "抱歉，《" + info.label + "》游戏不支持多个分身。", new ResultCallback() {
                        @Override
                        public void onResult(Object o, int backCode) {

                        }
                    });
                } else {
                    mPresenter.addApp(info);
                }
            }
        }
    }

    /**
     * Last bean built from a clipboard link; onPermissionSuccessed queues it again once storage
     * permission is granted.
     */
    private GameDownloadBean gameDownloadBean;

    /**
     * Field 0 is the prefix, then URL, title, package, icon and an optional version code; for
     * example "welvizo:,U,Game,a.b.c,I,12" gives package "a.b.c" and version 12, and fewer than
     * five fields are ignored.
     */
    private void ClipboarFun(String clipboarText, boolean isNew) {
        Slog.i("888888", "clipboarText:" + clipboarText);
        // Read before the dialog appears, because any answer in ComfirmLoadDialog sets first_clip
        // to false.
        boolean firstUse = SpUtil.getInstance().getBooleanValue("first_clip", true);
        if (!TextUtils.isEmpty(clipboarText) && clipboarText.startsWith("welvizo:")) {
            String[] split;
            if (isNew) {
                split = clipboarText.split("_&xumi&_");
            } else {
                split = clipboarText.split(",");
            }
            // url, name, package and icon are required
            if (split.length < 5) {
                return;
            }
            String downloadUrl = split[1];
            String downloadTitle = split[2];
            String pkgName = split[3];
            String icon = split[4];
            // Stays 0 when the sixth field is missing or not a number, and 0 skips the upgrade
            // comparison below.
            long versionCode = 0;
            if (split.length >= 6) {
                try {
                    Slog.i("888888", "split[5]:" + split[5]);
                    versionCode = Long.parseLong(split[5]);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            Slog.i("888888", "versioncode:" + versionCode);
            // The clipboard is cleared so the same link is not handled again on the next onResume.
            AppUtils.clearPrimaryClip(mActivity);

            boolean isExist = false;
            List<?> items = mAdapter.getItems();
            // Only installed placeholder-type items (PackageAppData with status 0) are matched,
            // and the loop stops at the first match, which also becomes mAppData.
            for (Object item : items) {
                if (item instanceof PackageAppData) {
                    PackageAppData appData = (PackageAppData) item;
                    if (!TextUtils.isEmpty(pkgName) && pkgName.equals(appData.packageName) && appData.status == 0) {
                        mAppData = appData;
                        isExist = true;
                        Slog.i("888888", "oline versioncode:" + versionCode + "-----" + appData.versionCode + "----is64bit:" + appData.is64bit);
                        // An upgrade is offered only when a version was given, it differs from the
                        // clone's, and the clone is 64-bit or the core holds its base APK;
                        // otherwise the existing clone is started.
                        if (versionCode != 0 && versionCode != appData.versionCode && (appData.is64bit || BEnvironment.getBaseApkDir(pkgName).exists())) {
                            //提示升级应用
                            gameDownloadBean = new GameDownloadBean(downloadUrl, pkgName, icon, downloadTitle, "apk_file");
                            ComfirmLoadDialog(pkgName, gameDownloadBean, "立即升级", firstUse);
                        } else {
                            // Same bitness as the running core uses the normal start dialog; a
                            // mismatch goes through the 64-bit helper.
                            if ((appData.is64bit() && BlackBoxCore.is64Bit()) || (!appData.is64bit() && !BlackBoxCore.is64Bit())) {
                                DialogUtil.showStartGame(XuMiHomeActivity.this, appData, mPresenter);
                            } else {
                                launch64App();
                            }
                        }
                        break;
                    }
                }
            }
            if (!isExist) {
                gameDownloadBean = new GameDownloadBean(downloadUrl, pkgName, icon, downloadTitle, "apk_file");
                ComfirmLoadDialog(pkgName, gameDownloadBean, "立即启动", firstUse);
            }
        }

    }

    /**
     * Result 400 opens the local app list with isFirstClone, but only on the first clipboard use;
     * result 200 either upgrades, downloads or clones from the host install.
     */
    private void ComfirmLoadDialog(String pkgName, GameDownloadBean gameDownloadBean, String tips, boolean firstUse) {
        DialogUtil.startGameConfirmLoadDialog(XuMiHomeActivity.this, gameDownloadBean, tips, new ResultCallback<GameDownloadBean>() {
            @Override
            public void onResult(GameDownloadBean bean, int backCode) {
                SpUtil.getInstance().setBooleanValue("first_clip", false);
                if (backCode == 400) {//返回本地已安装应用
                    if (firstUse) {
                        Intent intent = new Intent(XuMiHomeActivity.this, XuMiLocalAppListActivity.class);
                        intent.putExtra("isFirstClone", true);
                        startActivity(intent);

                    }

                } else if (backCode == 200) {
                    PackageInfo packageInfo = null;
                    try {
                        packageInfo = getPackageManager().getPackageInfo(pkgName, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // For an upgrade, the matching grid item is replaced at the same index by a
                    // status-1 placeholder and the new APK is queued; the return skips the install
                    // and download path below.
                    if ("立即升级".equals(tips)) {
                        List<?> items = mAdapter.getItems();
                        for (int i = 0; i < items.size(); i++) {
                            Object item = items.get(i);
                            if (item instanceof PackageAppData) {
                                if (pkgName.equals(((PackageAppData) item).packageName)) {
                                    BlackBoxCore.get().updatePackageData(pkgName, 0);

                                    PackageAppData appBean = new PackageAppData();
                                    appBean.iconUrl = bean.getIcon();
                                    appBean.packageName = bean.getPackageName();
                                    appBean.status = 1;
                                    appBean.name = bean.getName();
                                    mAdapter.removeData(item);
                                    mAdapter.addDataToIndex(appBean, i);
                                    BlackBoxCore.get().updatePackageData(pkgName, 0);
                                    FeDownloadManager.with().addFileTask(bean);
                                    bean.save();
                                    return;
                                }
                            }
                        }
                    }
                    // With no host install, the APK is downloaded; storage permission is requested
                    // if needed, and the download is queued in any case.
                    if (packageInfo == null) {
                        if (!PermissionUtils.checkSelfPermission(mActivity, PermissionUtils.CODE_WRITE_EXTERNAL_STORAGE)) {
                            PermissionUtils.requestPermission(mActivity, PermissionUtils.CODE_WRITE_EXTERNAL_STORAGE, XuMiHomeActivity.this, true);
                        }
                        // A placeholder is added only when no download row exists and no grid item
                        // has the package, which prevents duplicate tiles for a repeated link.
                        GameDownloadBean downloadBean = new Select().from(GameDownloadBean.class).where("pkgName=?", bean.getPackageName()).executeSingle();
                        boolean installed = false;
                        List<?> items = mAdapter.getItems();
                        for (Object item : items) {
                            if (item instanceof AppData) {
                                String packageName = ((AppData) item).getPackageName();
                                if (!TextUtils.isEmpty(packageName) && packageName.equals(bean.getPackageName())) {
                                    installed = true;
                                    break;
                                }
                            }
                        }
                        if (downloadBean == null && !installed) {
                            PackageAppData appBean = new PackageAppData();
                            appBean.iconUrl = bean.getIcon();
                            appBean.packageName = bean.getPackageName();
                            appBean.status = 1;
                            appBean.name = bean.getName();
                            // Inserted just before the add tile, which stays last.
                            mAdapter.addDataToIndex(appBean, mAdapter.getItemCount() - 1);
                        }
                        FeDownloadManager.with().addFileTask(bean);
                        bean.save();
                    } else {
                        // With a host install, an AppInfo in clone mode is built from it and added
                        // through the presenter instead of downloading; publicSourceDir is
                        // preferred, with sourceDir as the fallback.
                        ApplicationInfo ai = packageInfo.applicationInfo;
                        String path;
                        if (ai.publicSourceDir != null) {
                            path = ai.publicSourceDir;
                        } else {
                            path = ai.sourceDir;
                        }
                        AppInfo info = new AppInfo();
                        info.packageName = packageInfo.packageName;
                        info.cloneMode = true;
                        info.path = path;
                        info.version = packageInfo.versionCode;
                        info.icon = ai.loadIcon(getPackageManager());
                        info.name = ai.loadLabel(getPackageManager());
                        info.targetSdkVersion = packageInfo.applicationInfo.targetSdkVersion;
                        info.requestedPermissions = packageInfo.requestedPermissions;
                        mPresenter.addApp(new AppInfoLite(info));
                    }
                }
            }
        });
    }

    /**
     * The left icon opens settings; the menu opens the web page fetched by getH5Link, and does
     * nothing until that link has loaded.
     */
    @OnClick({R.id.img_return, R.id.tv_menu_item})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.img_return:
                LaunchUtil.start(mActivity, XuMiSettingActivity.class);
                break;
            case R.id.tv_menu_item://主页右上角跳转网页
                if (TextUtils.isEmpty(mH5Link)) break;
                Bundle bundle = new Bundle();
                bundle.putInt("type", FunctionActivity.COMMON_WEB);
                bundle.putString("content", mH5Title);
                bundle.putString("url", mH5Link);
                LaunchUtil.start(mActivity, FunctionActivity.class, bundle);
                break;
        }
    }

    /**
     * Both are set by loadPlugInfo, and hoverPluginExists is also set by hoverDownloadListener
     * when the plugin download completes.
     */
    String pluginPkgName;
    private boolean hoverPluginExists;

    /**
     * Asks for the plugin for platform 2 and resets "is_ad_plugin" to false in the multi-process
     * preferences. A local plugin file that parses is compared by version: an older one is deleted
     * and downloaded again, an equal or newer one marks the plugin present. A missing or
     * unparsable file is downloaded.
     */
    private void loadPlugInfo() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("platform", 2);
        OkhttpRequestUtil.get(mActivity, ServiceInterface.getLocalGameAdPlugin, paramsMap, new TCallback<AdpluginBean>(mActivity, AdpluginBean.class) {
            @Override
            public void onSuccess(AdpluginBean result, int callbackCode) {
                pluginPkgName = result.getPkg_name();
                PreferenceUtil.getInstance().putValues("is_ad_plugin", false);
                String adPluginFile = AdPluginUtil.getInstance().getAdPluginFile(mActivity);
                File file = new File(adPluginFile);
                if (file.exists()) {
                    PackageInfo packageArchiveInfo = mActivity.getPackageManager().getPackageArchiveInfo(adPluginFile, PackageManager.GET_ACTIVITIES);
                    if (packageArchiveInfo != null) {
                        StatusUtil.dealDownloadSql(pluginPkgName);
                        long localCode = packageArchiveInfo.versionCode;
                        // On API 28 and later the long version code is read, because the int field
                        // only holds the lower part.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            localCode = packageArchiveInfo.getLongVersionCode();
                        }
                        if (localCode < result.getVersion_code()) {
                            if (file.exists()) {
                                file.delete();
                            }
                            BaseDownloadBean gameBean = new BaseDownloadBean(result.getPlugin_url(), pluginPkgName, "ad_plugin");
                            FeDownloadManager.with().addFileTask(gameBean);
                            // The completion listener is added whenever a download is queued, so
                            // onComplete can mark the plugin present.
                            FeDownloadManager.with().addListenerNotify(hoverDownloadListener);
                        } else {
                            hoverPluginExists = true;
                        }
                        return;
                    }
                }
                BaseDownloadBean gameBean = new BaseDownloadBean(result.getPlugin_url(), pluginPkgName, "ad_plugin");
                FeDownloadManager.with().addFileTask(gameBean);
                FeDownloadManager.with().addListenerNotify(hoverDownloadListener);
            }

            @Override
            public void onNoData(int callbackCode, String message) {

            }

            @Override
            public void onFaild(int callbackCode, String message) {

            }
        });
    }

    /**
     * Requests config for plugin id 2000, the channel and the package, and stores four flags in
     * the multi-process preferences, where 1 maps to true. Success, no data and failure all go on
     * to the same launch choice, so a network error only leaves the flags at their previous
     * values.
     */
    private void getHoverConfig(AppData data) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("plugin_id", 2000);
        paramsMap.put("channel", BaseParams.APP_CHANNEL);
        paramsMap.put("pkg_name", data.getPackageName());
        OkhttpRequestUtil.get(mActivity, ServiceInterface.plugin_pcs, paramsMap, new TCallbackLoading<XumiHover>(mActivity, XumiHover.class, "加载中") {
            @Override
            public void onSuccess(XumiHover result, int callbackCode) {
                PreferenceUtil.getInstance().putValues("isNet", result.ad_remove == 1);
                PreferenceUtil.getInstance().putValues("isValue", result.number_search == 1);
                PreferenceUtil.getInstance().putValues("isFuzzy", result.fuzzy_search == 1);
                PreferenceUtil.getInstance().putValues("isTranslate", result.translate == 1);

                if ((data.is64bit() && BlackBoxCore.is64Bit()) || (!data.is64bit() && !BlackBoxCore.is64Bit())) {
                    DialogUtil.showStartGame(mActivity, data, mPresenter);
                } else {
                    launch64App();
                }
            }

            @Override
            public void onNoData(int callbackCode, String message) {
                if ((data.is64bit() && BlackBoxCore.is64Bit()) || (!data.is64bit() && !BlackBoxCore.is64Bit())) {
                    DialogUtil.showStartGame(mActivity, data, mPresenter);
                } else {
                    launch64App();
                }
            }

            @Override
            public void onFaild(int callbackCode, String message) {
                if ((data.is64bit() && BlackBoxCore.is64Bit()) || (!data.is64bit() && !BlackBoxCore.is64Bit())) {
                    DialogUtil.showStartGame(mActivity, data, mPresenter);
                } else {
                    launch64App();
                }
            }
        });
    }

    /**
     * Requires "arm64-v8a" among the supported 64-bit ABIs. In the background it builds one Bundle
     * per grid app (package and user id, skipping the add tile). On API 24 and later it copies an
     * APK-installed app's APK, and the translate plugin's base APK, into the helper cache when
     * they are not cached yet. An IOException is only logged, and the list is still returned to
     * launch mAppData.
     */
    private void launch64App() {
        if (Build.SUPPORTED_64_BIT_ABIS != null && Build.SUPPORTED_64_BIT_ABIS.length > 0) {
            boolean isbit64 = false;
            for (String s : Build.SUPPORTED_64_BIT_ABIS) {
                if (s.equals("arm64-v8a")) {
                    isbit64 = true;
                    break;
                }
            }
            if (!isbit64) {
                ToastUtils.show("此设备不支持安装纯64位应用");
                return;
            }
            VUiKit.defer().when(() -> {
                ArrayList<Bundle> apps = new ArrayList<>();
                try {
                    List<?> items = mAdapter.getItems();
                    for (Object item : items) {
                        if (item instanceof AppData) {
                            AppData appData = (AppData) item;
                            if (!TextUtils.isEmpty(appData.getPackageName())) {
                                Bundle bundle = new Bundle();
                                bundle.putString("pkgName", appData.getPackageName());
                                bundle.putInt("userId", appData.getUserId());
                                apps.add(bundle);
                            }
                        }
                    }
                    if (BuildCompat.isN()) {
                        if ("apk_install".equals(mAppData.installType)) {
                            if (!Black64BitHelper.apkCachePath(mContext, mAppData.getPackageName()).exists()) {
                                top.drararen.blackbox.utils.FileUtils.copyFile(new File(mAppData.apkPath), Black64BitHelper.apkCachePath(mContext, mAppData.getPackageName()));
                            }
                            File file = Black64BitHelper.apkCachePath(mContext, TranslatePluginManager.TRANSLATE_PACKAGE);
                            File baseApkDir = BEnvironment.getBaseApkDir(TranslatePluginManager.TRANSLATE_PACKAGE);
                            PackageAppData appData = PackageAppDataStorage.get().acquire(TranslatePluginManager.TRANSLATE_PACKAGE);
                            if (appData != null && !file.exists() && baseApkDir.exists()) {
                                top.drararen.blackbox.utils.FileUtils.copyFile(baseApkDir, file);
                            }
                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
                return apps;
            }).done(res -> {
                Black64BitHelper.launchApp(mActivity, mAppData, res, true);
            });
        } else {
            ToastUtils.show("此设备不支持安装纯64位应用");
        }
    }

    /**
     * Only onComplete acts, setting hoverPluginExists when the finished download is the plugin
     * package; the listener is removed in onDestroy.
     */
    DownloadListenerNotify hoverDownloadListener = new DownloadListenerNotify() {
        @Override
        public void onStart() {

        }

        @Override
        public void onDownloading(BaseDownloadBean baseDownloadBean, long downLength, long totalLength) {

        }

        @Override
        public void onDownSpeed(long speed) {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onComplete(BaseDownloadBean baseDownloadBean, String path) {
            if (baseDownloadBean.getPackageName().equals(pluginPkgName)) {
                hoverPluginExists = true;
            }
        }

        @Override
        public void onError(int errorCode, String message) {

        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the download listener, the receiver and the timer, which were all created in
        // initEvent.
        FeDownloadManager.with().removeListenerNotify(hoverDownloadListener);
        unregisterReceiver(deleteAppReceiver);
        timer.cancel();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press is consumed and shows a toast; a second press within 3000 ms exits
        // the whole app through exitApp.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!isExit) {
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        isExit = false;
                    }
                };
                timer.schedule(task, 3000);
                ToastUtils.show("再按一次退出");
                isExit = true;
                return true;
            } else {
                com.blankj.utilcode.util.AppUtils.exitApp();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 111 with result 222 returns chosen apps; 291 starts (result 291) or deletes
        // (result 292) mAppData; 292 returns from the unknown-sources settings and starts the app
        // if permission is now granted.
        if (requestCode == 111 && resultCode == 222) {
            if (data != null) {
                getIntentData(data);
            }
        } else if (requestCode == 291 && resultCode == 291) {
            startApp();
        } else if (requestCode == 291 && resultCode == 292) {//删除游戏
            mPresenter.deleteApp(mAppData);
        } else if (requestCode == 292 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boolean canInstall = mActivity.getPackageManager().canRequestPackageInstalls();
            if (canInstall) {
                startApp();
            }
        }
    }

    /**
     * Wait dialog shown during OBB copying and dismissed in both the fail and done handlers.
     */
    Dialog dialog = null;

    /**
     * Games with an OBB directory need the "install unknown apps" permission on API levels above
     * Q; without it the user is prompted and sent to settings with request 292, whose result calls
     * startApp again. The OBB files are then copied off the main thread, and the launch happens
     * only if copying succeeds.
     */
    private void startApp() {
        if (mAppData == null) return;
        String obbPath = mActivity.getObbDir().getParentFile() + File.separator + mAppData.getPackageName();
        File obbFile = new File(obbPath);
        if (obbFile.exists() && obbFile.isDirectory()) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                boolean canInstall = mActivity.getPackageManager().canRequestPackageInstalls();
                if (!canInstall) {//没有未知安装权限
                    String tips="《" + mAppData.getName() + "》游戏含有数据包添加这游戏，需授权须弥空间“允许安装未知应用”权限，取消授权将添加失败。";
                    DialogUtil.showMessageOKCancel(mActivity, tips, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_NEGATIVE) {//放弃
                                ToastUtils.show("已放弃安装！");
                            } else if (which == DialogInterface.BUTTON_POSITIVE) {//去开启
                                Uri packageURI = Uri.parse("package:" + mActivity.getPackageName());
                                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                mActivity.startActivityForResult(intent, 292);
                            }
                        }
                    });
                    return;
                } else {
                    dialog = DialogUtil.AddAppWaitDialog(mActivity, "资源包准备中...");

                }
            } else {
                dialog = DialogUtil.AddAppWaitDialog(mActivity, "资源包准备中...");
            }

        }
        VUiKit.defer().when(() -> {
            if (obbFile.exists() && obbFile.isDirectory()) {
                String[] list = obbFile.list();
                for (String s : list) {
                    if (s.endsWith(".obb")) {
                        String obbName = obbPath + File.separator + s;
                        // Splitting on the separator keeps only the file name, which is joined to
                        // the virtual OBB directory to form the target.
                        String[] split = obbName.split(File.separator);
                        String target = BEnvironment.getAppVirtualObb(mAppData.getPackageName()) + File.separator + split[split.length - 1];
                        try {
                            File f = BEnvironment.getExternalVirtualRoot();
                            // Needs the OBB size plus 10 MiB free; for example a 500 MiB file
                            // needs 534773760 bytes free (524288000 + 10485760).
                            if (f.getFreeSpace() < new File(obbName).length() + 10 * 1024 * 1024) {
                                throw new IllegalStateException("error: 存储空间不足，资源包拷贝失败");
                            }
                            // Equal lengths skip the copy; a target that does not exist has length
                            // 0, so it is always copied.
                            if (new File(obbName).length() != new File(target).length()) {
                                top.drararen.blackbox.utils.FileUtils.copyFile(new File(obbName), new File(target));
                            }
                        } catch (IOException e) {
                            // Any IllegalStateException reaches fail, which dismisses the dialog
                            // and shows its message, so the launch is skipped.
                            throw new IllegalStateException("error: Game's obb data copy exception");
                        }
                    }
                }
            }
        }).fail(r -> {
            r.printStackTrace();
            if (dialog != null) {
                dialog.dismiss();
            }
            ToastUtils.show(r.getMessage());
        }).done(res -> {
            if (dialog != null) dialog.dismiss();
            // The global "netWork" preference is copied into this package's network row, which is
            // created if missing, before the launch.
            boolean isNet = PreferenceUtil.getInstance().getValues("netWork", false);
            NetWordConfigureDB netWordConfigure = new Select().from(NetWordConfigureDB.class).where("pkgName=?", mAppData.getPackageName()).executeSingle();
            if (netWordConfigure == null) {
                netWordConfigure = new NetWordConfigureDB();
                netWordConfigure.setPkgName(mAppData.getPackageName());
                netWordConfigure.setCloseNetWork(isNet);
                netWordConfigure.save();
            } else {
                netWordConfigure.setCloseNetWork(isNet);
                netWordConfigure.save();
            }
            mAppData.addTime = System.currentTimeMillis();
            mPresenter.launchApp(mAppData);
            // Moves the launched app to index 0 and records its add time, so the sort in
            // installedApps keeps it first.
            mAdapter.removeData(mAppData);
            mAdapter.addDataToIndex(mAppData, 0);
            MyGameManager.getInstance().statisticGameLaunchTimes(XuMiHomeActivity.this, mAppData.getName(), mAppData.getPackageName());

            if (GameStartGTimeManager.getInstance().isCloneGame(mAppData)) {
                GameStartGTimeManager.getInstance().updateAddTime(mAppData);
            } else {
                GameStartGTimeManager.getInstance().saveCloneGame(mAppData);
            }

        });

    }

    /**
     * Shows the same unknown-sources prompt as startApp for games with an OBB directory, but
     * copies nothing and does not launch.
     */
    private void checkObbData(AppData data) {
        String obbPath = mActivity.getObbDir().getParentFile() + File.separator + data.getPackageName();
        File obbFile = new File(obbPath);
        if (obbFile.exists() && obbFile.isDirectory()) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                boolean canInstall = mActivity.getPackageManager().canRequestPackageInstalls();
                if (!canInstall) {//没有未知安装权限
                    String tips =   "《" + data.getName() + "》游戏含有数据包添加这游戏，需授权须弥空间“允许安装未知应用”权限，取消授权将添加失败。";
                    DialogUtil.showMessageOKCancel(mActivity, tips, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_NEGATIVE) {//放弃
                                ToastUtils.show("已放弃安装！");
                            } else if (which == DialogInterface.BUTTON_POSITIVE) {//去开启
                                Uri packageURI = Uri.parse("package:" + mActivity.getPackageName());
                                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                mActivity.startActivityForResult(intent, 292);
                            }
                        }
                    });

                }
            }
        }
    }

    //1. LaunchContract.HomeView
    @Override
    public void showPermissionDialog() {

    }

    @Override
    public void showOverlayPermissionDialog() {

    }

    /**
     * A placeholder with the same package and user id is replaced and its download record cleared;
     * otherwise the app is inserted before the add tile. An app whose bitness differs from the
     * core then has its APK cached (API 24 and later, APK installs only) and is launched through
     * the helper with a null list.
     */
    @Override
    public void addAppToLauncher(AppData data) {
        boolean isContent = false;
        List<?> items = mAdapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof PackageAppData && data.getPackageName().equals(((AppData) item).getPackageName()) && data.getUserId() == ((AppData) item).getUserId()) {
                mAdapter.removeData(item);
                mAdapter.addDataToIndex(data, items.size() - 1);
                StatusUtil.dealDownloadSql(data.getPackageName());
                isContent = true;
                break;
            }
        }
        if (!isContent) {
            mAdapter.addDataToIndex(data, mAdapter.getItemCount() - 1);
        }
        if (data.is64bit() != BlackBoxCore.is64Bit()) {
            VUiKit.defer().when(() -> {
                try {
                    if (BuildCompat.isN()) {
                        if ("apk_install".equals(data.installType)) {
                            top.drararen.blackbox.utils.FileUtils.copyFile(new File(data.apkPath), Black64BitHelper.apkCachePath(mContext, data.getPackageName()));
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }).done(res -> {
                Black64BitHelper.launchApp(mContext, data, null, false);
            });
        }


    }

    @Override
    public void removeAppToLauncher(AppData data) {

        mAdapter.removeData(data);
    }

    /**
     * A null info means reading the APK failed; otherwise the stored data for the package is
     * removed before the app is added again.
     */
    @Override
    public void getApkInfo(AppInfo info) {
        if (info == null) {
            ToastUtils.show("应用安装失败，可到设置页面反馈问题");
        } else {
            PackageAppDataStorage.get().removeAppData(info.packageName);
            mPresenter.addApp(new AppInfoLite(info));
        }
    }

    /**
     * Hides the translate package, or its last occurrence if it appears more than once, then reads
     * stored add times for recorded clone games and sorts newest first. The add tile is appended
     * last, download placeholders are inserted before it, and the intent's clone list is handled
     * only after the grid is filled.
     */
    @Override
    public void installedApps(List<AppData> list) {
        PackageAppData appData = new PackageAppData();
        appData.name = "添加应用";
        int translateIndex = -1;
        for (int i = 0; i < list.size(); i++) {
            AppData app = list.get(i);
            if (app.getPackageName().equals(TranslatePluginManager.TRANSLATE_PACKAGE)) {
                translateIndex = i;
            }

        }
        if (translateIndex > -1) {
            list.remove(translateIndex);
        }
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                AppData app = list.get(i);
                if (GameStartGTimeManager.getInstance().isCloneGame(app)) {
                    GameStartGTimeManager.getInstance().getAddTime(app);
                }
            }

            // Descending by addTime: an app with time 300 comes before one with 100.
            Collections.sort(list, (o1, o2) -> Long.compare(o2.addTime, o1.addTime));
            list.add(appData);
            mAdapter.setDatas(list);
        } else {

            mAdapter.setData(appData);
        }
        List<GameDownloadBean> downloadBeans = new Select().from(GameDownloadBean.class).execute();
        if (downloadBeans != null) {
            for (GameDownloadBean bean : downloadBeans) {
                PackageAppData appBean = new PackageAppData();
                appBean.iconUrl = bean.getIcon();
                appBean.packageName = bean.getPackageName();
                appBean.status = 1;
                appBean.name = bean.getName();
                mAdapter.addDataToIndex(appBean, mAdapter.getItemCount() - 1);
            }
        }

        getIntentData(getIntent());
    }

    @Override
    public void loadError(Throwable err) {

    }

    //启动游戏加载中
    @Override
    public void showGuide(AppData data) {
        // Posted to the main thread, since the dialog needs it; the translate package gets no wait
        // dialog.
        mActivity.runOnUiThread(() -> {
            if (data.getPackageName().equals(TranslatePluginManager.TRANSLATE_PACKAGE)) {
                return;
            }
            mStartWaitingdialog = DialogUtil.showLaunchWaitDialog(mActivity, data);
        });


    }

    @Override
    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void setPresenter(LaunchContract.HomePresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Queues again the last clipboard download bean once storage permission has been granted.
     */
    @Override
    public void onPermissionSuccessed(int code) {
        if (code == PermissionUtils.CODE_WRITE_EXTERNAL_STORAGE) {
            FeDownloadManager.with().addFileTask(gameDownloadBean);
        }
    }

    @Override
    public void onPermissionFailed(int code) {

    }
}
