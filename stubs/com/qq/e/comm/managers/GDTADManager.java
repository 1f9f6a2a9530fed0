// Stand-in for the GDT ads SDK: init keeps the app id it was given.
package com.qq.e.comm.managers;

import android.content.Context;
import android.text.TextUtils;

public final class GDTADManager {

    /**
     * The app id of the last init, null until init ran.
     */
    public static String initAppId;

    private static final GDTADManager INSTANCE = new GDTADManager();

    private GDTADManager() {
    }

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    /**
     * Succeeds when an app id is given.
     */
    public boolean initWith(Context context, String appId) {
        initAppId = appId;
        return !TextUtils.isEmpty(appId);
    }
}
