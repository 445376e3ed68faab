/*
 * Holds app-wide values: the test flag, base and backup host strings, run-mode key names, app
 * identifiers, web page addresses and action strings.
 */
package com.elriren.zone.other;

import welvizo.djw.com.BuildConfig;

public class Constant {

    /**
     * Read from the build config when the class loads; when true, TCallback accepts responses
     * whose signature check fails.
     */
    public static final boolean isTest = BuildConfig.IS_TEST;

    public static final String HOSTHTTPS = "http://";
    public static final String HOSTHTTP = "http://";

    public static final String IS_AD_PLUGIN = "is_ad_plugin";
    public static final String BASE_URL_KEY = "Base_Url";
    public static final String RELEASE_MODE = "release_mode";
    public static final String TEST_MODE = "debug_mode";
    public static final String PREVIEW_MODE = "preview_mode";
    /**
     * BASE_URL and BASE_SEARCH_URL are not final and start null, so they hold whatever is assigned
     * at run time.
     */
    public static String BASE_URL;
    public static String BASE_SEARCH_URL;
    public static final String RELEASE_BASE_URL = "http://gray.app.example/v3/";
    public static final String TEST_BASE_URL = "http://203.0.113.10/v3/";//测试版的测试地址
    public static final String TEST_BASE_URL_PREVIEW = "http://m.gateway.ready.app.example/v3/";//测试版预览环境的地址
    /**
     * The three backup arrays are not final and hold partial host strings; the test and release
     * lists repeat the same entry at positions 0 and 2.
     */
    public static String[] BACKUP_DOMAIN = new String[]{
            "app.example/",
            "app-example.mirror.example/",
            "app-alt.example/",
    };
    public static String[] TEST_BACKUP_DOMAIN = new String[]{//测试版域名
            "m.gateway.dev.",
            "m-gateway-dev-",
            "m.gateway.dev.",
    };
    public static String[] RELEASE_BACKUP_DOMAIN = new String[]{//正式版域名
            "m.gateway.",
            "m-gateway-",
            "m.gateway.",
    };

    public static final String APPID = "YOUR_APP_ID";
    public static final String ADCODE = "YOUR_AD_CODE";

    public final static String APPWEBURL = "http://wap.app.example";
    /**
     * These page addresses are joined to APPWEBURL when the class initialises.
     */
    public final static String USEPROTOCOLURL = APPWEBURL + "/pages/index/protocol";
    public final static String USERPRIVACYURL = APPWEBURL + "/pages/index/privacy";
    public final static String ABOUTUSURL = APPWEBURL + "/pages/index/about";
    public final static String ACCOUNTDELURL = APPWEBURL + "/pages/user/usercancle";


    public static final String DELETE_APP = "com.black.core.delete.app";
    public static final String X64_START_APP = "com.black.core.start.app";

}
