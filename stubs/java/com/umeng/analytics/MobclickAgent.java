/*
 * A stand-in for the Umeng analytics SDK, written for this project; not the real SDK.
 * The analytics service is not rebuilt: the page collection mode is ignored.
 */
package com.umeng.analytics;

public class MobclickAgent {

    private MobclickAgent() {
    }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public enum PageMode {
        LEGACY_MANUAL
    }
}
