// Stand-in for the TT ads SDK: the init config, filled by its Builder.
package com.bytedance.sdk.openadsdk;

public final class TTAdConfig {

    public String appId;
    public String appName;
    public boolean paid;
    public String keywords;
    public String data;
    public int titleBarTheme;
    public boolean allowShowNotify;
    public boolean debug;
    public boolean allowShowPageWhenScreenLock;
    public int[] directDownloadNetworkType;
    public boolean useTextureView;
    public boolean supportMultiProcess;
    public Object httpStack;

    private TTAdConfig() {
    }

    public static final class Builder {

        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder paid(boolean paid) {
            config.paid = paid;
            return this;
        }

        public Builder keywords(String keywords) {
            config.keywords = keywords;
            return this;
        }

        public Builder data(String data) {
            config.data = data;
            return this;
        }

        public Builder titleBarTheme(int theme) {
            config.titleBarTheme = theme;
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            config.allowShowNotify = allow;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder allowShowPageWhenScreenLock(boolean allow) {
            config.allowShowPageWhenScreenLock = allow;
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            config.directDownloadNetworkType = types;
            return this;
        }

        public Builder useTextureView(boolean use) {
            config.useTextureView = use;
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            config.supportMultiProcess = support;
            return this;
        }

        public Builder httpStack(Object httpStack) {
            config.httpStack = httpStack;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
