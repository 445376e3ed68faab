/*
 * A stand-in for the missing parts of the com.bravonor ad SDK, written for this project; not the
 * real SDK. The ad service is not rebuilt: no ad is ever served.
 */
package com.bravonor.adsdk.Interface;

public interface KjSplashAdListener {
    void onAdShow();

    void onADExposure();

    void onAdDismiss();

    void onAdClick();

    void onFailed(String msg);

    void onAdReWard(int code);
}
