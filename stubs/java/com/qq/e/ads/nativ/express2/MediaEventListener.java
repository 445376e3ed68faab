/*
 * A stand-in for the Tencent GDT ad SDK, written for this project; not the real SDK.
 * The ad service is not rebuilt: no ad is ever served.
 */
package com.qq.e.ads.nativ.express2;

public interface MediaEventListener {
    void onVideoCache();

    void onVideoStart();

    void onVideoResume();

    void onVideoPause();

    void onVideoComplete();

    void onVideoError();
}
