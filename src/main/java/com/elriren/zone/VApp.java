/*
 * Application entry that sets up shared services once per process: preferences, toasts, the
 * ActiveAndroid database, a shared OkHttp client and the BlackBox core. It then takes the backend
 * base address from saved preferences, falling back to the release address, and starts either the
 * test or the normal domain check. Static lists hold app info that screens share through this
 * class.
 */
package com.elriren.zone;

import android.app.Application;
import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.hjq.toast.ToastUtils;
import com.io.virtual.models.AppInfo;
import com.elriren.zone.other.BaseParams;
import com.elriren.zone.other.Constant;
import com.elriren.zone.utils.SpUtil;
import com.elriren.zone.utils.UrlAuthUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import top.drararen.blackbox.BlackBoxCore;

public class VApp extends Application {

    private static Context sApp;

    /**
     * 本机已安装应用
     */
    public static List<AppInfo> appsList;
    /**
     * 存储中扫描到的apk
     */
    public static List<AppInfo> ApkList;
    /**
     * 服务端排序过滤后的已安装应用
     */
    public static List<AppInfo> compareAppsList;

    public static Context getApp() {
        return sApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the rest of onCreate so getApp() returns a non-null context to the calls that
        // follow.
        sApp = this;
        // Must come before the SpUtil.getInstance() reads below.
        SpUtil.init(this);
        ToastUtils.init(this);
        ActiveAndroid.initialize(this);
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();
        OkHttpUtils.initClient(okHttpClient);
        BlackBoxCore.get().init(this);

        // The main and search base URLs both start from this one saved value.
        String baseUrl = SpUtil.getInstance().getStringValue(Constant.BASE_URL_KEY, Constant.RELEASE_BASE_URL);
        Constant.BASE_URL = baseUrl;
        Constant.BASE_SEARCH_URL = baseUrl;
        if (Constant.isTest) {
            UrlAuthUtils.getInstance().testModelDomainStateCheck(this);
        } else {
            UrlAuthUtils.getInstance().normalModelDomainStateCheck(this, 0);
        }

        // 已同意过协议时，启动页不会再申请权限，公共参数在这里初始化
        if (SpUtil.getInstance().getBooleanValue("is_watched", false)) {
            BaseParams.initPhoneParams(this);
        }
    }
}
