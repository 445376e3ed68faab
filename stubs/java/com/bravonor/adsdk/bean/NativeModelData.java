/*
 * A stand-in for the missing parts of the com.bravonor ad SDK, written for this project; not the
 * real SDK. The ad service is not rebuilt: no ad is ever served.
 */
package com.bravonor.adsdk.bean;

import android.view.View;

import com.qq.e.ads.nativ.express2.NativeExpressADData2;

/**
 * One rendered native ad: its view, the source's ad data and which source it came from.
 */
public class NativeModelData {

    private final View adView;
    private final NativeExpressADData2 adData;
    private String switchAd;

    public NativeModelData(View adView, NativeExpressADData2 adData) {
        this.adView = adView;
        this.adData = adData;
    }

    public void setSwitchAd(String switchAd) {
        this.switchAd = switchAd;
    }
}
