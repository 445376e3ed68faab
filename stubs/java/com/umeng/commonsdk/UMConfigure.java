/*
 * A stand-in for the Umeng analytics SDK, written for this project; not the real SDK.
 * The analytics service is not rebuilt: init and setLogEnabled do nothing, nothing is sent.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private UMConfigure() {
    }

    public static void init(Context context, int deviceType, String pushSecret) {
    }

    public static void setLogEnabled(boolean enabled) {
    }
}
