/*
 * A stand-in for the missing parts of the com.bravonor ad SDK, written for this project; not the
 * real SDK. The ad service is not rebuilt: no ad is ever served.
 */
package com.bravonor.adsdk.Interface;

/**
 * Reports of one ad source's requests: which platform, what failed or was shown/clicked where.
 */
public interface ModelListener {
    void error(String platform, String msg, String spareType, String adZoneId, String code, int errorTime);

    void click(String platform, int position, String spareType, String adType, String adZoneId, String style, String extra);

    void show(String platform, int position, String spareType, String adType, String adZoneId, String style, String extra);
}
