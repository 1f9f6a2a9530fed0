/*
 * Gathers device and app details for reports. getDeviceInfo builds a map of channel, ANDROID_ID,
 * package name, model, brand, OS release, SDK level and app version name. getCp and getAid each
 * record the context's package name in sPid, which getPid returns. getDeviceInfo calls both before
 * getPid, so its pid is always the package of the context it was given.
 */
package com.daldevel.stkjplus;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;

class Device {
    // 最近一次传入的context的包名，getPid()不带参数，所以在这里记下
    private static String sPid = "";

    /**
     * 设备信息，reportDevice时作为请求参数
     */
    public static Map<String, String> getDeviceInfo(Context context) {
        Map<String, String> map = new HashMap<>();
        map.put("cp", getCp(context));
        map.put("aid", getAid(context));
        map.put("pid", getPid());
        map.put("mdl", Build.MODEL);
        map.put("brand", Build.BRAND);
        map.put("os", Build.VERSION.RELEASE);
        map.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
        try {
            // On NameNotFoundException the map simply has no version key; the other entries are
            // still returned.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            map.put("version", info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 渠道，读取manifest中的meta-data UMENG_CHANNEL
     */
    public static String getCp(Context context) {
        sPid = context.getPackageName();
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("UMENG_CHANNEL", "CI001");
        } catch (PackageManager.NameNotFoundException e) {
            // The same default channel as when the meta-data key is absent.
            return "CI001";
        }
    }

    /**
     * ANDROID_ID
     */
    public static String getAid(Context context) {
        sPid = context.getPackageName();
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 包名
     */
    public static String getPid() {
        // Empty until getCp or getAid has run at least once.
        return sPid;
    }
}
