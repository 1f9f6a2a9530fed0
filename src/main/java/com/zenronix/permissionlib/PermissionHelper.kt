/*
 * Keeps permission state in a singleton so a check, the user's agreement and the system's request
 * result can be tied together across separate calls. setupPermissions must run first, because it
 * fills the parallel permission and description lists that checkPermissions reads.
 * checkPermissions gathers the ungranted permissions and either opens PermissionActivity or hands
 * them straight to the stored callback. onAgree then records consent and requests the permissions.
 * onRequestPermissionsResult rebuilds the lists from the denials and calls that same callback.
 * Separate stateless helpers check, and open settings for, notification-listener and usage-stats
 * access.
 */
package com.zenronix.permissionlib

import android.app.Activity
import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat

object PermissionHelper {

    /**
     * Parallel to totalPermissionsDescriptions: index i of one describes index i of the other, and
     * reading either before setupPermissions throws because they are lateinit.
     */
    private lateinit var totalPermissions: List<String>
    private lateinit var totalPermissionsDescriptions: List<String>
    private lateinit var unPermissions: MutableList<String>
    /**
     * Stored by checkPermissions so onRequestPermissionsResult can answer the same caller later.
     */
    private lateinit var mOnResult: (MutableList<String>, Boolean) -> Unit
    /**
     * Recreated on every checkPermissions call and kept index-aligned with unPermissions.
     */
    lateinit var unPermissionsDescriptions: MutableList<String>

    fun setupPermissions(permissionsDescriptions: List<String>, permissions: List<String>) {
        totalPermissionsDescriptions = permissionsDescriptions
        totalPermissions = permissions
    }

    fun checkPermissions(context: Context, simpleStyle: Boolean = false, onResult: (MutableList<String>, defaultRefuse: Boolean) -> Unit) {
        unPermissions = ArrayList()
        unPermissionsDescriptions = ArrayList()
        mOnResult = onResult

        for (permission in totalPermissions) {
            // Below M nothing is added, so the callback receives an empty list with false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                unPermissions.add(permission)
                // indexOf finds the first match, so a duplicated permission always takes the first
                // occurrence's description.
                val i = totalPermissions.indexOf(permission)
                unPermissionsDescriptions.add(totalPermissionsDescriptions[i])
            }
        }
        // Becomes true once onAgree has run for this app.
        val isShowedDialog = context.getSharedPreferences("permission_lib", Context.MODE_PRIVATE).getBoolean("permission_agree", false)
        // With two ungranted permissions and no stored agreement, the activity opens; with
        // agreement stored and simpleStyle false, control falls through to the callback.
        if (unPermissions.size > 0 && (!isShowedDialog || simpleStyle)) {
            PermissionActivity.start(context, simpleStyle, unPermissionsDescriptions)
            return
        }

        // The list here is either empty or ungranted permissions the user already agreed to once,
        // reported without a new request.
        mOnResult(unPermissions, false)
    }

    fun onAgree(activity: Activity, requestCode: Int) {
        activity.getSharedPreferences("permission_lib", Context.MODE_PRIVATE).edit().putBoolean("permission_agree", true).apply()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // toTypedArray copies into a new array, so clearing the lists afterwards does not
            // alter what is requested.
            activity.requestPermissions(unPermissions.toTypedArray(), requestCode)

            // Emptied so onRequestPermissionsResult refills them with denials only.
            unPermissions.clear()
            unPermissionsDescriptions.clear()
        }
    }

    fun onRequestPermissionsResult(activity: Activity, requestCode: Int,
                                   permissions: Array<out String>, grantResults: IntArray) {
        // Results under any other request code are ignored and the callback is not called.
        if (requestCode == 2457) {
            // Example: two denials where the rationale check returns true then false turns this
            // false, and the callback receives true.
            var defaultRefuse = true
            for (i in grantResults.indices) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    if (defaultRefuse && !activity.shouldShowRequestPermissionRationale(permissions[i]))
                        defaultRefuse = false
                    unPermissions.add(permissions[i])
                    // results follow the requested subset, so look the description up by name
                    val index = totalPermissions.indexOf(permissions[i])
                    // A permission absent from totalPermissions gives -1 and gets no description,
                    // so the two lists can differ in length.
                    if (index >= 0) unPermissionsDescriptions.add(totalPermissionsDescriptions[index])
                }
            }
            // With no denials the callback gets an empty list and false.
            mOnResult(unPermissions, !defaultRefuse)
        }
    }

    /**
     * 判断是否开启了通知监听权限
     * @param context context
     */
    fun isNotificationListenerEnabled(context: Context): Boolean {
        val packageNames = NotificationManagerCompat.getEnabledListenerPackages(context)
        return packageNames.contains(context.packageName)
    }

    /**
     * 跳转到授权页面
     * @param context context
     */
    fun openNotificationListenSettings(context: Context) {
        context.startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS))
    }

    /**
     * 是否有【有权查看使用情况的应用程序】页面
     * @param context
     */
    fun hasUsageAccessSettingsOption(context: Context): Boolean {
        var result = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
            // Only activities matching with the default category count.
            val activities = context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            result = activities.size > 0
        }
        return result
    }

    /**
     * 检测使用状况服务是否开启
     * @param context
     */
    fun isUsageStatsServiceOpen(context: Context): Boolean {
        var list: List<UsageStats>? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            val usageStatsManager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
            // Queries from time 0 to now; a non-empty result is treated as access granted, and
            // below LOLLIPOP_MR1 the list stays null and the answer is false.
            list = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, 0, System.currentTimeMillis())
        }
        return list != null && !list.isEmpty()
    }

    /**
     * 跳转到使用情况授权界面
     * @param activity
     */
    fun startUsageAccessSettingsActivity(activity: Activity, requestCode: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The outcome arrives in the activity's onActivityResult under requestCode; below
            // LOLLIPOP nothing starts.
            activity.startActivityForResult(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), requestCode)
        }
    }
}
