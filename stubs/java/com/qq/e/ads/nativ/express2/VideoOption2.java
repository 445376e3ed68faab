/*
 * A stand-in for the Tencent GDT ad SDK, written for this project; not the real SDK.
 * The ad service is not rebuilt: no ad is ever served.
 */
package com.qq.e.ads.nativ.express2;

public class VideoOption2 {

    private final AutoPlayPolicy autoPlayPolicy;
    private final boolean autoPlayMuted;

    private VideoOption2(Builder builder) {
        this.autoPlayPolicy = builder.autoPlayPolicy;
        this.autoPlayMuted = builder.autoPlayMuted;
    }

    public enum AutoPlayPolicy {
        WIFI
    }

    public static class Builder {

        private AutoPlayPolicy autoPlayPolicy = AutoPlayPolicy.WIFI;
        private boolean autoPlayMuted = true;

        public Builder setAutoPlayPolicy(AutoPlayPolicy policy) {
            this.autoPlayPolicy = policy;
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            this.autoPlayMuted = muted;
            return this;
        }

        public VideoOption2 build() {
            return new VideoOption2(this);
        }
    }
}
