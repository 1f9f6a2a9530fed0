// Stand-in for the Tencent MTA statistics SDK (com.tencent.stat): nothing is sent anywhere; every
// call is kept in memory in `calls` with what it was given (a Context or Activity by its class name).
package com.tencent.stat;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class StatService {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    static void record(String name, Context context, Object... args) {
        calls.add(name + " " + (context == null ? null : context.getClass().getName()) + " " + Arrays.toString(args));
    }

    public static void registerActivityLifecycleCallbacks(Application application) {
        record("registerActivityLifecycleCallbacks", application);
    }

    /**
     * An app key is needed to start: without one (e.g. no MTA_APPKEY meta-data) it throws.
     */
    public static void startStatService(Context context, String appKey, String sdkVersion) throws MtaSDkException {
        if (TextUtils.isEmpty(appKey)) throw new MtaSDkException("no app key");
        record("startStatService", context, appKey, sdkVersion);
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        record("trackCustomKVEvent", context, eventId, properties);
    }

    public static void trackCustomBeginKVEvent(Context context, String eventId, Properties properties) {
        // This stub only records the call; unlike the MTA SDK, it measures no duration up to the
        // matching end call.
        record("trackCustomBeginKVEvent", context, eventId, properties);
    }

    public static void trackCustomEndKVEvent(Context context, String eventId, Properties properties) {
        record("trackCustomEndKVEvent", context, eventId, properties);
    }

    public static void onResume(Context context) {
        record("onResume", context);
    }

    public static void onPause(Context context) {
        record("onPause", context);
    }

    public static void trackBeginPage(Context context, String pageName) {
        record("trackBeginPage", context, pageName);
    }

    public static void trackEndPage(Context context, String pageName) {
        record("trackEndPage", context, pageName);
    }
}
