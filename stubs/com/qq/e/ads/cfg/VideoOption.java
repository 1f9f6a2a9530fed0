// Stand-in for the GDT ads SDK: video play options, filled by its Builder.
package com.qq.e.ads.cfg;

/**
 * The Builder fills one instance and build returns that same object, so setters called after build
 * still change it.
 */
public final class VideoOption {

    public boolean autoPlayMuted;
    public boolean needProgressBar;
    public boolean enableUserControl;
    public int autoPlayPolicy;
    public boolean enableDetailPage;
    public boolean detailPageMuted;
    public boolean needCoverImage;

    private VideoOption() {
    }

    public static final class Builder {

        private final VideoOption option = new VideoOption();

        public Builder setAutoPlayMuted(boolean muted) {
            option.autoPlayMuted = muted;
            return this;
        }

        public Builder setNeedProgressBar(boolean need) {
            option.needProgressBar = need;
            return this;
        }

        public Builder setEnableUserControl(boolean enable) {
            option.enableUserControl = enable;
            return this;
        }

        public Builder setAutoPlayPolicy(int policy) {
            option.autoPlayPolicy = policy;
            return this;
        }

        public Builder setEnableDetailPage(boolean enable) {
            option.enableDetailPage = enable;
            return this;
        }

        public Builder setDetailPageMuted(boolean muted) {
            option.detailPageMuted = muted;
            return this;
        }

        public Builder setNeedCoverImage(boolean need) {
            option.needCoverImage = need;
            return this;
        }

        public VideoOption build() {
            return option;
        }
    }
}
