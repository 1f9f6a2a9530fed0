// Stand-in for the Baidu mobile statistics SDK (com.baidu.mobstat): nothing is sent anywhere; every
// call is kept in memory in `calls` with what it was given (a Context or Activity by its class name).
package com.baidu.mobstat;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class StatService {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private static void record(String name, Context context, Object... args) {
        calls.add(name + " " + (context == null ? null : context.getClass().getName()) + " " + Arrays.toString(args));
    }

    public static void start(Context context) {
        record("start", context);
    }

    public static void setOn(Context context, int exceptionLogType) {
        record("setOn", context, exceptionLogType);
    }

    public static void recordException(Context context, Throwable throwable) {
        record("recordException", context, throwable);
    }

    public static void onEvent(Context context, String eventId, String label, int acc, Map<String, String> attributes) {
        record("onEvent", context, eventId, label, acc, attributes);
    }

    public static void onEventStart(Context context, String eventId, String label) {
        record("onEventStart", context, eventId, label);
    }

    public static void onEventEnd(Context context, String eventId, String label) {
        record("onEventEnd", context, eventId, label);
    }

    public static void onResume(Activity activity) {
        record("onResume", activity);
    }

    public static void onPause(Activity activity) {
        record("onPause", activity);
    }

    public static void onPageStart(Context context, String pageName) {
        record("onPageStart", context, pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        record("onPageEnd", context, pageName);
    }
}
