/*
 * Public facade that sends each analytics call to three places: Tencent MTA's StatService, Baidu's
 * StatService and this library's own server through NetFunctions. init must run first, because
 * every other method passes the stored Application to all three. The reporting methods pass a null
 * callback, so server responses are ignored.
 */
package com.daldevel.stkjplus;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.baidu.mobstat.StatService;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class StkjPlus {
    /**
     * Set only by init. Before that, every call passes null to the SDKs and to NetFunctions.
     */
    private static Application mApplication;

    public static void init(Application application,boolean isRelease) {
        mApplication = application;
        initTencent();
        initBaidu(isRelease);
        // Tencent starts before Baidu. The crash handler is installed only when isRelease is true.
        if (isRelease) CrashHandler.getInstance().init(application);
    }

    private static void initBaidu(boolean isRelease) {
        StatService.start(mApplication);
        if (isRelease)
            StatService.setOn(mApplication, 16);
    }

    private static void initTencent() {
        StatConfig.setDebugEnable(true);

        com.tencent.stat.StatService.registerActivityLifecycleCallbacks(mApplication);
        try {
            // The app key comes from the MTA_APPKEY meta-data entry of the manifest's application
            // element. A failed lookup or a failed MTA start is printed, and init still goes on to
            // Baidu.
            ApplicationInfo appInfo = mApplication.getPackageManager().getApplicationInfo(mApplication.getPackageName(), PackageManager.GET_META_DATA);
            String appkey = appInfo.metaData.getString("MTA_APPKEY");
            com.tencent.stat.StatService.startStatService(mApplication, appkey, "3.4.7");
        } catch (PackageManager.NameNotFoundException | MtaSDkException e) {
            e.printStackTrace();
        }
    }

    /**
     * 统计功能
     * @param eventId 统计的事件id
     * @param params 参数
     */
    public static void onEvent(String eventId, Properties params){
        // A null params is replaced with an empty Properties, so the Tencent call, the HashMap
        // copy and the server report all get a non-null map.
        if (params == null) params = new Properties();
        com.tencent.stat.StatService.trackCustomKVEvent(mApplication, eventId, params);
        Map<String, String> map = new HashMap(params);
        // Baidu receives the event id as its label as well, with a count of 1.
        com.baidu.mobstat.StatService.onEvent(mApplication, eventId, eventId, 1, map);
        NetFunctions.reportEvent(mApplication,eventId,params,null);
    }

    /**
     * 统计某个事件的开始时间
     * @param eventId 统计的事件id
     * @param params 参数
     */
    public static void onEventStart(String eventId, Properties params){
        if (params == null) params = new Properties();
        com.tencent.stat.StatService.trackCustomBeginKVEvent(mApplication, eventId, params);
        com.baidu.mobstat.StatService.onEventStart(mApplication, eventId, eventId);
        // The server gets the phase as type and the current time in milliseconds as a decimal
        // string. A start and its matching end share eventId and differ only in type and time.
        NetFunctions.reportLongEvent(mApplication,eventId,"onEventStart",""+System.currentTimeMillis(),params,null);
    }

    /**
     * 统计某个事件的结束时间
     * @param eventId 统计的事件id
     * @param params 参数
     */
    public static void onEventEnd(String eventId, Properties params){
        if (params == null) params = new Properties();
        com.tencent.stat.StatService.trackCustomEndKVEvent(mApplication, eventId, params);
        com.baidu.mobstat.StatService.onEventEnd(mApplication, eventId, eventId);
        NetFunctions.reportLongEvent(mApplication,eventId,"onEventEnd",""+System.currentTimeMillis(),params,null);
    }


    /**
     * 在activity的onResume中调用
     */
    public static void onResume(Activity activity) {
        com.tencent.stat.StatService.onResume(activity);
        com.baidu.mobstat.StatService.onResume(activity);
        // Activities are reported under their fully qualified class name.
        NetFunctions.reportPage(mApplication,"onResume",activity.getClass().getName(),null);
    }

    /**
     * 在activity的onPause中调用
     */
    public static void onPause(Activity activity) {
        com.tencent.stat.StatService.onPause(activity);
        com.baidu.mobstat.StatService.onPause(activity);
        NetFunctions.reportPage(mApplication,"onPause",activity.getClass().getName(),null);
    }

    /**
     * 在需要精确统计页面页面打开次数和时长的地方调用
     * @param pageName 页面的名字
     */
    public static void onPageStart(String pageName) {
        com.tencent.stat.StatService.trackBeginPage(mApplication, pageName);
        com.baidu.mobstat.StatService.onPageStart(mApplication, pageName);
        // Named pages reuse the onResume and onPause types, so the server sees them in the same
        // form as activities and can tell them apart only by pageName.
        NetFunctions.reportPage(mApplication,"onResume",pageName,null);
    }

    /**
     * 在需要精确统计页面页面打开次数和时长的地方调用
     * @param pageName 页面的名字
     */
    public static void onPageEnd(String pageName) {
        com.tencent.stat.StatService.trackEndPage(mApplication, pageName);
        com.baidu.mobstat.StatService.onPageEnd(mApplication, pageName);
        NetFunctions.reportPage(mApplication,"onPause",pageName,null);
    }

    /**
     * 手动上报一次设备信息，
     */
    public static void reportDevice() {
        // No callback is passed, so the server's reply is discarded.
        NetFunctions.reportDevice(mApplication,null);
    }
}
