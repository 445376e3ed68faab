/*
 * Shows the install state of the service packages listed by a server and drives their one-tap
 * install, update and uninstall through the shared GoogleServiceManager singleton. initEvent wires
 * the click handlers and registers a download listener, then requestData fetches the package list,
 * checks each entry against PackageAppDataStorage to mark it installed, missing or outdated, and
 * fills the four rows by list position. The fetched list and its outdated subset live in datas and
 * mUpdateList, which the click handlers hand to the manager, and the listener callbacks later flip
 * the rows and the install button. The activity result and the "hasInstallGoogleService"
 * preference record whether the environment is complete.
 */
package com.elriren.zone.ui;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ActivityUtils;
import com.google.gson.reflect.TypeToken;
import com.hjq.toast.ToastUtils;
import com.io.virtual.models.PackageAppData;
import com.io.virtual.repo.PackageAppDataStorage;
import com.elriren.zone.BaseLogicActivity;
import com.elriren.zone.ServiceInterface;
import com.elriren.zone.bean.GoogleInfoBean;
import com.elriren.zone.dialog.DialogUtil;
import com.elriren.zone.http.TCallback;
import com.elriren.zone.utils.GoogleServiceManager;
import com.elriren.zone.utils.OkhttpRequestUtil;
import com.elriren.zone.utils.SpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.drararen.blackbox.BlackBoxCore;

import welvizo.djw.com.R;

public class GoogleServiceActivity extends BaseLogicActivity {

    @BindView(R.id.img_return)
    ImageView imgReturn;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.tv_menu_item)
    TextView tvMenuItem;

    @BindView(R.id.title_bar)
    FrameLayout titleBar;

    @BindView(R.id.tv_service_state)
    TextView tvServiceState;
    @BindView(R.id.tv_frameWord_state)
    TextView tvFrameWordState;
    @BindView(R.id.tv_account_state)
    TextView tvAccountState;
    @BindView(R.id.tv_store_state)
    TextView tvStoreState;

    @BindView(R.id.google_store_tv)
    TextView googleStoreTv;
    @BindView(R.id.google_account_tv)
    TextView googleAccountTv;
    @BindView(R.id.google_frameWord_tv)
    TextView googleFrameWordTv;
    @BindView(R.id.google_service_tv)
    TextView googleServiceTv;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.progressView)
    FrameLayout progressView;
    @BindView(R.id.tv_percent)
    TextView tvPercent;

    /**
     * Assigned only in requestData's success callback, so it stays null until the server list has
     * arrived; the install and uninstall handlers pass or iterate it directly.
     */
    private List<GoogleInfoBean> datas;
    /**
     * Entries that are installed but whose versionCode is below the server's version; when
     * non-empty, an install tap downloads only these instead of the whole list.
     */
    private List<GoogleInfoBean> mUpdateList = new ArrayList<>();

    /**
     * Taken from the "autoInstall" intent extra; the first successful load then simulates an
     * install tap and clears the flag, so later loads do not tap again.
     */
    private boolean autoInstall;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_google_service;
    }

    @Override
    protected void initEvent() {
        autoInstall = getIntent().getBooleanExtra("autoInstall", false);
        setTitleBarPadding(titleBar);
        title.setText("谷歌套件");
        tvMenuItem.setText("卸载服务");
        // Hidden until something is known to be installed; requestData or allFinish makes it
        // visible.
        tvMenuItem.setVisibility(View.GONE);
        imgReturn.setOnClickListener(v -> finish());
        tvMenuItem.setOnClickListener(v -> {
            // 卸载服务
            if (GoogleServiceManager.get().isDownLoading()) {
                ToastUtils.show("服务安装中, 请稍后再试~");
                return;
            }
            // Runs only after the user confirms: it returns the screen to the install state, drops
            // the pending upgrades, asks the manager to remove every entry in datas, clears the
            // preference and sets each entry's state to -1, the same value requestData gives
            // missing or outdated packages.
            DialogUtil.showGoogleServiceConfirmDialog(mActivity, "卸载服务可能导致部分国外游戏无法启动", (result, backCode) -> {
                // 卸载服务
                tvPercent.setText("一键安装");
                progressView.setEnabled(true);
                mUpdateList.clear();
                GoogleServiceManager.get().unInstallService(GoogleServiceActivity.this, datas);
                installState(false);
                setResult(Activity.RESULT_CANCELED);
                SpUtil.getInstance().setBooleanValue("hasInstallGoogleService", false);
                tvMenuItem.setVisibility(View.GONE);
                for (GoogleInfoBean datum : datas) {
                    datum.setState(-1);
                }
            });
        });
        // Disabled until requestData decides something is missing or outdated, so no install can
        // start before datas is loaded.
        progressView.setEnabled(false);
        progressView.setOnClickListener(v -> {
            // 安装服务文件
            if (GoogleServiceManager.get().isDownLoading()) {
                return;
            }
            progressView.setEnabled(false);
            progressBar.setProgress(0);
            tvPercent.setText("一键安装中");
            // Stays cancelled while installing; allFinish replaces it with 291 once everything has
            // finished.
            setResult(Activity.RESULT_CANCELED);
            // If three packages are current and one is outdated, mUpdateList holds that one and
            // only it is downloaded; with an empty update list the full list goes to the manager,
            // already-installed entries included.
            if (mUpdateList.size() > 0) {
                // 升级
                GoogleServiceManager.get().downloadServiceFile(mActivity, mUpdateList);
            } else {
                GoogleServiceManager.get().downloadServiceFile(mActivity, datas);
            }
        });
        // The listener sits on the singleton and can fire after this screen is gone, so each
        // callback checks the activity before touching views; allFinish saves the preference
        // before that check, so the flag is stored even if the screen has closed.
        GoogleServiceManager.get().setGoogleServiceDownLoadListener(new GoogleServiceManager.GoogleServiceDownLoadListener() {
            @Override
            public void allFinish() {
                SpUtil.getInstance().setBooleanValue("hasInstallGoogleService", true);
                if (!ActivityUtils.isActivityAlive(mActivity)) return;
                // 所有服务安装完成
                installState(true);
                progressView.setEnabled(false);
                progressBar.setProgress(100);
                setResult(291);
                tvMenuItem.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(GoogleInfoBean bean) {
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }
                // A finished package is matched to a row by comparing its title with the row
                // labels set in requestData; a title matching no row changes nothing, and if two
                // rows share a title only the first is marked.
                if (googleStoreTv.getText().toString().equals(bean.getApkPackTitle())) {
                    tvStoreState.setText("已安装");
                    tvStoreState.setSelected(true);
                } else if (googleAccountTv.getText().toString().equals(bean.getApkPackTitle())) {
                    tvAccountState.setText("已安装");
                    tvAccountState.setSelected(true);
                } else if (googleFrameWordTv.getText().toString().equals(bean.getApkPackTitle())) {
                    tvFrameWordState.setText("已安装");
                    tvFrameWordState.setSelected(true);
                } else if (googleServiceTv.getText().toString().equals(bean.getApkPackTitle())) {
                    tvServiceState.setText("已安装");
                    tvServiceState.setSelected(true);
                }
            }

            @Override
            public void onDownloading(float percent) {
                if (!ActivityUtils.isActivityAlive(mActivity)) return;
                // The fraction is cut, not rounded: 42.7 shows as 42.
                progressBar.setProgress((int) percent);
            }

            @Override
            public void onFaile() {
                if (!ActivityUtils.isActivityAlive(mActivity)) return;
                // 安装失败
                progressView.post(() -> {
                    installState(false);
                    progressView.setEnabled(true);
                });
                SpUtil.getInstance().setBooleanValue("hasInstallGoogleService", false);
                setResult(Activity.RESULT_CANCELED);
            }
        });
        // 是否正在安装
        if (GoogleServiceManager.get().isDownLoading()) {
            tvPercent.setText("一键安装中");
            progressView.setEnabled(false);
        }
        // 获取服务信息
        requestData();
    }

    private void requestData() {
        // Query parameters: the OS release string, arch 2 when BlackBoxCore reports 64-bit and 1
        // otherwise, and the SDK level.
        Map<String, Object> map = new HashMap<>();
        map.put("sys_version", Build.VERSION.RELEASE); // 系统版本
        map.put("arch", BlackBoxCore.is64Bit() ? 2 : 1);
        map.put("api_version", Build.VERSION.SDK_INT);
        // The TypeToken subclass carries the generic list type so the response is parsed into
        // ArrayList<GoogleInfoBean>.
        OkhttpRequestUtil.get(mActivity, true, ServiceInterface.getGoogleService, map, new TCallback<ArrayList<GoogleInfoBean>>(mActivity, new TypeToken<ArrayList<GoogleInfoBean>>() {
        }.getType()) {
            @Override
            public void onSuccess(ArrayList<GoogleInfoBean> response, int id) {
                datas = response;
                mUpdateList.clear();
                boolean same = true;
                boolean canUpdate = false;
                // Indices 0 to 3 fill the store, account, framework and service rows in that
                // order; entries past index 3 still count toward same and canUpdate but have no
                // row.
                for (int i = 0; i < response.size(); i++) {
                    GoogleInfoBean infoBean = response.get(i);
                    PackageAppData packageAppData = PackageAppDataStorage.get().acquire(infoBean.getApkPackName());
                    // State 2 means found in storage, -1 means absent.
                    infoBean.setState(packageAppData == null ? -1 : 2);
                    if (i == 0) {
                        tvStoreState.setSelected(packageAppData != null);
                        tvStoreState.setText(packageAppData == null ? "未安装" : "已安装");
                        googleStoreTv.setText(infoBean.getApkPackTitle());
                    } else if (i == 1) {
                        tvAccountState.setSelected(packageAppData != null);
                        tvAccountState.setText(packageAppData == null ? "未安装" : "已安装");
                        googleAccountTv.setText(infoBean.getApkPackTitle());
                    } else if (i == 2) {
                        tvFrameWordState.setSelected(packageAppData != null);
                        tvFrameWordState.setText(packageAppData == null ? "未安装" : "已安装");
                        googleFrameWordTv.setText(infoBean.getApkPackTitle());
                    } else if (i == 3) {
                        tvServiceState.setSelected(packageAppData != null);
                        tvServiceState.setText(packageAppData == null ? "未安装" : "已安装");
                        googleServiceTv.setText(infoBean.getApkPackTitle());
                    }
                    if (packageAppData == null) {
                        same = false;
                    }
                    // An outdated package still counts as installed for same but is reset to -1
                    // and queued: installed versionCode 10 against server version 12 is queued, 12
                    // against 12 is not.
                    if (packageAppData != null && packageAppData.versionCode < infoBean.getApkPackVersion()) {
                        canUpdate = true;
                        // 需要升级安装
                        infoBean.setState(-1);
                        mUpdateList.add(infoBean);
                    }
                }
                // same is true only when no entry is missing, and an empty response leaves it
                // true; canUpdate then swaps in the update label and re-enables the button.
                if (same) {
                    tvPercent.setText("已创建谷歌服务环境");
                    progressView.setEnabled(false);
                    setResult(291);
                    if (canUpdate) {
                        tvPercent.setText("更新服务");
                        progressView.setEnabled(true);
                    }
                    tvMenuItem.setVisibility(View.VISIBLE);
                } else {
                    progressView.setEnabled(true);
                    // The uninstall menu appears when at least one of the four rows is installed.
                    if (tvStoreState.isSelected() || tvAccountState.isSelected() || tvFrameWordState.isSelected() || tvServiceState.isSelected()) {
                        tvMenuItem.setVisibility(View.VISIBLE);
                    }
                }
                if (autoInstall) {
                    autoInstall = false;
                    // The simulated tap goes through the same handler, so it follows the same
                    // update-list-or-full-list choice.
                    progressView.performClick();
                }
            }

            @Override
            public void onFaild(int code, String errorMsg) {

            }

            @Override
            public void onNoData(int code, String errorMsg) {

            }
        });
    }

    // 刷新各服务的安装状态显示
    final void installState(boolean installed) {
        // Sets all four rows together, whatever actually finished; a label that is still empty
        // stays empty, so rows never filled by requestData stay blank.
        tvStoreState.setSelected(installed);
        tvAccountState.setSelected(installed);
        tvFrameWordState.setSelected(installed);
        tvServiceState.setSelected(installed);
        if (installed) {
            tvStoreState.setText(TextUtils.isEmpty(tvStoreState.getText()) ? "" : "已安装");
            tvAccountState.setText(TextUtils.isEmpty(tvAccountState.getText()) ? "" : "已安装");
            tvFrameWordState.setText(TextUtils.isEmpty(tvFrameWordState.getText()) ? "" : "已安装");
            tvServiceState.setText(TextUtils.isEmpty(tvServiceState.getText()) ? "" : "已安装");
            tvPercent.setText("已创建谷歌服务环境");
        } else {
            tvStoreState.setText(TextUtils.isEmpty(tvStoreState.getText()) ? "" : "未安装");
            tvAccountState.setText(TextUtils.isEmpty(tvAccountState.getText()) ? "" : "未安装");
            tvFrameWordState.setText(TextUtils.isEmpty(tvFrameWordState.getText()) ? "" : "未安装");
            tvServiceState.setText(TextUtils.isEmpty(tvServiceState.getText()) ? "" : "未安装");
            tvPercent.setText("一键安装");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Leaving during a download keeps the result cancelled rather than 291 from an earlier
        // load.
        if (GoogleServiceManager.get().isDownLoading()) {
            setResult(Activity.RESULT_CANCELED);
        }
    }
}
