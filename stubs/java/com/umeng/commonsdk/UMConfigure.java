/*
 * A stand-in for the Umeng analytics SDK, written for this project; not the real SDK.
 * The analytics service is not rebuilt: init only records its arguments, nothing is sent.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static Context sContext;
    private static int sDeviceType;
    private static String sPushSecret;
    private static boolean sLogEnabled;

    private UMConfigure() {
    }

    public static void init(Context context, int deviceType, String pushSecret) {
        sContext = context.getApplicationContext();
        sDeviceType = deviceType;
        sPushSecret = pushSecret;
    }

    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }
}
