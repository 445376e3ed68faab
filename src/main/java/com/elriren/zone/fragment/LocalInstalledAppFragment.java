/*
 * Shows installed apps in a three-column grid so the user can pick some to clone, then passes the
 * picks on. The app list enters through loadFinish, either from the VApp caches or from
 * LocalGameListAppPresenterImpl. Packages named in the intent's "installedlist" or in
 * filterPkglist are dropped. When no compared list is cached, getFilterPkg fetches filter package
 * names page by page, then compare7723GameRepository posts all package names and moves the apps
 * the server returns to the front. The search box narrows mLocalApplist, and the view model
 * callback keeps mSelectApplist and the install button in step.
 */
package com.elriren.zone.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.io.virtual.LocalGameListAppContract;
import com.io.virtual.LocalGameListAppPresenterImpl;
import com.io.virtual.models.AppInfo;
import com.io.virtual.models.AppInfoLite;
import com.elriren.zone.BaseLogicFragment;
import com.elriren.zone.ServiceInterface;
import com.elriren.zone.VApp;
import com.elriren.zone.XuMiHomeActivity;
import com.elriren.zone.bean.FilterPkgBean;
import com.elriren.zone.http.TCallback;
import com.elriren.zone.other.GeneralTypeAdapter;
import com.elriren.zone.utils.OkhttpRequestUtil;
import com.elriren.zone.viewmodel.LocalCloneAppViewModel;
import com.elriren.zone.viewmodel.ViewModelCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import welvizo.djw.com.R;

public class LocalInstalledAppFragment extends BaseLogicFragment implements LocalGameListAppContract.ListAppView {

    @BindView(R.id.tv_use_tip)
    TextView tvUseTip;
    @BindView(R.id.gameSearch_titlebar_edit_msg)
    EditText gameSearchTitlebarEditMsg;
    @BindView(R.id.gameSearch_titlebar_clean)
    ImageView gameSearchTitlebarClean;
    @BindView(R.id.gameSearch_titlebar_content_layout)
    RelativeLayout gameSearchTitlebarContentLayout;
    @BindView(R.id.recyclerview_clone_apps)
    RecyclerView recyclerviewCloneApps;
    @BindView(R.id.select_app_install_btn)
    TextView selectAppInstallBtn;
    @BindView(R.id.progressBar3)
    ProgressBar waitProgressBar;
    private GeneralTypeAdapter mAdapter;
    /**
     * mSelectApplist is replaced by whatever list the view model callback passes; mLocalApplist is
     * the shown, filtered list that the search box narrows.
     */
    private List<AppInfo> mSelectApplist, mLocalApplist;
    /**
     * Read from the intent extra; it decides the tip and search-bar visibility, whether the first
     * item starts selected, and what the install button does.
     */
    private boolean isFirstClone;
    /**
     * Reused for every search; it is cleared before each refill.
     */
    private List<AppInfo> mFilterApplist = new ArrayList<>();

    /**
     * Packages in this intent extra are removed in loadFinish; when it is null no removal happens
     * there.
     */
    private ArrayList<String> installedlist;
    /**
     * Static, so the collected package names are kept across fragment instances; the shown code
     * only appends to it.
     */
    private static ArrayList<String> filterPkglist = new ArrayList<>();
    /**
     * Counts filter pages already fetched; loadFinish resets it to 0 before the first request.
     */
    private int mPage;

    public static LocalInstalledAppFragment newInstance() {
        return new LocalInstalledAppFragment();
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
        selectAppInstallBtn.setBackgroundResource(R.drawable.bg_gray_xumi_zone_install_btn);

        // Stays disabled until the selection callback reports at least one app.
        if (mSelectApplist==null||mSelectApplist.size() == 0) selectAppInstallBtn.setEnabled(false);

        GridLayoutManager mgr = new GridLayoutManager(mActivity, 3);
        mgr.setRecycleChildrenOnDetach(true);
        recyclerviewCloneApps.setLayoutManager(mgr);
        mAdapter = new GeneralTypeAdapter();
        // On each selection change the button text carries the count, e.g. 2 picks give
        // "克隆至须弥空间（2）" with the active background and an enabled button, while 0 gives the plain
        // text, the gray background and a disabled button.
        mAdapter.register(AppInfo.class, new LocalCloneAppViewModel(new ViewModelCallback<List<AppInfo>>() {
            @Override
            public void onCallback(List<AppInfo> appInfolist) {
                mSelectApplist = appInfolist;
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
                String text = editable.toString();
                // With text and a loaded list, keeps apps whose name contains the text,
                // case-sensitively ("Map" matches "Maps", not "maps"); empty text restores the
                // full list.
                if (mLocalApplist != null && editable.length() > 0) {
                    mFilterApplist.clear();
                    for (AppInfo info : mLocalApplist) {
                        if (info.name.toString().contains(text)) {
                            mFilterApplist.add(info);
                        }
                    }
                    mAdapter.setDatas(mFilterApplist);
                } else {
                    mFilterApplist.clear();
                    mAdapter.setDatas(mLocalApplist);
                }
            }
        });


        isFirstClone = mActivity.getIntent().getBooleanExtra("isFirstClone", false);
        installedlist = mActivity.getIntent().getStringArrayListExtra("installedlist");
        if (isFirstClone) {
            tvUseTip.setVisibility(View.GONE);
            gameSearchTitlebarContentLayout.setVisibility(View.VISIBLE);

            String text = tvUseTip.getText().toString();
            SpannableString spannableString = new SpannableString(text);
            // Colors the characters at indexes 5 and 6 (end exclusive), so the tip text must be at
            // least 7 characters long or setSpan throws.
            spannableString.setSpan(new ForegroundColorSpan(0xFF58CBB3), 5, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvUseTip.setText(spannableString);
        }

        // Load order: cached compared list, then cached raw list, then the presenter; each return
        // keeps the later sources from running.
        if (VApp.compareAppsList!=null){
            loadFinish(VApp.compareAppsList);
            return;
        }
        if(VApp.appsList!=null&&VApp.appsList.size()>0){
            loadFinish(VApp.appsList);
            return;
        }

        // This fragment is passed as the ListAppView the presenter reports to.
        new LocalGameListAppPresenterImpl(mActivity, this, null).start();
    }


    @OnClick(R.id.select_app_install_btn)
    public void onClick(View view) {
        Intent intent = new Intent(mActivity, XuMiHomeActivity.class);
        if (view.getId() == R.id.select_app_install_btn) {
            ArrayList<AppInfoLite> appInfoList = new ArrayList<>();
            // Only items still flagged isSelect are turned into AppInfoLite entries.
            for (AppInfo info : mSelectApplist) {
                //选中项
                if (info.isSelect)
                    appInfoList.add(new AppInfoLite(info));
            }

            //创建克隆应用 首次使用
            if (isFirstClone) {
                // First clone: opens the home screen with the picks and closes this activity.
                intent.putParcelableArrayListExtra("cloneList", appInfoList);

                startActivity(intent);
                mActivity.finish();
            } else {
                // Otherwise hands the picks back to the caller with result code 222.
                Intent result = new Intent();
                result.putParcelableArrayListExtra("cloneList", appInfoList);
                mActivity.setResult(222, result);
                mActivity.finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear() empties the shared list in place, so the next instance falls back to the
        // compared cache or the presenter.
        if (VApp.appsList!=null){
            VApp.appsList.clear();
        }
    }

    /**
     * 对比7723游戏仓库
     */
    private void compare7723GameRepository(final List<AppInfo> infoList) {

        // Joins package names with commas, e.g. a, b, c gives "a,b,c"; the size argument is only
        // the builder's starting capacity.
        StringBuilder builder = new StringBuilder(infoList.size());
        for (AppInfo appInfo : infoList) {
            if (builder.length() == 0) {
                builder.append(appInfo.packageName);
            } else {
                builder.append(',');
                builder.append(appInfo.packageName);
            }

        }

        Map<String, Object> params = new HashMap<>();
        params.put("apk_name", builder.toString());
        // The response is parsed as a list of package-name strings.
        OkhttpRequestUtil.post(mActivity, ServiceInterface.game_gbg, params, new TCallback<List<String>>(mActivity, new TypeToken<List<String>>() {
        }.getType()) {
            // On failure the order is left as is; removeAll on infoList also changes
            // mLocalApplist, the same object. Nothing is cached, so a later load compares again.
            @Override
            public void onFaild(int code, String errorMsg) {
                mLocalApplist=infoList;

                List<AppInfo> removeInstalledList = new ArrayList<>();
                for (AppInfo info : infoList){
                    if (filterPkglist.contains(info.packageName)){
                        removeInstalledList.add(info);
                    }
                }

                infoList.removeAll(removeInstalledList);

                if (mLocalApplist!=null&&mLocalApplist.size()>0) {
                    mLocalApplist.get(0).isSelect=isFirstClone;
                    mAdapter.setDatas(infoList);
                }

                waitProgressBar.setVisibility(View.GONE);
            }

            // Same handling as a failed request: filtered packages are removed and nothing is
            // cached.
            @Override
            public void onNoData(int code, String errorMsg) {
                mLocalApplist=infoList;

                List<AppInfo> removeInstalledList = new ArrayList<>();
                for (AppInfo info : infoList){
                    if (filterPkglist.contains(info.packageName)){
                        removeInstalledList.add(info);
                    }
                }

                infoList.removeAll(removeInstalledList);

                if (mLocalApplist!=null&&mLocalApplist.size()>0) {
                    mLocalApplist.get(0).isSelect=isFirstClone;
                    mAdapter.setDatas(infoList);
                }

                waitProgressBar.setVisibility(View.GONE);
            }

            // Filtering wins over a match; matched apps keep their relative order and come first,
            // e.g. [A,B,C] with response [C] gives [C,A,B].
            @Override
            public void onSuccess(List<String> response, int id) {
                List<AppInfo> removeGameList = new ArrayList<>();
                List<AppInfo> removeInstalledList = new ArrayList<>();
                for (AppInfo info:infoList){
                    if (filterPkglist.contains(info.packageName)){
                        removeInstalledList.add(info);
                    } else if (response.contains(info.packageName)){
                        removeGameList.add(info);
                    }
                }
                infoList.removeAll(removeInstalledList);
                infoList.removeAll(removeGameList);
                removeGameList.addAll(infoList);

                mLocalApplist=removeGameList;
                if (mLocalApplist!=null&&mLocalApplist.size()>0){
                    mLocalApplist.get(0).isSelect=isFirstClone;
                    mAdapter.setDatas(mLocalApplist);
                }

                // Cached so later loads skip both network steps.
                VApp.compareAppsList=mLocalApplist;

                waitProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 获取过滤包名
     */
    private void getFilterPkg(final List<AppInfo> infoList) {
        Map<String, Object> params = new HashMap<>();
        params.put("scene", "1");
        // mPage counts finished pages, so the request asks for page mPage+1.
        params.put("page", mPage + 1);
        OkhttpRequestUtil.get(mActivity, ServiceInterface.app_abl, params, new TCallback<FilterPkgBean>(mActivity, FilterPkgBean.class) {
            @Override
            public void onFaild(int code, String errorMsg) {
                // A failed page still leads to the compare, using whatever names were already
                // collected.
                compare7723GameRepository(infoList);
            }

            @Override
            public void onNoData(int code, String errorMsg) {
                compare7723GameRepository(infoList);
            }

            @Override
            public void onSuccess(FilterPkgBean response, int id) {

                // Names are added only while pages remain and the page has data.
                if (response.last_page > mPage && response.data.size() > 0) {
                    for (FilterPkgBean.Data pkgBean : response.data) {
                        filterPkglist.add(pkgBean.apk_name);
                    }
                }

                // With last_page 3, pages 1, 2 and 3 are requested in turn, and after the third
                // success mPage is 3, so the compare runs.
                mPage++;
                if (mPage < response.last_page) {
                    getFilterPkg(infoList);
                } else {
                    compare7723GameRepository(infoList);
                }
            }
        });

    }

    /**
     * Left empty; the progress bar is hidden by the network callbacks instead.
     */
    @Override
    public void startLoading() {

    }

    @Override
    public void loadFinish(List<AppInfo> infoList) {
        // Removals work on this copy, not the caller's list, but the isSelect reset below changes
        // the shared AppInfo objects.
        List<AppInfo> appList = new ArrayList<>();
        appList.addAll(infoList);

        List<AppInfo> removeFilterList = new ArrayList<>();
        // Both the filter-list check and the installed check only run when the intent supplied
        // installedlist.
        if (installedlist != null) {
            List<AppInfo> removeInstalledList = new ArrayList<>();

            for (AppInfo info : infoList) {
                if (filterPkglist.contains(info.packageName)) {
                    removeFilterList.add(info);
                }
                if (installedlist.contains(info.packageName)) {
                    removeInstalledList.add(info);
                }
                // Clears any earlier selection on every item.
                info.isSelect = false;
            }

            appList.removeAll(removeFilterList);
            if (removeInstalledList.size() > 0) {
                //删除已安装应用
                appList.removeAll(removeInstalledList);
            }
        }

        // Without a cached compare, the filter pages are fetched from page 1 first, then the compare.
        // Otherwise the list is shown right away.
        if (VApp.compareAppsList==null){
            mPage = 0;
            getFilterPkg(appList);
        }else {
            // On first clone the first app starts selected.
            if (appList.size() > 0) appList.get(0).isSelect=isFirstClone;
            waitProgressBar.setVisibility(View.GONE);
            mLocalApplist=appList;
            mAdapter.setDatas(appList);
        }
    }

    /**
     * The presenter is not kept.
     */
    @Override
    public void setPresenter(LocalGameListAppContract.ListAppPresenter presenter) {

    }

    /**
     * 刷新应用列表
     */
    public void refresh() {
        if (VApp.appsList!=null&&VApp.appsList.size()>0) {
            // Dropping the compared cache makes loadFinish fetch the filter pages and compare
            // again.
            VApp.compareAppsList=null;
            if (mSelectApplist != null) {
                // Clears the selection and resets the button exactly as the selection callback
                // does for zero picks.
                mSelectApplist.clear();
                selectAppInstallBtn.setText(mSelectApplist.size() > 0 ? "克隆至须弥空间（" + mSelectApplist.size() + "）" : "克隆至须弥空间");
                selectAppInstallBtn.setBackgroundResource(mSelectApplist.size() == 0 ? R.drawable.bg_gray_xumi_zone_install_btn : R.drawable.bg_xumi_zone_install_btn);
                selectAppInstallBtn.setEnabled(mSelectApplist.size() > 0);
            }
            loadFinish(VApp.appsList);
            return;
        }

        // With no cached raw list, the presenter loads the apps again.
        new LocalGameListAppPresenterImpl(mActivity, this, null).start();
    }
}
