/*
 * A stand-in for the Tencent GDT ad SDK, written for this project; not the real SDK.
 * The ad service is not rebuilt: no ad is ever served, so the video options are ignored.
 */
package com.qq.e.ads.nativ.express2;

public class VideoOption2 {

    public enum AutoPlayPolicy {
        WIFI
    }

    public static class Builder {

        public Builder setAutoPlayPolicy(AutoPlayPolicy policy) {
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public VideoOption2 build() {
            return new VideoOption2();
        }
    }
}
