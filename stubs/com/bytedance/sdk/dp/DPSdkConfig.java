// Stand-in for the TT video feed SDK: the init config, filled by its Builder.
package com.bytedance.sdk.dp;

public final class DPSdkConfig {

    public interface InitListener {
        void onInitComplete(boolean isSuccess);
    }

    public boolean debug;
    public boolean needInitAppLog;
    public String partner;
    public String secureKey;
    public String appId;
    public InitListener initListener;

    private DPSdkConfig() {
    }

    public static final class Builder {

        private final DPSdkConfig config = new DPSdkConfig();

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder needInitAppLog(boolean need) {
            config.needInitAppLog = need;
            return this;
        }

        public Builder partner(String partner) {
            config.partner = partner;
            return this;
        }

        public Builder secureKey(String secureKey) {
            config.secureKey = secureKey;
            return this;
        }

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder initListener(InitListener listener) {
            config.initListener = listener;
            return this;
        }

        public DPSdkConfig build() {
            return config;
        }
    }
}
