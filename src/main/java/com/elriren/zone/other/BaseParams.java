/*
 * Gathers device and app identity into static fields that other code reads directly. The fields
 * are filled only by initPhoneParams, and most stay null or zero until it runs.
 */
package com.elriren.zone.other;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.umeng.commonsdk.statistics.common.DeviceConfig;

/**
 * 公共参数
 */
public class BaseParams {
    public static String PHONE_MANUFACTURER;//设备制造商
    public static String PHONE_RELEASE;//设备手机版本号
    public static String PHONE_MODEL;//设备手机型号
    public static String PHONE_OAID;//设备OAID
    public static String PHONE_IMEI;//设备id
    public static String MAC;//mac地址
    public static String PHONE_BRAND;
    public static int SYSTEM_VER_CODE;//系统Sdk版本，如25是7.1.1;

    /**
     * APP_MARK and APP_CHANNEL are the only fields with values before initPhoneParams runs.
     */
    public static String APP_MARK = "shanwan_android_clone";// app唯一标志
    public static int APP_CODE ;//package中versionCode
    public static String APP_CODENAME;//package中versionName
    public static String APP_CHANNEL="";
    public static String UM_APPKEY;

    private BaseParams(){
    }

    public static void initPhoneParams(Context context) {
        // All steps share one try, so an exception skips every later step; for example, a failing
        // channel lookup leaves APP_CHANNEL empty and UM_APPKEY unset. PHONE_MODEL joins brand and
        // model with a dash, as in Brand-Model.
        try {
            PHONE_BRAND = Build.BRAND;
            PHONE_MODEL = PHONE_BRAND + "-" + Build.MODEL;
            PHONE_RELEASE = Build.VERSION.RELEASE;
            SYSTEM_VER_CODE = Build.VERSION.SDK_INT;
            PHONE_MANUFACTURER = Build.MANUFACTURER;
            MAC = DeviceConfig.getMac(context);
            // From API 28 on, PHONE_IMEI holds the Android ID rather than the device ID.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PHONE_IMEI = DeviceConfig.getAndroidId(context);
            } else {
                PHONE_IMEI = DeviceConfig.getDeviceId(context);
            }
            APP_CODE = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            APP_CODENAME = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            APP_CHANNEL = getChannel(context);
            UM_APPKEY = getUmAppkey(context);
            // Only a run with no exception reaches this line, so an empty channel becomes "web"
            // only then.
            if(TextUtils.isEmpty(APP_CHANNEL)) APP_CHANNEL="web";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取渠道名字
     *
     * @param context
     * @return 如果没有获取成功，那么返回值为空
     */
    private static String getChannel(Context context) {
        // An app with no meta-data has a null metaData bundle, so the lookup throws
        // NullPointerException instead of returning empty; only NameNotFoundException is caught
        // here.
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * 获取友盟AppKey
     *
     * @param context
     * @return 如果没有获取成功，那么返回值为空
     */
    private static String getUmAppkey(Context context) {
        // Same lookup as getChannel, for the UMENG_APPKEY entry, with the same behaviour when
        // meta-data is absent.
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return appInfo.metaData.getString("UMENG_APPKEY");
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
            return "";
        }
    }


}
