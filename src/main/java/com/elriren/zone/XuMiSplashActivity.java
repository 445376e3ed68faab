/*
 * Decides on launch whether to show a third-party splash ad, a user-agreement dialog or a
 * first-run progress screen, then sends the user to the home screen or the app-list screen. Before
 * API 29 the decision is made in initEvent; from API 29 on it is made in a delayed task from
 * onResume. Both combine the clipboard text with the stored flags first_use and is_watched.
 * Meanwhile a background task loads the installed apps into VApp, and apps() lets the progress bar
 * finish once that load is done. Ad ids and agreement links are fetched from the server and kept
 * in SpUtil.
 */
package com.elriren.zone;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.hjq.toast.ToastUtils;
import com.io.virtual.models.AppInfo;
import com.io.virtual.repo.AppRepository;
import com.bravonor.adsdk.AdCustomController;
import com.bravonor.adsdk.Interface.KjSplashAdListener;
import com.bravonor.adsdk.Tools.KjSplashAd;
import com.bravonor.adsdk.center.AdCenter;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.elriren.zone.album.PermissionUtils;
import com.elriren.zone.bean.H5LinkBean;
import com.elriren.zone.bean.XuMiZoneIntroData;
import com.elriren.zone.dialog.DialogUtil;
import com.elriren.zone.dialog.UserProtocolDialog;
import com.elriren.zone.http.TCallback;
import com.elriren.zone.other.BaseParams;
import com.elriren.zone.other.UserProtocalSelectListener;
import com.elriren.zone.utils.AppUtils;
import com.elriren.zone.utils.OkhttpRequestUtil;
import com.elriren.zone.utils.ResultCallback;
import com.elriren.zone.utils.SpUtil;
import com.elriren.zone.utils.ThreadPool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import welvizo.djw.com.R;

/**
 * Splash screen that shows either a third-party splash ad or a first-run progress bar, then routes
 * to the home or app-list screen. The clipboard decides the route: text starting with "welvizo:"
 * is kept as is, and other text is Base64-decoded.
 */
public class XuMiSplashActivity extends BaseLogicActivity implements PermissionUtils.PermissionGrant {

    @BindView(com.melrevan.base.R.id.image)
    ImageView image;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.textView3)
    TextView textView3;
    @BindView(R.id.framely)
    FrameLayout framely;
    /**
     * Current progress bar value, raised by one per tick in displayLoadAnimator from 0 up to 100.
     */
    private int progress;
    /**
     * Delay in milliseconds between progress ticks: 50 until apps() lowers it to 20.
     */
    private int interval = 50;
    private UserProtocolDialog protocolDialog;
    private boolean isAllowPermission;
    /**
     * Clipboard text after the prefix check: kept as is when it starts with "welvizo:", otherwise
     * its Base64-decoded form; it stays null when the clipboard is empty or decoding throws.
     */
    private String clipboarText;
    /**
     * Set by apps() when the installed-app list arrives; until then the progress animation waits
     * at 95.
     */
    private boolean isLoadComplete;
    @BindView(R.id.ad_viewgroup)
    FrameLayout adViewgroup;
    @BindView(R.id.ad_ly)
    RelativeLayout adLy;
    private AdCenter adCenter;
    /*聚合sdk广告*/
    private String mKjAppid, mKjAdcode;
    /**
     * Passed to adCenter.init; every override returns the superclass result, so the SDK defaults
     * apply.
     */
    private AdCustomController adCustomController = new AdCustomController() {
        @Override
        public boolean isCanUseLocation() {
            return super.isCanUseLocation();
        }

        @Override
        public boolean isCanUseWifiState() {
            return super.isCanUseWifiState();
        }

        @Override
        public boolean isCanUsePhoneState() {
            return super.isCanUsePhoneState();
        }

        @Override
        public String getDevImei() {
            return super.getDevImei();
        }

        @Override
        public boolean isCanUseWriteExternal() {
            return super.isCanUseWriteExternal();
        }
    };
    /**
     * A dismissed ad and a failed load both open XuMiHomeActivity and finish this screen; the
     * other callbacks do nothing.
     */
    private KjSplashAdListener splashAdListener = new KjSplashAdListener() {
        @Override
        public void onAdShow() {

        }

        @Override
        public void onADExposure() {

        }

        @Override
        public void onAdDismiss() {
            Intent intent = new Intent(mContext, XuMiHomeActivity.class);
            startActivity(intent);
            finish();
        }

        @Override
        public void onAdClick() {

        }

        @Override
        public void onFailed(String msg) {
            Intent intent = new Intent(mContext, XuMiHomeActivity.class);
            startActivity(intent);
            finish();
        }

        @Override
        public void onAdReWard(int code) {

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // setTheme has to come before super.onCreate so that the theme applies to the window and
        // views created there.
        setTheme(R.style.SplashTheme1);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_xumi_fun_intro;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On API 29+ the clipboard is only readable while the window has focus, so the read waits
        // 1s after resume. Once the ad is built or displayLoadAnimator runs, isAllowPermission is
        // set and later resumes skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !isAllowPermission) {
            image.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    // Same parsing as the pre-API-29 branch of initEvent: a "welvizo:" prefix is
                    // kept, anything else is Base64-decoded, and a decode exception leaves
                    // clipboarText unchanged.
                    String content = AppUtils.getClipboarText(mActivity);
                    if (!TextUtils.isEmpty(content)) {
                        if (content.startsWith("welvizo:")) {
                            clipboarText = content;
                        } else {
                            try {
                                clipboarText = new String(Base64.decode(content, Base64.NO_WRAP));
                            } catch (Exception e) {
                            }
                        }
                    }
                    boolean is_watched = SpUtil.getInstance().getBooleanValue("is_watched", false);
                    // True unless the clipboard carries a "welvizo:" link.
                    boolean isProtocol = true;
                    if (!TextUtils.isEmpty(clipboarText)) {
                        if (clipboarText.startsWith("welvizo:")) {
                            isProtocol = false;
                        }
                    }
                    boolean is_firstInstall = SpUtil.getInstance().getBooleanValue("first_use", true);
                    // The ad path is only for a returning user (first_use false) who accepted the
                    // agreement and has no welvizo link; for example first_use=false,
                    // is_watched=true with clipboard "welvizo:x" gives isProtocol=false and goes
                    // to chooseView instead.
                    if (!is_firstInstall && isProtocol && is_watched) {
                        framely.setVisibility(View.GONE);
                        image.setVisibility(View.GONE);
                        adLy.setVisibility(View.VISIBLE);
                        new KjSplashAd(mActivity, mKjAdcode, adViewgroup, splashAdListener);
                        isAllowPermission = true;
                    } else {
                        // Checked again before a dialog or the animator starts, because the
                        // activity may have been destroyed during the one-second delay.
                        if (ActivityUtils.isActivityAlive(XuMiSplashActivity.this)) {
                            chooseView(isProtocol, is_watched);
                        }
                    }
                }
            }, 1000);
        }
        // Needs adCenter, which initEvent assigns; the OAID is passed on only when BaseParams
        // holds one.
        adCenter.onResume();
        if (!TextUtils.isEmpty(BaseParams.PHONE_OAID)) {
            adCenter.setOaid(false, BaseParams.PHONE_OAID);
        }

    }

    @Override
    protected void initEvent() {
        //广告
        getAdConfig();
        //获取协议，隐私链接
        getLinkConfig();
        // Created on every launch, but init with the ad ids runs only once the agreement has been
        // accepted (is_watched true).
        adCenter = AdCenter.getInstance(mContext);
        //如果同意权限弹窗
        if (SpUtil.getInstance().getBooleanValue("is_watched", false)) {
            // getAdConfig replies through a callback, so on this launch these may be values saved
            // on an earlier launch; the fallback strings apply before any have been saved.
            mKjAppid = SpUtil.getInstance().getStringValue("appid", "YOUR_KJ_APP_ID");
            mKjAdcode = SpUtil.getInstance().getStringValue("adcode", "YOUR_KJ_AD_CODE");
            adCenter.init(mContext, mKjAppid, adCustomController);
        }

        //加载已安装应用和本地apk
        ThreadPool.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // AppRepository hands the installed apps to apps(). The APK scan runs here only if
                // storage read permission is already held; otherwise onPermissionSuccessed does it
                // after the request.
                new AppRepository(mActivity).getInstalledApps(VApp.getApp()).done(XuMiSplashActivity.this::apps);
                if(PermissionUtils.checkSelfPermission(mActivity, PermissionUtils.CODE_READ_EXTERNAL_STORAGE)){
                    VApp.ApkList = AppUtils.getSpecificTypeFiles(VApp.getApp(), new String[]{".apk"});
                }

            }
        });

        // Both views stay hidden until a route is chosen; chooseView and displayLoadAnimator make
        // them visible again.
        framely.setVisibility(View.GONE);
        image.setVisibility(View.GONE);
        // Below API 29 the clipboard can be read at once, so routing happens here; from API 29 on
        // the delayed task in onResume does it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            String content = AppUtils.getClipboarText(mActivity);
            if (!TextUtils.isEmpty(content)) {
                if (content.startsWith("welvizo:")) {
                    clipboarText = content;
                } else {
                    try {
                        clipboarText = new String(Base64.decode(content, Base64.NO_WRAP));
                    } catch (Exception e) {
                    }
                }
            }
            boolean is_watched = SpUtil.getInstance().getBooleanValue("is_watched", false);
            boolean isProtocol = true;
            if (!TextUtils.isEmpty(clipboarText)) {
                if (clipboarText.startsWith("welvizo:")) {
                    isProtocol = false;
                }
            }
            boolean is_firstInstall = SpUtil.getInstance().getBooleanValue("first_use", true);

            if (!is_firstInstall && isProtocol && is_watched) {
                framely.setVisibility(View.GONE);
                image.setVisibility(View.GONE);
                adLy.setVisibility(View.VISIBLE);
                new KjSplashAd(mActivity, mKjAdcode, adViewgroup, splashAdListener);
            } else {
                chooseView(isProtocol, is_watched);
            }

        }
    }

    /**
     * Callback for the installed-app load started in initEvent: it lets the progress bar pass 95
     * and shortens the tick from 50 ms to 20 ms so the last steps finish quickly.
     */
    public void apps(List<AppInfo> list) {
        isLoadComplete = true;
        interval = 20;
        VApp.appsList = list;
    }


    /**
     * Shows the agreement dialog only when it has not been accepted and there is no welvizo link;
     * otherwise it goes straight to displayLoadAnimator. The dialog is built and shown only while
     * protocolDialog is null, so once per activity; on cancel a confirm dialog opens, and whatever
     * it returns, the agreement is shown again.
     */
    private void chooseView(boolean isProtocol, boolean is_watched) {
        adLy.setVisibility(View.GONE);
        if (isProtocol && !is_watched) {
            if (protocolDialog == null) {
                protocolDialog = new UserProtocolDialog();
                protocolDialog.setClickCallBack(new UserProtocalSelectListener() {
                    @Override
                    public void onConfirm() {
                        // Stored so that later launches skip the dialog and, once first_use is
                        // false, can take the ad path.
                        SpUtil.getInstance().setBooleanValue("is_watched", true);
                        framely.setVisibility(View.VISIBLE);
                        image.setVisibility(View.VISIBLE);
                        displayLoadAnimator();

                    }

                    @Override
                    public void onCancel() {
                        DialogUtil.UserProtocalConfirmDialog(mActivity, new ResultCallback() {
                            @Override
                            public void onResult(Object result, int code) {
                                protocolDialog.show(getSupportFragmentManager(), protocolDialog.getClass().getSimpleName());
                            }
                        });

                    }
                });
                protocolDialog.show(getSupportFragmentManager(), protocolDialog.getClass().getSimpleName());
            }
        } else {
            framely.setVisibility(View.VISIBLE);
            image.setVisibility(View.VISIBLE);
            displayLoadAnimator();
        }
    }

    /*首次进入加载动画*/
    private void displayLoadAnimator() {
        // first_use stays true until the user taps the finished progress text, so a launch that is
        // left before then shows the animation again.
        if (SpUtil.getInstance().getBooleanValue("first_use", true)) {
            SpUtil.getInstance().setBooleanValue("is_watched", true);
            getData();
            // Self-reposting tick: each run adds 1 while progress is below 95 or the app list has
            // loaded, and otherwise only reposts. With no app list, progress stops at 95 after
            // about 95 × 50 ms ≈ 4.75 s; after apps() the last five steps take about 5 × 20 ms =
            // 100 ms.
            image.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    //应用未加载完时停在95等待
                    if (progress < 95 || isLoadComplete) {
                        progress++;
                        if (progressBar != null) {
                            progressBar.setProgress(progress);
                        }
                        if (progress == 100) {
                            textView3.setText("进入须弥空间");
                            textView3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    finish();
                                    Intent intent;
                                    // No welvizo link and still on first use opens the app list
                                    // with isFirstClone; a welvizo link opens the home screen.
                                    if (TextUtils.isEmpty(clipboarText) || !clipboarText.startsWith("welvizo:")) {
                                        //跳转分身应用列表
                                        if (SpUtil.getInstance().getBooleanValue("first_use", true)) {
                                            intent = new Intent(mActivity, XuMiLocalAppListActivity.class);
                                            intent.putExtra("isFirstClone", true);
                                            startActivity(intent);
                                        }


                                    } else {
                                        //跳转首页
                                        intent = new Intent(mActivity, XuMiHomeActivity.class);
                                        startActivity(intent);
                                    }
                                    finish();
                                    // Cleared only after the user taps through; from then on,
                                    // launches that meet the other conditions take the splash-ad
                                    // path.
                                    SpUtil.getInstance().setBooleanValue("first_use", false);
                                }
                            });
                            // Stops reposting; from here only the tap on textView3 moves on.
                            return;
                        }
                    }
                    image.postDelayed(this, interval);
                }
            }, 50);
            // Runs straight after the first tick is posted, and that tick fires 50 ms later, so
            // the bar is reset before any increment.
            progressBar.setMax(100);
            progressBar.setProgress(0);
        } else {
            //跳转首页
            Intent intent = new Intent(mActivity, XuMiHomeActivity.class);
            startActivity(intent);
            finish();
        }
        // The storage and phone-state request is made at most once while is_permission stays
        // stored; the flag is set before asking, so a denial is not asked again.
        boolean is_request = SpUtil.getInstance().getBooleanValue("is_permission", false);
        if (!PermissionUtils.checkSelfPermission(mActivity, PermissionUtils.CODE_READ_EXTERNAL_STORAGE) && !is_request) {
            SpUtil.getInstance().setBooleanValue("is_permission", true);
            PermissionUtils.requestMultiPermissions(mActivity, new int[]{PermissionUtils.CODE_WRITE_EXTERNAL_STORAGE, PermissionUtils.CODE_READ_EXTERNAL_STORAGE, PermissionUtils.CODE_READ_PHONE_STATE}, this, false);
        }
        isAllowPermission = true;
    }

    //网络请求获取引导页图片
    private void getData() {
        // Loads the first item's picture into image; a null or empty list, a failure or no data
        // leave the image as it is.
        OkhttpRequestUtil.get(mActivity, ServiceInterface.banner_gsp, new HashMap<>(), new TCallback<List<XuMiZoneIntroData>>(mActivity, new TypeToken<List<XuMiZoneIntroData>>() {
        }.getType()) {
            @Override
            public void onSuccess(List<XuMiZoneIntroData> response, int id) {
                if (response != null && !response.isEmpty()) {
                    Glide.with(mActivity).load(response.get(0).getPic()).into(image);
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


    /**
     * 获取广告ID
     */
    private void getAdConfig() {
        Map<String, Object> params = new HashMap<>();
        // Uses only the first array element: its ad_app_id and code_id are stored as appid and
        // adcode, which initEvent reads. A missing key or invalid JSON throws JSONException, which
        // is logged and leaves the stored values unchanged. No data stores the literal string
        // "null" in both, and a failure stores nothing.
        OkhttpRequestUtil.get(mContext, ServiceInterface.ad_oa, params, new TCallback<String>(mContext, String.class) {
            @Override
            public void onSuccess(String response, int id) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONArray jsonArray = new JSONArray(response);
                        int size = jsonArray.length();
                        if (size > 0) {
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            jsonObject.getString("ad_name");
                            String ad_app_id = jsonObject.getString("ad_app_id");
                            String code_id = jsonObject.getString("code_id");
                            SpUtil.getInstance().setStringValue("appid", ad_app_id);
                            SpUtil.getInstance().setStringValue("adcode", code_id);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFaild(int code, String errorMsg) {

            }

            @Override
            public void onNoData(int code, String errorMsg) {
                SpUtil.getInstance().setStringValue("appid", "null");
                SpUtil.getInstance().setStringValue("adcode", "null");
            }
        });
    }

    /**
     * 获取协议链接
     */
    private void getLinkConfig() {
        Map<String, Object> params = new HashMap<>();
        // Saves the links under privacy_url and protocol_url; a failure or no data keeps any
        // earlier values.
        OkhttpRequestUtil.get(mContext, ServiceInterface.sys_i, params, new TCallback<H5LinkBean>(mContext, H5LinkBean.class) {
            @Override
            public void onSuccess(H5LinkBean response, int id) {
                SpUtil.getInstance().setStringValue("privacy_url", response.getPrivacy_url());
                SpUtil.getInstance().setStringValue("protocol_url", response.getProtocol_url());
            }

            @Override
            public void onFaild(int code, String errorMsg) {

            }

            @Override
            public void onNoData(int code, String errorMsg) {

            }
        });
    }

    /**
     * Called only from onPermissionSuccessed. It starts Umeng analytics with manual page
     * collection and logging off, then fills BaseParams with phone parameters.
     */
    private void initUm() {
        UMConfigure.init(getApplicationContext(), UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
        UMConfigure.setLogEnabled(false);
        BaseParams.initPhoneParams(this);
    }


    @Override
    public void onPermissionSuccessed(int requestCode) {
        // Only the combined request from displayLoadAnimator counts here. The APK scan runs again
        // if the list is null or empty, for example because initEvent skipped it without
        // permission.
        if (requestCode == PermissionUtils.CODE_MULTI_PERMISSION) {
            ThreadPool.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    if (VApp.ApkList == null || VApp.ApkList.size() == 0) {
                        VApp.ApkList = AppUtils.getSpecificTypeFiles(VApp.getApp(), new String[]{".apk"});
                    }
                }
            });

            initUm();
        }
    }

    @Override
    public void onPermissionFailed(int requestCode) {
        ToastUtils.show("缺少部分权限，可能会影响部分功能使用");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to PermissionUtils with this activity as the PermissionGrant listener,
        // so the outcome arrives through onPermissionSuccessed or onPermissionFailed.
        PermissionUtils.requestPermissionsResult(mActivity, requestCode, permissions, grantResults, this);
    }

}
