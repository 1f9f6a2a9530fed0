// Stand-in for the TT ads SDK: init keeps its config, and the one ad manager hands out loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {

    /**
     * The config of the last init, null until init ran.
     */
    public static TTAdConfig initConfig;

    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    public static TTAdManager init(Context context, TTAdConfig config) {
        initConfig = config;
        return MANAGER;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
