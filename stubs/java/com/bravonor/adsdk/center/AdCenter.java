/*
 * A stand-in for the missing parts of the com.bravonor ad SDK, written for this project; not the
 * real SDK. The ad service is not rebuilt: no ad is ever served.
 */
package com.bravonor.adsdk.center;

import android.content.Context;

import com.bravonor.adsdk.AdCustomController;

/**
 * Takes the SDK settings the app hands over (app id, controller, OAID) and ignores them; nothing
 * is sent anywhere.
 */
public class AdCenter {

    private static final AdCenter sInstance = new AdCenter();

    public static AdCenter getInstance(Context context) {
        return sInstance;
    }

    public void init(Context context, String appId, AdCustomController controller) {
    }

    public void onResume() {
    }

    public void setOaid(boolean limit, String oaid) {
    }
}
