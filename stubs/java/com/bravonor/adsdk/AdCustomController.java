/*
 * A stand-in for the missing parts of the com.bravonor ad SDK, written for this project; not the
 * real SDK. The ad service is not rebuilt: no ad is ever served.
 */
package com.bravonor.adsdk;

/**
 * What the app lets the ad SDK use; a subclass overrides the answers it wants to change.
 */
public class AdCustomController {

    public boolean isCanUseLocation() {
        return true;
    }

    public boolean isCanUseWifiState() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public boolean isCanUseWriteExternal() {
        return true;
    }

    public String getDevImei() {
        return "";
    }
}
