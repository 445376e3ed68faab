/*
 * Shows one app installed in the virtual engine, lets the user set its launch options, then closes
 * with one of three result codes. initEvent fills the name, version and size from the Intent
 * extras and the icon from the engine, and links each switch to a PreferenceUtil key. The Google
 * services switch is the exception: it reads SpUtil and cannot be changed here. The result is set
 * to 293 first, and only the start and more buttons replace it (291 and 292) right before finish,
 * so every way out gives the caller exactly one code.
 */
package com.elriren.zone.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.BindView;

import com.activeandroid.query.Select;
import com.hjq.toast.ToastUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.elriren.zone.BaseLogicActivity;
import com.elriren.zone.db.NetWordConfigureDB;
import com.elriren.zone.utils.SpUtil;
import com.elriren.zone.utils.multiProcessSp.PreferenceUtil;
import com.elriren.zone.view.Switch;
import com.io.virtual.models.PackageAppData;

import top.drararen.blackbox.BlackBoxCore;
import top.drararen.blackbox.entity.pm.InstalledPackage;

import welvizo.djw.com.R;

/**
 * 启动页：显示应用信息和启动选项。结果码 291 启动，292 删除，293 返回
 */
public class StartGameActivity extends BaseLogicActivity {

    @BindView(R.id.img_return)
    ImageView imgReturn;
    @BindView(R.id.iv_game_icon)
    RoundedImageView ivGameIcon;
    @BindView(R.id.tv_game_name)
    TextView tvGameName;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.tv_size)
    TextView tvSize;
    @BindView(R.id.check_no_net)
    Switch checkNoNet;
    @BindView(R.id.check_game_translate)
    Switch checkGameTranslate;
    @BindView(R.id.iv_fresh)
    ImageView ivFresh;
    @BindView(R.id.tv_device_num)
    TextView tvDeviceNum;
    @BindView(R.id.tv_start)
    TextView tvStart;
    @BindView(R.id.iv_more)
    ImageView ivMore;
    @BindView(R.id.tv_game_translate)
    TextView tvTranslate;
    @BindView(R.id.tv_game_translate_des)
    TextView tvDes;
    @BindView(R.id.check_game_accurate_search)
    Switch checkGameAccurateSearch;
    @BindView(R.id.check_game_fuzzy_search)
    Switch checkGameFuzzySearch;
    @BindView(R.id.accurate_search_group)
    Group accurateSearchGroup;
    @BindView(R.id.fuzzy_search_group)
    Group fuzzySearchGroup;
    @BindView(R.id.check_google_services)
    Switch checkGoogleServices;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_launch;
    }

    @Override
    protected void initEvent() {
        // 返回键、右滑关闭都按“返回”处理
        setResult(293);
        Intent intent = getIntent();
        String packageName = intent.getStringExtra("packageName");
        String gameVersion = intent.getStringExtra("gameVersion");
        String gameSize = intent.getStringExtra("gameSize");

        tvGameName.setText(intent.getStringExtra("gameName"));
        tvVersion.setText(TextUtils.isEmpty(gameVersion) ? "" : "版本：" + gameVersion);
        tvSize.setText(TextUtils.isEmpty(gameSize) ? "" : "大小：" + gameSize);
        // userId falls back to 0 when the extra is missing; when the engine has no such package
        // for that user, the icon from the layout stays.
        InstalledPackage pkg = BlackBoxCore.get().getInstalledPackage(packageName, intent.getIntExtra("userId", 0));
        if (pkg != null) {
            ivGameIcon.setImageDrawable(PackageAppData.loadIcon(getPackageManager(), pkg));
        }

        PreferenceUtil preference = PreferenceUtil.getInstance();
        // 断网启动按应用保存在NetWordConfigureDB，启动时读取"netWork"
        NetWordConfigureDB config = new Select().from(NetWordConfigureDB.class).where("pkgName=?", packageName).executeSingle();
        // A missing row counts as network allowed. The value is written to "netWork" on every
        // open, so the key holds this app's setting rather than the last app's; the switch then
        // changes only the preference key, not the database row.
        boolean noNet = config != null && config.isCloseNetWork();
        preference.putValues("netWork", noNet);
        checkNoNet.setToggle(noNet);
        checkNoNet.setOnSwitchChanged(isOpen -> preference.putValues("netWork", isOpen));

        // Translate is one flag shared by all apps, off until first saved.
        checkGameTranslate.setToggle(preference.getValues("isTranslate", false));
        checkGameTranslate.setOnSwitchChanged(isOpen -> preference.putValues("isTranslate", isOpen));

        // 精确搜索、模糊搜索只在配置允许时显示
        boolean isValue = preference.getValues("isValue", true);
        accurateSearchGroup.setVisibility(isValue ? View.VISIBLE : View.GONE);
        checkGameAccurateSearch.setToggle(isValue);
        checkGameAccurateSearch.setOnSwitchChanged(isOpen -> preference.putValues("isValue", isOpen));

        boolean isFuzzy = preference.getValues("isFuzzy", true);
        fuzzySearchGroup.setVisibility(isFuzzy ? View.VISIBLE : View.GONE);
        checkGameFuzzySearch.setToggle(isFuzzy);
        checkGameFuzzySearch.setOnSwitchChanged(isOpen -> preference.putValues("isFuzzy", isOpen));

        // 谷歌环境在设置页创建，这里只显示状态
        boolean hasGoogle = SpUtil.getInstance().getBooleanValue("hasInstallGoogleService", false);
        checkGoogleServices.setToggle(hasGoogle);
        // The listener puts the toggle back to the stored state right away, so the switch cannot
        // be changed from this screen; a toast is shown only when no environment exists.
        checkGoogleServices.setOnSwitchChanged(isOpen -> {
            checkGoogleServices.setToggle(hasGoogle);
            if (!hasGoogle) {
                ToastUtils.show("请先在设置中创建谷歌环境");
            }
        });

        // finish here keeps the 293 set at the start.
        imgReturn.setOnClickListener(v -> finish());
        ivMore.setOnClickListener(v -> {
            setResult(292);
            finish();
        });
        tvStart.setOnClickListener(v -> {
            setResult(291);
            finish();
        });
    }
}
