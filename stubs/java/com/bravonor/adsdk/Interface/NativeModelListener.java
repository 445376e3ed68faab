/*
 * A stand-in for the missing parts of the com.bravonor ad SDK, written for this project; not the
 * real SDK. The ad service is not rebuilt: no ad is ever served.
 */
package com.bravonor.adsdk.Interface;

import android.view.View;

import java.util.ArrayList;

public interface NativeModelListener {
    void reqError(String msg);

    void reqSuccess(ArrayList ads);

    void onAdClose(View view);

    void onAdClick(View view);

    void onAdShow(View view);
}
