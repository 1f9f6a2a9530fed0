// Stand-in for the TT video feed SDK: init keeps its config and tells the init listener on the
// main looper (success when an app id is given); the factory makes the feed widgets.
package com.bytedance.sdk.dp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class DPSdk {

    /**
     * The config of the last init, null until init ran.
     */
    public static DPSdkConfig initConfig;

    private static final DPWidgetFactory FACTORY = new DPWidgetFactory();

    private DPSdk() {
    }

    public static void init(Context context, DPSdkConfig config) {
        initConfig = config;
        boolean success = !TextUtils.isEmpty(config.appId);
        if (config.initListener != null) {
            new Handler(Looper.getMainLooper()).post(() -> config.initListener.onInitComplete(success));
        }
    }

    public static DPWidgetFactory factory() {
        return FACTORY;
    }
}
