/*
 * A stand-in for the missing parts of the com.bravonor ad SDK, written for this project; not the
 * real SDK. The ad service is not rebuilt: the splash ad never shows and reports onFailed on the
 * main thread after construction, so the splash screen goes on.
 */
package com.bravonor.adsdk.Tools;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.bravonor.adsdk.Interface.KjSplashAdListener;

public class KjSplashAd {

    public KjSplashAd(Activity activity, String adCode, FrameLayout container, final KjSplashAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailed("no ad: the ad service is not available");
            }
        });
    }
}
