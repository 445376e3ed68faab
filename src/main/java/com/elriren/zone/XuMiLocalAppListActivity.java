/*
 * Shows two swipeable pages, one listing installed apps and one listing local APK packages, under
 * a tab strip that follows the pager. initEvent sets up the title bar and builds the page titles
 * and fragments. It then calls initTab, which connects the indicator and the pager: pager scroll
 * callbacks drive the indicator, and tab clicks move the pager. The "isFirstClone" extra decides
 * what the menu item does. In skip mode it opens the home screen. In refresh mode it runs
 * loadApps, which reloads the app list and the package list into the shared VApp static fields and
 * then tells both fragments to refresh.
 */
package com.elriren.zone;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import com.io.virtual.repo.AppRepository;
import com.melrevan.base.utils.SizeUtil;
import com.elriren.zone.album.PermissionUtils;
import com.elriren.zone.fragment.LocalAppPackageFragment;
import com.elriren.zone.fragment.LocalInstalledAppFragment;
import com.elriren.zone.utils.AppUtils;
import com.elriren.zone.utils.SpUtil;
import com.elriren.zone.utils.ThreadPool;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import welvizo.djw.com.R;

public class XuMiLocalAppListActivity extends BaseLogicActivity {

    @BindView(R.id.img_return)
    ImageView imgReturn;
    @BindView(R.id.tv_menu_item)
    TextView tvMenuItem;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.magicIndicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.viewPager)
    ViewPager2 viewPager;
    @BindView(R.id.title_bar)
    FrameLayout titleBar;
    @BindView(R.id.progressBar2)
    ProgressBar mProgressBar;

    LocalInstalledAppFragment mLocalInstalledAppFragment;
    LocalAppPackageFragment mLocalAppPackageFragment;
    private boolean isFirstClone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_xu_mi_local_app_list;
    }

    @Override
    protected void initEvent() {
        // Written on every entry, whichever mode the extra selects.
        SpUtil.getInstance().setBooleanValue("first_clip", false);
        setTitleBarPadding(titleBar);
        title.setText("克隆应用");
        tvMenuItem.setVisibility(View.VISIBLE);
        tvMenuItem.setText("跳过");
        // The return icon is hidden and the menu reads skip by default. Only a missing or false
        // extra switches to refresh mode with the icon shown, since getBooleanExtra falls back to
        // false.
        imgReturn.setVisibility(View.GONE);

        isFirstClone = getIntent().getBooleanExtra("isFirstClone",false);
        if(!isFirstClone){
            imgReturn.setVisibility(View.VISIBLE);
            tvMenuItem.setText("刷新");
        }
        // The order must match fragmentList: tab index 0 shows page 0 and index 1 shows page 1.
        titleList.add("本地应用");
        titleList.add("本地安装包");

        // The fields hold the same instances the pager shows, so refresh() in loadApps reaches the
        // visible pages. Both lists must be filled before initTab sets the adapter. After a
        // recreation the pager shows the pages restored under FragmentStateAdapter's tags "f0" and
        // "f1" ("f" + item id), so the fields take those rather than new instances.
        Fragment installed = findFragmentBytag("f0"), packages = findFragmentBytag("f1");
        fragmentList.add(mLocalInstalledAppFragment = installed != null ? (LocalInstalledAppFragment) installed : LocalInstalledAppFragment.newInstance());
        fragmentList.add(mLocalAppPackageFragment = packages != null ? (LocalAppPackageFragment) packages : LocalAppPackageFragment.newInstance());

        initTab();
    }

    /**
     * Field initializers run at construction, so this list exists before initEvent adds to it,
     * even though it is declared below.
     */
    List<String> titleList = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();


    private void initTab() {
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // Adjust mode splits the strip width evenly between the two titles instead of letting them
        // scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(mContext) {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        super.onSelected(index, totalCount);
                        setTextSize(17);
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        super.onDeselected(index, totalCount);
                        setTextSize(15);
                    }
                };
                // A 0.5 stroke drawn together with the fill makes the text look slightly bolder
                // than plain fill.
                simplePagerTitleView.getPaint().setStrokeWidth(0.5f);
                simplePagerTitleView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.color_666));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.color_333));
                simplePagerTitleView.setTextSize(15);
                simplePagerTitleView.setPadding(0, 0, 0, SizeUtil.dp2px(3));
                simplePagerTitleView.setText(titleList.get(index));
                // index is the title's own position, so a click moves the pager to that page. The
                // null check skips the click if the pager field is not bound.
                simplePagerTitleView.setOnClickListener(v -> {
                    if (viewPager != null)
                        viewPager.setCurrentItem(index);
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setLineWidth(SizeUtil.dp2px(26));
                // MODE_EXACTLY keeps the line at a fixed 26dp, whatever the title width.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setRoundRadius(SizeUtil.dp2px(2));
                // Both colours are the same, so the line keeps one colour while it slides between
                // tabs.
                linePagerIndicator.setColors(Color.parseColor("#58CBB3"), Color.parseColor("#58CBB3"));
                return linePagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // With only two pages, a limit of 1 keeps the page next to the current one alive, so both
        // fragments get created and can receive refresh().
        viewPager.setOffscreenPageLimit(1);
        // Forwards every pager event to the indicator, so the line and title sizes track both
        // swipes and programmatic page changes.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
        viewPager.setAdapter(new FragmentStateAdapter((FragmentActivity) mActivity) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Returns the instances already held in the fields instead of building new ones,
                // so fragmentList must hold one entry per tab (two here).
                return fragmentList.get(position);
            }

            @Override
            public int getItemCount() {
                return fragmentList.size();
            }
        });
    }

    @OnClick({R.id.tv_menu_item,R.id.img_return})
    public void onClick(View v) {
        // Built on every click but used only in the skip branch.
        Intent intent = new Intent(mActivity, XuMiHomeActivity.class);

        switch (v.getId()){
            case R.id.img_return:
                finish();
                break;
            case R.id.tv_menu_item:
                // The mode is read back from the label, which is "跳过" only when isFirstClone was
                // true.
                if(tvMenuItem.getText().equals("跳过")){
                    startActivity(intent);
                    finish();
                }else{
                    // Shown before the background load starts and hidden in loadApps' done
                    // callback once both lists are refreshed.
                    mProgressBar.setVisibility(View.VISIBLE);
                    loadApps();
                }
                break;
        }
    }

    private void loadApps() {
        ThreadPool.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // The repository is built on a ThreadPool task, and its getInstalledApps result is
                // handled in done.
                AppRepository repository = new AppRepository(mActivity);
                repository.getInstalledApps(mContext)
                        .done(infoList -> {
                            // Replaces the shared list that the installed-apps fragment reads
                            // before it refreshes.
                            VApp.appsList = infoList;
                            mLocalInstalledAppFragment.refresh();

                            // The APK scan runs only with read-storage permission. Without it,
                            // VApp.ApkList keeps its previous value, yet the package fragment is
                            // still refreshed below.
                            if (PermissionUtils.checkSelfPermission(mActivity, PermissionUtils.CODE_READ_EXTERNAL_STORAGE)) {
                                VApp.ApkList = AppUtils.getSpecificTypeFiles(VApp.getApp(),
                                        new String[]{".apk"});
                            }
                            mLocalAppPackageFragment.refresh();
                            mProgressBar.setVisibility(View.GONE);
                        });
            }
        });
    }

}
