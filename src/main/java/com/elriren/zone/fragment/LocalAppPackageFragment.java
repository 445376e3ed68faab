/*
 * Lets the user pick .apk files found on the device, shown in a three-column grid, and hands the
 * picks back as AppInfoLite parcelables. The scan result is cached in the shared VApp.ApkList, and
 * mTempApklist is the working copy the adapter shows. Before display, getFilterPkg removes
 * packages named in a server-fetched exclusion list. That list is kept in the static filterPkglist
 * and fetched page by page only while it is empty. updateView then drops packages named in the
 * host intent's installedlist and posts the result to the UI thread. Without storage permission,
 * the scan runs after the grant via onPermissionSuccessed.
 */
package com.elriren.zone.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hjq.toast.ToastUtils;
import com.io.virtual.models.AppInfo;
import com.io.virtual.models.AppInfoLite;
import com.elriren.zone.BaseLogicFragment;
import com.elriren.zone.ServiceInterface;
import com.elriren.zone.VApp;
import com.elriren.zone.XuMiHomeActivity;
import com.elriren.zone.album.PermissionUtils;
import com.elriren.zone.bean.FilterPkgBean;
import com.elriren.zone.http.TCallback;
import com.elriren.zone.other.GeneralTypeAdapter;
import com.elriren.zone.utils.AppUtils;
import com.elriren.zone.utils.OkhttpRequestUtil;
import com.elriren.zone.utils.ThreadPool;
import com.elriren.zone.viewmodel.LocalCloneAppViewModel;
import com.elriren.zone.viewmodel.ViewModelCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import welvizo.djw.com.R;

public class LocalAppPackageFragment extends BaseLogicFragment implements PermissionUtils.PermissionGrant {

    @BindView(R.id.gameSearch_titlebar_edit_msg)
    EditText gameSearchTitlebarEditMsg;
    @BindView(R.id.gameSearch_titlebar_clean)
    ImageView gameSearchTitlebarClean;
    @BindView(R.id.gameSearch_titlebar_content_layout)
    RelativeLayout gameSearchTitlebarContentLayout;
    @BindView(R.id.tv_use_tip)
    TextView tvUseTip;
    @BindView(R.id.recyclerview_clone_apps)
    RecyclerView recyclerviewCloneApps;
    @BindView(R.id.select_app_install_btn)
    TextView selectAppInstallBtn;
    @BindView(R.id.progressBar3)
    ProgressBar waitProgressBar;
    /**
     * Holds the matches for the current search text and is rebuilt on every text change.
     */
    private List<AppInfo> mSearchApplist = new ArrayList<>();
    /**
     * Filtered list shown when the search box is empty; the search results never change it.
     */
    private List<AppInfo> mTempApklist = new ArrayList<>();
    private GeneralTypeAdapter mAdapter;
    /**
     * Selection reported by the LocalCloneAppViewModel callback; null until the first selection
     * change.
     */
    private List<AppInfo> mSelectApplist;
    /**
     * Package names already cloned, taken from the host intent; may be null, in which case
     * updateView removes nothing.
     */
    private List<String> installedlist;
    private boolean isFirstClone;
    /**
     * Number of exclusion-list pages received so far; the request sends mPage + 1, so server pages
     * count from 1.
     */
    private int mPage;
    /**
     * Static, so it outlives this fragment and is shared by every instance; once non-empty it is
     * reused without another request.
     */
    private static ArrayList<String> filterPkglist = new ArrayList<>();

    public static LocalAppPackageFragment newInstance() {
        return new LocalAppPackageFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_installed_app_list;
    }

    @Override
    protected void initEvent() {
        isFirstClone = mActivity.getIntent().getBooleanExtra("isFirstClone", false);
        installedlist = mActivity.getIntent().getStringArrayListExtra("installedlist");
        selectAppInstallBtn.setBackgroundResource(R.drawable.bg_gray_xumi_zone_install_btn);
        // On a fresh fragment mSelectApplist is null, so the button starts disabled with the grey
        // background.
        if (mSelectApplist == null || mSelectApplist.size() == 0) {
            selectAppInstallBtn.setEnabled(false);
        }
        tvUseTip.setVisibility(View.GONE);
        gameSearchTitlebarContentLayout.setVisibility(View.GONE);
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 3);
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerviewCloneApps.setLayoutManager(layoutManager);
        mAdapter = new GeneralTypeAdapter();
        mAdapter.register(AppInfo.class, new LocalCloneAppViewModel(new ViewModelCallback<List<AppInfo>>() {
            @Override
            public void onCallback(List<AppInfo> appInfolist) {
                mSelectApplist = appInfolist;
                // With 3 items selected the label becomes the base text followed by "（3）"; with 0
                // it shows the base text alone, grey and disabled.
                selectAppInstallBtn.setText(mSelectApplist.size() > 0 ? "克隆至须弥空间（" + mSelectApplist.size() + "）" : "克隆至须弥空间");
                selectAppInstallBtn.setBackgroundResource(mSelectApplist.size() == 0 ? R.drawable.bg_gray_xumi_zone_install_btn : R.drawable.bg_xumi_zone_install_btn);
                selectAppInstallBtn.setEnabled(mSelectApplist.size() > 0);
            }
        }));
        recyclerviewCloneApps.setAdapter(mAdapter);

        gameSearchTitlebarEditMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = editable.toString();
                // Matching is a case-sensitive substring test on the app name. It runs over the
                // unfiltered VApp.ApkList, so results can include excluded or installed packages.
                // Clearing the text restores mTempApklist.
                if (VApp.ApkList != null && editable.length() > 0) {
                    mSearchApplist.clear();
                    for (AppInfo bean : VApp.ApkList) {
                        if (bean.name.toString().contains(s)) {
                            mSearchApplist.add(bean);
                        }
                    }
                    mAdapter.setDatas(mSearchApplist);
                } else {
                    mSearchApplist.clear();
                    mAdapter.setDatas(mTempApklist);
                }
            }
        });

        // With permission 7 granted and a scan done, the cached VApp.ApkList is used as it is.
        // Otherwise the list is rescanned in onPermissionSuccessed once the request succeeds.
        if (PermissionUtils.checkSelfPermission(mActivity, PermissionUtils.CODE_READ_EXTERNAL_STORAGE) && VApp.ApkList != null) {
            // An empty scan still goes through filtering and updateView, so the spinner is hidden
            // and an empty grid is shown.
            if (VApp.ApkList.size() == 0) {
                ToastUtils.show("未搜索到任何安装包");
            }
            mTempApklist.addAll(VApp.ApkList);
            getFilterPkg();
        } else {
            // Both read and write storage are requested. The outcome comes back through
            // onRequestPermissionsResult to onPermissionSuccessed or onPermissionFailed.
            PermissionUtils.requestMultiPermissions(mActivity, this, new int[]{PermissionUtils.CODE_READ_EXTERNAL_STORAGE, PermissionUtils.CODE_WRITE_EXTERNAL_STORAGE}, this, true);
        }
    }


    @OnClick({R.id.select_app_install_btn,})
    public void onClick(View view) {
        Intent intent = new Intent(mActivity, XuMiHomeActivity.class);
        ArrayList<AppInfoLite> list = new ArrayList<>();
        switch (view.getId()) {
            case R.id.select_app_install_btn:
                // Only entries still flagged isSelect are sent. The button is enabled only after
                // the callback has set mSelectApplist to a non-empty list.
                for (AppInfo bean : mSelectApplist) {
                    if (bean.isSelect) {
                        list.add(new AppInfoLite(bean));
                    }
                }
                // On a first clone, the picks go to a new XuMiHomeActivity; otherwise they return
                // to the calling activity with result code 222.
                if (isFirstClone) {
                    intent.putParcelableArrayListExtra("cloneList", list);
                    startActivity(intent);
                    mActivity.finish();
                } else {
                    Intent goBackIntent = new Intent();
                    goBackIntent.putParcelableArrayListExtra("cloneList", list);
                    mActivity.setResult(222, goBackIntent);
                    mActivity.finish();
                }
                break;
        }
    }


    private void getFilterPkg() {
        if (filterPkglist.size()>0){
            // Matches are collected first and removed after the loop, because removing from
            // mTempApklist while iterating it would throw ConcurrentModificationException.
            List<AppInfo>  filteredOut=new ArrayList<>();
            for (AppInfo bean : mTempApklist) {
                if (filterPkglist.contains(bean.packageName)) {
                    filteredOut.add(bean);
                }
                // Clears the selection flag on every remaining entry, because the same AppInfo
                // objects are shared through VApp.ApkList.
                bean.isSelect = false;
            }
            mTempApklist.removeAll(filteredOut);
            updateView();
            return;
        }
        // The exclusion list is empty, so fetching restarts from the first page.
        mPage = 0;
        requestFilterPkg();
    }

    private void requestFilterPkg() {
        Map<String, Object> params = new HashMap<>();
        params.put("scene", "1");
        params.put("page", mPage+1);
        OkhttpRequestUtil.get(mActivity, ServiceInterface.app_abl, params, new TCallback<FilterPkgBean>(mActivity, FilterPkgBean.class) {
            @Override
            public void onFaild(int code, String errorMsg) {
                // On failure or no data the list is shown unfiltered. Names already added from
                // earlier pages stay in filterPkglist, so a later getFilterPkg uses them and does
                // not fetch again.
                updateView();
            }

            @Override
            public void onNoData(int code, String error) {
                updateView();
            }

            @Override
            public void onSuccess(FilterPkgBean response, int id) {
                // Page data is kept only while last_page is above the pages counted so far.
                if (response.last_page > mPage) {
                    if (response.data.size() > 0) {
                       for (FilterPkgBean.Data data :response.data){
                           filterPkglist.add(data.apk_name);
                       }
                    }
                }
                mPage++;
                // Pages are chained one request at a time. With last_page 3, mPage goes 0 to 1 and
                // page 2 is requested, then 1 to 2 and page 3 is requested. It then reaches 3, and
                // filtering runs once the whole list is known.
                if (mPage < response.last_page) {
                    requestFilterPkg();
                } else {
                    List<AppInfo> filteredOut = new ArrayList<>();
                    for (AppInfo bean : mTempApklist) {
                        if (filterPkglist.contains(bean.packageName)) {
                            filteredOut.add(bean);
                        }
                    }
                    mTempApklist.removeAll(filteredOut);
                    updateView();
                }
            }
        });
    }

    private void updateView() {
        // Iterates VApp.ApkList rather than mTempApklist, so removing from mTempApklist inside the
        // loop is allowed. remove matches because mTempApklist was filled with the same objects by
        // addAll.
        for (AppInfo bean : VApp.ApkList) {
            if (installedlist != null) {
                if (installedlist.contains(bean.packageName)) {
                    mTempApklist.remove(bean);
                }
            }
            bean.isSelect = false;
        }
        // updateView can run on a ThreadPool worker or in a network callback, so view and adapter
        // changes are posted to the UI thread.
        selectAppInstallBtn.post(new Runnable() {
            @Override
            public void run() {
                waitProgressBar.setVisibility(View.GONE);
                mAdapter.setDatas(mTempApklist);
            }
        });
    }

    @Override
    public void onPermissionSuccessed(int requestCode) {

        // Scanning storage for .apk files runs on the thread pool. It replaces the shared cache
        // and rebuilds mTempApklist before filtering.
        ThreadPool.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                VApp.ApkList = AppUtils.getSpecificTypeFiles(VApp.getApp(), new String[]{".apk"});
                mTempApklist.clear();
                mTempApklist.addAll(VApp.ApkList);
                getFilterPkg();
            }
        });

    }

    @Override
    public void onPermissionFailed(int requestCode) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the grant results to PermissionUtils, which calls back into onPermissionSuccessed
        // or onPermissionFailed on this fragment.
        PermissionUtils.requestPermissionsResult(mActivity, requestCode, permissions, grantResults, this);
    }

    /**
     * Rebuilds the list from the cached VApp.ApkList without rescanning storage, and empties the
     * current selection. Because the selection is cleared first, the label always resets to the
     * plain, disabled state.
     */
    public void refresh() {
        if (PermissionUtils.checkSelfPermission(mActivity, PermissionUtils.CODE_READ_EXTERNAL_STORAGE)) {
            mTempApklist.clear();
            mTempApklist.addAll(VApp.ApkList);
            if (mSelectApplist != null) {
                mSelectApplist.clear();
                selectAppInstallBtn.setText(mSelectApplist.size() > 0 ? "克隆至须弥空间（" + mSelectApplist.size() + "）" : "克隆至须弥空间");
                selectAppInstallBtn.setBackgroundResource(mSelectApplist.size() == 0 ? R.drawable.bg_gray_xumi_zone_install_btn : R.drawable.bg_xumi_zone_install_btn);
                selectAppInstallBtn.setEnabled(mSelectApplist.size() > 0);
            }
            getFilterPkg();
        } else {
            PermissionUtils.requestMultiPermissions(mActivity, this, new int[]{PermissionUtils.CODE_READ_EXTERNAL_STORAGE, PermissionUtils.CODE_WRITE_EXTERNAL_STORAGE}, this, true);
        }
    }
}
