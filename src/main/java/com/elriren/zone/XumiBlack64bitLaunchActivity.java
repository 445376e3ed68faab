/*
 * Installs and launches apps inside the BlackBox virtual environment from data in the starting
 * intent. Once storage permissions are resolved, whether granted or denied, a LaunchPresenterImpl
 * is started, and setPresenter supplies the mPresenter that every later step uses. installedApps
 * takes the current virtual app list and does three things: it syncs flags into PreferenceUtil,
 * uninstalls virtual apps missing from the host's allAppList, and either shows the start dialog
 * for an up-to-date target or calls installApp to copy and parse the APK. onActivityResult then
 * runs startApp, which copies OBB data, stores the network setting and launches. Binder callbacks
 * registered with BlackBoxCore dismiss the launch wait dialog and drive the translate plugin.
 */
package com.elriren.zone;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.activeandroid.query.Select;
import com.blankj.utilcode.util.FileUtils;
import com.hjq.toast.ToastUtils;
import com.io.virtual.impl.LaunchContract;
import com.io.virtual.impl.LaunchPresenterImpl;
import com.io.virtual.inject.AdPluginUtil;
import com.io.virtual.models.AppData;
import com.io.virtual.models.AppInfo;
import com.io.virtual.models.AppInfoLite;
import com.io.virtual.models.PackageAppData;
import com.io.virtual.repo.PackageAppDataStorage;
import com.io.virtual.ui.VUiKit;
import com.melrevan.sw.hover.Translate;
import com.elriren.zone.album.PermissionUtils;
import com.elriren.zone.db.NetWordConfigureDB;
import com.elriren.zone.dialog.DialogUtil;
import com.elriren.zone.download.strategy.StatusUtil;
import com.elriren.zone.other.Constant;
import com.elriren.zone.other.MyGameManager;
import com.elriren.zone.utils.ThreadPool;
import com.elriren.zone.utils.TranslatePluginManager;
import com.elriren.zone.utils.multiProcessSp.PreferenceUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import top.drararen.blackbox.BEnvironment;
import top.drararen.blackbox.BlackBoxCore;
import top.drararen.blackbox.server.pm.INotifyInterface;
import top.drararen.blackbox.utils.compat.BuildCompat;

import welvizo.djw.com.R;

/*
 * 处理64位的应用启动页面·
 * */
public class XumiBlack64bitLaunchActivity extends BaseLogicActivity implements LaunchContract.HomeView, PermissionUtils.PermissionGrant {

    /**
     * Wait dialog shown by startApp while OBB data is copied. Both the fail and done handlers
     * dismiss it, and it stays null when the game has no OBB directory.
     */
    Dialog dialog = null;
    /**
     * Bound in onCreate by ButterKnife. initEvent hides it, and installApp shows it while the APK
     * is copied.
     */
    @BindView(R.id.dialog_waiting)
    LinearLayout dialogWaiting;
    /**
     * Set only through setPresenter. The translate callback and every deferred handler dereference
     * it, so they rely on the presenter having registered itself.
     */
    private LaunchContract.HomePresenter mPresenter;
    /**
     * App chosen for launching, set by addAppToLauncher or installedApps. startApp returns early
     * while it is null, and onActivityResult reads it for the DELETE_APP broadcast.
     */
    private AppData mAppData;

    /**
     * Created on the UI thread in showGuide and dismissed by onAppOpened once the virtual app
     * reports it has opened.
     */
    private Dialog mStartWaitingdialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_64bit_lauch;
    }

    /**
     * Resets download state, hides the waiting view and starts the presenter, or first asks for
     * permissions. It also registers two callbacks with BlackBoxCore: one for app-open events and
     * one for translate-plugin control.
     */
    @Override
    protected void initEvent() {
        StatusUtil.initDownloadState();
        dialogWaiting.setVisibility(View.GONE);
        // Read and write storage must both already be granted to start at once. Otherwise three
        // permissions, including phone state, are requested, and the permission callbacks start
        // the presenter instead.
        if (PermissionUtils.checkSelfPermission(mActivity, PermissionUtils.CODE_READ_EXTERNAL_STORAGE)
                && PermissionUtils.checkSelfPermission(mActivity, PermissionUtils.CODE_WRITE_EXTERNAL_STORAGE)) {
            new LaunchPresenterImpl(this).start();
        } else {
            PermissionUtils.requestMultiPermissions(mActivity, new int[]{PermissionUtils.CODE_WRITE_EXTERNAL_STORAGE, PermissionUtils.CODE_READ_EXTERNAL_STORAGE, PermissionUtils.CODE_READ_PHONE_STATE}, this, false);
        }

        // The BlackBox UI callback. Its only job is to close the launch wait dialog, if showGuide
        // created one, when a virtual app opens.
        INotifyInterface.Stub appStartListener = new INotifyInterface.Stub() {
            @Override
            public void onAppOpened(String packageName) throws RemoteException {
                if (mStartWaitingdialog != null) {
                    mStartWaitingdialog.dismiss();
                }
            }
        };
        BlackBoxCore.get().setUiCallback(appStartListener);

        // Translate control. If the plugin file is missing or the plugin is not in
        // PackageAppDataStorage, it asks TranslatePluginManager to fetch it. Otherwise isWorking
        // true launches the plugin through the presenter, and false kills its process.
        Translate.Stub translate = new Translate.Stub() {

            @Override
            public void translate(boolean isWorking) throws RemoteException {
                String pluginPath = TranslatePluginManager.get().getPluginPath();
                PackageAppData appData = PackageAppDataStorage.get().acquire(TranslatePluginManager.TRANSLATE_PACKAGE);
                if (!FileUtils.isFileExists(pluginPath) || appData == null) {
                    TranslatePluginManager.get().request(mActivity, true);
                } else {
                    if (isWorking) {
                        mPresenter.launchApp(appData);
                    } else {
                        BlackBoxCore.get().killProgress(TranslatePluginManager.TRANSLATE_PACKAGE,0);
                    }
                }
            }

            @Override
            public void exitBlackbox() throws RemoteException {
                // Exiting kills the plugin, finishes this activity and then kills this whole
                // process, not just the activity.
                BlackBoxCore.get().killProgress(TranslatePluginManager.TRANSLATE_PACKAGE,0);
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        };
        BlackBoxCore.get().setTranslate(translate);

    }

    /**
     * Reads the install extras and, in a deferred task, copies the ad plugin and, for srcFrom
     * "apk_install", the APK. The task yields the File to parse, or null. The done handler then
     * either adds a clone directly or hands the file to getInstallApkInfo.
     */
    private void installApp() {
        final Intent intent = getIntent();
        int usrID = intent.getIntExtra("userId", 0);
        long versionCode = intent.getLongExtra("verCode", 0);
        String pkgName = intent.getStringExtra("pkgName");
        String srcFrom = intent.getStringExtra("srcFrom");
        String apkPath = intent.getStringExtra("apkPath");
        String adPluginPath = intent.getStringExtra("pluginPath");
        // 如果pkgName 已存在且不同时，更新，如果pkgName不存在，安装新应用
        dialogWaiting.setVisibility(View.VISIBLE);

        VUiKit.defer().when(() -> {
            try {
                File baseApkDir = null;
                // On isN() devices, files arrive as content URIs in the intent's data and clip
                // data. On older devices they arrive as plain paths in the apkPath and pluginPath
                // extras.
                if (BuildCompat.isN()) {
                    Uri uri = intent.getData();
                    ClipData clipData = intent.getClipData();
                    // baseApkDir is returned on this branch even when no APK was copied into it,
                    // for example for clone installs.
                    baseApkDir = BEnvironment.getBaseApkDir(pkgName);
                    if (clipData != null) {
                        // Clip item 0 always holds the ad plugin. installedApps reads item 1 for
                        // the translate plugin.
                        ClipData.Item item = clipData.getItemAt(0);
                        Uri adPlugin = item.getUri();
                        if (adPlugin != null) {
                            top.drararen.blackbox.utils.FileUtils.copyFile(getContentResolver(), adPlugin, new File(AdPluginUtil.getInstance().getAdPluginFile(mContext)));
                        }
                    }
                    if (uri != null && srcFrom.equals("apk_install")) {
                        top.drararen.blackbox.utils.FileUtils.copyFile(getContentResolver(), uri, baseApkDir);
                    }
                } else {
                    top.drararen.blackbox.utils.FileUtils.copyFile(new File(adPluginPath), new File(AdPluginUtil.getInstance().getAdPluginFile(mContext)));
                    if (srcFrom.equals("apk_install")) {
                        File file = new File(apkPath);
                        if (file.exists()) {
                            baseApkDir = file;
                        } else {
                            // A missing APK file returns null. For "apk_install" the done handler
                            // then toasts and finishes.
                            return null;
                        }
                    }
                }
                return baseApkDir;
            } catch (IOException e) {
                e.printStackTrace();
                // A copy failure is fatal only for "apk_install": the exception reaches fail,
                // which toasts its message and finishes. For other sources it is only logged and
                // null is returned.
                if ("apk_install".equals(srcFrom)) {
                    throw new IllegalStateException("apk文件拷贝失败：" + e.getMessage(), e);
                }
            }
            return null;
        }).fail(e -> {
            e.printStackTrace();
            ToastUtils.show(e.getMessage());
            finish();
        }).done(res -> {
            // Clone installs build the AppInfo straight from the extras, with cloneMode true and
            // path set to apkPath, and skip APK parsing. Every other source needs a non-null file,
            // which getInstallApkInfo parses.
            if ("clone_install".equals(srcFrom)) {
                AppInfo appInfo = new AppInfo();
                appInfo.packageName = pkgName;
                appInfo.path = apkPath;
                appInfo.cloneMode = true;
                appInfo.userID = usrID;
                appInfo.version = versionCode;
                AppInfoLite appInfoLite = new AppInfoLite(appInfo);
                mPresenter.addApp(appInfoLite);
            } else {
                if (res == null) {
                    ToastUtils.show("apk文件不存在，启动应用失败！");
                    finish();
                } else {
                    dialogWaiting.setVisibility(View.GONE);
                    mPresenter.getInstallApkInfo(res.getAbsolutePath());
                }
            }
        });

    }

    @Override
    public void showPermissionDialog() {

    }

    @Override
    public void showOverlayPermissionDialog() {

    }

    /**
     * The translate plugin package is ignored so that installing the plugin never opens the start
     * dialog. Any other app becomes mAppData and gets the start dialog.
     */
    @Override
    public void addAppToLauncher(AppData model) {
        if (model.getPackageName().equals(TranslatePluginManager.TRANSLATE_PACKAGE))
            return;
        this.mAppData = model;
        DialogUtil.showStartGame(mActivity, model, mPresenter);
    }

    @Override
    public void removeAppToLauncher(AppData model) {

    }

    /**
     * Takes a parsed AppInfo, overrides its userID with the intent's userId (default 0) and adds
     * it. A null model only toasts, and the activity stays open.
     */
    @Override
    public void getApkInfo(AppInfo model) {
        if (model != null) {
            final Intent intent = getIntent();
            int usrID = intent.getIntExtra("userId", 0);
            model.userID = usrID;
            AppInfoLite appInfoLite = new AppInfoLite(model);
            mPresenter.addApp(appInfoLite);
        } else {
            ToastUtils.show("安装包解析出错，启动失败！");
        }
    }

    /**
     * Copies the four feature flags into PreferenceUtil under their extra names, each defaulting
     * to false. It then reconciles the virtual app list with the host's allAppList and decides
     * whether the target package/user needs installing, updating or just launching.
     */
    @Override
    public void installedApps(List<AppData> list) {

        final Intent intent = getIntent();
        String pkgName = intent.getStringExtra("pkgName");
        int usrID = intent.getIntExtra("userId", 0);
        long versionCode = intent.getLongExtra("verCode", 0);
        String transPath = intent.getStringExtra("translatePath");
        ArrayList<Bundle> allAppList = intent.getParcelableArrayListExtra("allAppList");

        boolean isNet = intent.getBooleanExtra("isNet", false);
        boolean isValue = intent.getBooleanExtra("isValue", false);
        boolean isFuzzy = intent.getBooleanExtra("isFuzzy", false);
        boolean isTranslate = intent.getBooleanExtra("isTranslate", false);
        PreferenceUtil.getInstance().putValues("isNet", isNet);
        PreferenceUtil.getInstance().putValues("isValue", isValue);
        PreferenceUtil.getInstance().putValues("isFuzzy", isFuzzy);
        PreferenceUtil.getInstance().putValues("isTranslate", isTranslate);

        PackageAppData appData = PackageAppDataStorage.get().acquire(TranslatePluginManager.TRANSLATE_PACKAGE);
        // The translate plugin is installed only when isTranslate is set and the plugin is absent.
        // On isN() devices the source is clip item 1, and on older ones the translatePath extra.
        // If neither is present, TranslatePluginManager.request fetches it. Errors on the
        // ThreadPool are only logged.
        if (isTranslate && appData == null) {
            ThreadPool.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (BuildCompat.isN()) {
                            ClipData clipData = intent.getClipData();
                            if (clipData != null && clipData.getItemCount() > 1) {
                                ClipData.Item item = clipData.getItemAt(1);
                                Uri uri = item.getUri();
                                if (uri != null) {
                                    String pluginPath = TranslatePluginManager.get().getPluginPath();
                                    top.drararen.blackbox.utils.FileUtils.copyFile(getContentResolver(), uri, new File(pluginPath));
                                    mPresenter.getInstallApkInfo(pluginPath);
                                }
                            } else {
                                TranslatePluginManager.get().request(mContext, false);
                            }
                        } else {
                            if (!TextUtils.isEmpty(transPath)) {
                                String pluginPath = TranslatePluginManager.get().getPluginPath();
                                top.drararen.blackbox.utils.FileUtils.copyFile(transPath, pluginPath);
                                mPresenter.getInstallApkInfo(transPath);
                            } else {
                                TranslatePluginManager.get().request(mContext, false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // Becomes true only when a virtual app matches both the pkgName and userId extras.
        // Otherwise installApp runs after the loop.
        boolean isExist = false;
        for (int i = 0; list != null && i < list.size(); i++) {
            AppData model = list.get(i);
            // 不在宿主应用列表中的应用将被卸载
            boolean isUnistall = true;
            if (allAppList != null) {
                for (Bundle appBundle : allAppList) {
                    String oPkgName = appBundle.getString("pkgName");
                    int oUsrID = appBundle.getInt("userId");
                    if (model.getPackageName().equals(oPkgName) && (oUsrID == model.getUserId())) {
                        isUnistall = false;
                        break;
                    }
                }
            }
            if (isUnistall) {
                // The uninstall runs deferred, and the translate plugin and com.huawei.hwid are
                // always exempt.
                VUiKit.defer().when(() -> {
                    if (TranslatePluginManager.TRANSLATE_PACKAGE.equals(model.getPackageName()))
                        return;
                    if ("com.huawei.hwid".equals(model.getPackageName()))
                        return;
                    BlackBoxCore.get().uninstallPackageAsUser(model.getPackageName(), model.getUserId());
                });
            }

            if ((model.getPackageName().equals(pkgName)) && (usrID == model.getUserId())) {
                isExist = true;
                // A version mismatch reinstalls through installApp. For example, installed 10
                // against extra 11, or a missing verCode extra, which reads as 0. Equal versions
                // refresh the ad plugin in the background and go straight to the start dialog.
                if (versionCode != model.getVersionCode()) {
                    installApp();//安装
                } else {
                    // Mirrors installApp's ad plugin copy: clip item 0 on isN() devices, the
                    // pluginPath extra otherwise. Failures are only logged and do not block the
                    // launch.
                    ThreadPool.getInstance().addTask(new Runnable() {
                        @Override
                        public void run() {
                            if (BuildCompat.isN()) {
                                Intent intent = getIntent();
                                ClipData clipData = intent.getClipData();
                                if (clipData == null) {
                                    return;
                                }
                                ClipData.Item item = clipData.getItemAt(0);
                                Uri uri = item.getUri();
                                if (uri != null) {
                                    try {
                                        top.drararen.blackbox.utils.FileUtils.copyFile(getContentResolver(), uri, new File(AdPluginUtil.getInstance().getAdPluginFile(mContext)));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                try {
                                    String adPluginPath = getIntent().getStringExtra("pluginPath");
                                    top.drararen.blackbox.utils.FileUtils.copyFile(new File(adPluginPath), new File(AdPluginUtil.getInstance().getAdPluginFile(mContext)));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    });
                    this.mAppData = model; //安装过则启动
                    DialogUtil.showStartGame(mActivity, model, mPresenter);
                }
            }
        }

        if (!isExist) {
            installApp();//安装
        }
    }

    @Override
    public void loadError(Throwable err) {

    }

    /**
     * Creates the launch wait dialog on the UI thread, skipping the translate plugin. onAppOpened
     * dismisses it.
     */
    @Override
    public void showGuide(AppData model) {
        mActivity.runOnUiThread(() -> {
            if (model.getPackageName().equals(TranslatePluginManager.TRANSLATE_PACKAGE))
                return;
            mStartWaitingdialog = DialogUtil.showLaunchWaitDialog(mActivity, model);
        });
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setPresenter(LaunchContract.HomePresenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * Only a CODE_MULTI_PERMISSION success starts the presenter. onPermissionFailed starts it too,
     * so denying permissions never blocks launching.
     */
    @Override
    public void onPermissionSuccessed(int requestCode) {
        if (requestCode == PermissionUtils.CODE_MULTI_PERMISSION) {
            new LaunchPresenterImpl(this).start();
        }
    }

    @Override
    public void onPermissionFailed(int requestCode) {
        new LaunchPresenterImpl(this).start();
    }

    /**
     * 授权回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, this);
    }

    /**
     * With request code 291, result 291 starts the app, while results 292 and 293 end the process;
     * 292 first broadcasts DELETE_APP for mAppData's package and user. Request code 292 comes back
     * from the unknown-sources settings screen, and on Q or later it retries startApp if installs
     * are now allowed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 291 && resultCode == 291) {
            startApp();
        }

        // && binds tighter than ||, so this reads as request 291 with result 293, or request 291
        // with result 292.
        if (requestCode == 291 && resultCode == 293
                || requestCode == 291 && resultCode == 292) {
            if (resultCode == 292) {
                sendBroadcast(new Intent(Constant.DELETE_APP).putExtra("packageName", mAppData.getPackageName()).putExtra("userID", mAppData.getUserId()));
            }
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }


        if (requestCode == 292 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boolean canInstall = mActivity.getPackageManager().canRequestPackageInstalls();
            if (canInstall) {
                startApp();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills dialogWaiting through XumiBlack64bitLaunchActivity_ViewBinding.
        ButterKnife.bind(this);
    }

    /**
     * Looks for the host's OBB folder for mAppData. Above Q, an existing folder needs the
     * install-unknown-apps permission: without it, a prompt is shown and the method returns, and
     * the positive button opens settings with request 292. The OBB files are then copied in the
     * background before the network setting is saved and the app is launched.
     */
    private void startApp() {
        if (mAppData == null) {
            return;
        }
        // Example: if getObbDir() is /sdcard/Android/obb/host.pkg, its parent plus mAppData's
        // package gives /sdcard/Android/obb/com.game.
        String obbPath = mActivity.getObbDir().getParentFile() + File.separator + mAppData.getPackageName();
        File obbDir = new File(obbPath);
        //  判断 /sdcard/Android/obb/< package-name > 是否存在，存在就复制到虚拟机，
        if (obbDir.exists() && obbDir.isDirectory()) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                boolean canInstall = mActivity.getPackageManager().canRequestPackageInstalls();
                if (canInstall) {
                    dialog = DialogUtil.AddAppWaitDialog(mActivity, "资源包准备中...");
                } else {
                    String msg = "《" + mAppData.getName() + "》" + "游戏含有数据包添加这游戏，需授权须弥空间“允许安装未知应用”权限，取消授权将添加失败。";
                    DialogUtil.showMessageOKCancel(mActivity, msg, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_NEGATIVE) {
                                ToastUtils.show("已放弃安装！");
                            } else if (which == DialogInterface.BUTTON_POSITIVE) {
                                String packageName = mActivity.getPackageName();
                                Uri packageURI = Uri.parse("package:" + packageName);
                                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                mActivity.startActivityForResult(intent, 292);
                            }
                        }
                    });
                    return;
                }
            } else {
                dialog = DialogUtil.AddAppWaitDialog(mActivity, "资源包准备中...");
            }
        }

        // Runs even when there is no OBB folder, doing nothing then, so the launch always goes
        // through the done handler.
        VUiKit.defer().when(() -> {
            if (obbDir.exists() && obbDir.isDirectory()) {
                String[] gameObb = obbDir.list();
                for (String name : gameObb) {
                    if (name.endsWith(".obb")) {
                        String obb = obbPath + File.separator + name;
                        // The last element of the split is just the file name. The target is the
                        // virtual OBB directory plus that name.
                        String[] split = obb.split(File.separator);
                        String target = BEnvironment.getAppVirtualObb(mAppData.getPackageName()) + File.separator + split[split.length - 1];
                        try {
                            File externalVirtualRoot = BEnvironment.getExternalVirtualRoot();
                            long freeSpace = externalVirtualRoot.getFreeSpace();
                            // Needs the file size plus 10 MiB (10485760 bytes) free. For example,
                            // a 500 MiB OBB needs 510 MiB free under the external virtual root.
                            if (freeSpace < new File(obb).length() + 10 * 1024 * 1024) {
                                throw new IllegalStateException("error: 存储空间不足，资源包拷贝失败");
                            }
                            File obbFile = new File(obb);
                            File virtualObbFile = new File(target);
                            // Compares only lengths. A missing target reads as length 0, so it is
                            // copied unless the source is empty.
                            if (obbFile.length() != virtualObbFile.length()) {
                                top.drararen.blackbox.utils.FileUtils.copyFile(obbFile, virtualObbFile);
                            }
                        } catch (IOException e) {
                            // Any copy IOException becomes a fixed-message IllegalStateException.
                            // fail shows that message, and the app is not launched.
                            throw new IllegalStateException("error: Game's obb data copy exception");
                        }
                    }
                }
            }
        }).fail(e -> {
            e.printStackTrace();
            if (dialog != null) {
                dialog.dismiss();
            }
            ToastUtils.show(e.getMessage());
        }).done(res -> {
            if (dialog != null) {
                dialog.dismiss();
            }
            // Upserts the per-package NetWordConfigureDB row with the "netWork" preference,
            // default false, before launching, broadcasting X64_START_APP and recording launch
            // statistics.
            boolean netWork = PreferenceUtil.getInstance().getValues("netWork", false);
            NetWordConfigureDB netWordConfigure = new Select().from(NetWordConfigureDB.class).where("pkgName=?", mAppData.getPackageName()).executeSingle();
            if (null == netWordConfigure) {
                NetWordConfigureDB netWordConfigureDB = new NetWordConfigureDB();
                netWordConfigureDB.setPkgName(mAppData.getPackageName());
                netWordConfigureDB.setCloseNetWork(netWork);
                netWordConfigureDB.save();
            } else {
                netWordConfigure.setCloseNetWork(netWork);
                netWordConfigure.save();
            }
            mPresenter.launchApp(mAppData);
            sendBroadcast(new Intent(Constant.X64_START_APP));
            MyGameManager.getInstance().statisticGameLaunchTimes(XumiBlack64bitLaunchActivity.this, mAppData.getName(), mAppData.getPackageName());
        });

    }

}
