/*
 * Sends analytics reports to an HTTP server. Each static method builds a parameter map, appends an
 * endpoint name to baseUrl and hands both to a fresh NetUtil, which runs the request on a
 * background thread. Page, event and long-event reports share the cp, aid and pid identifiers
 * taken from Device. A crash is also recorded with Baidu's StatService before it is posted.
 */
package com.daldevel.stkjplus;

import android.content.Context;

import com.baidu.mobstat.StatService;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

class NetFunctions {
    /**
     * Read once, when the class loads, from the stkjplus.baseUrl system property. The default ends
     * in a slash, so appending "device" gives .../sdk/device.
     */
    public static String baseUrl = System.getProperty("stkjplus.baseUrl", "http://stats.analytics.example:8080/sdk/");
    public static void reportDevice(Context context, final NetCallback<String> netCallback) {
        Map<String, String> deviceInfo = Device.getDeviceInfo(context);
        String deviceUrl = baseUrl + "device";
        NetUtil netUtil = new NetUtil(context, deviceUrl);
        netUtil.request(deviceInfo, "GET", netCallback);
    }

    public static void reportPage(Context context, String type, String pageName,
                                  final NetCallback<String> netCallback) {
        Map<String, String> map = new HashMap<>();
        map.put("cp", Device.getCp(context));
        map.put("aid", Device.getAid(context));
        map.put("pid", Device.getPid());
        map.put("type", type);
        map.put("pageName", pageName);
        String url = baseUrl + "page";
        NetUtil netUtil = new NetUtil(context, url);
        netUtil.request(map, "GET", netCallback);
    }

    public static void reportEvent(Context context,String eventId, Properties params, final NetCallback<String> netCallback) {
        // Raw copy of the caller's Properties. The fixed keys put below overwrite any entries with
        // the same names, and NetUtil converts each key and value with String.valueOf.
        Map<String, String> map = new HashMap(params);
        map.put("cp", Device.getCp(context));
        map.put("aid", Device.getAid(context));
        map.put("pid", Device.getPid());
        map.put("eventId", eventId);

        String url = baseUrl + "onEvent";
        NetUtil netUtil = new NetUtil(context, url);
        netUtil.request(map, "GET", netCallback);
    }

    public static void reportLongEvent(Context context,String eventId,String type,String time,Properties params, final NetCallback<String> netCallback) {
        Map<String, String> map = new HashMap(params);
        map.put("cp", Device.getCp(context));
        map.put("aid", Device.getAid(context));
        map.put("pid", Device.getPid());
        map.put("eventId", eventId);
        map.put("type", type);
        map.put("time", time);
        String url = baseUrl + "onLongEvent";
        NetUtil netUtil = new NetUtil(context, url);
        netUtil.request(map, "GET", netCallback);
    }

    /**
     * Baidu records the Throwable first, then the text from IOUtil is sent to the crash endpoint.
     */
    public static void reportCrash(Context context, Throwable throwable, final NetCallback<String> netCallback) {
        StatService.recordException(context, throwable);
        Map<String, String> map = new HashMap<>();
        map.put("crashInfo", IOUtil.paseThrowable(context, throwable));
        String url = baseUrl + "crash";
        NetUtil netUtil = new NetUtil(context, url);
        // Crash text travels in a POST body, while every other report in this class uses GET with
        // a query string.
        netUtil.request(map, "POST", netCallback);
    }


}
