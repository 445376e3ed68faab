/*
 * A stand-in for the missing parts of the com.bravonor ad SDK, written for this project; not the
 * real SDK. The ad service is not rebuilt: no ad is ever served.
 */
package com.bravonor.adsdk.bean;

import android.view.View;

import com.qq.e.ads.nativ.express2.NativeExpressADData2;

/**
 * One rendered native ad. No ad is ever rendered, and nothing reads one, so it keeps nothing.
 */
public class NativeModelData {

    public NativeModelData(View adView, NativeExpressADData2 adData) {
    }

    public void setSwitchAd(String switchAd) {
    }
}
