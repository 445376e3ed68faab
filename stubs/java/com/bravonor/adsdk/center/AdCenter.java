/*
 * A stand-in for the missing parts of the com.bravonor ad SDK, written for this project; not the
 * real SDK. The ad service is not rebuilt: no ad is ever served.
 */
package com.bravonor.adsdk.center;

import android.content.Context;

import com.bravonor.adsdk.AdCustomController;

/**
 * Holds the SDK settings the app hands over (app id, controller, OAID); nothing is sent anywhere.
 */
public class AdCenter {

    private static volatile AdCenter sInstance;

    private final Context context;
    private String appId;
    private AdCustomController controller;
    private boolean limitOaid;
    private String oaid;

    private AdCenter(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AdCenter getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AdCenter.class) {
                if (sInstance == null) {
                    sInstance = new AdCenter(context);
                }
            }
        }
        return sInstance;
    }

    public void init(Context context, String appId, AdCustomController controller) {
        this.appId = appId;
        this.controller = controller;
    }

    public void onResume() {
    }

    public void setOaid(boolean limit, String oaid) {
        this.limitOaid = limit;
        this.oaid = oaid;
    }
}
