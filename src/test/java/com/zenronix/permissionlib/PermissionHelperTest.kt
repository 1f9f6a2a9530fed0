/*
 * Robolectric tests of the permission library. check() registers two labelled permissions and runs
 * PermissionHelper.checkPermissions, which stores the callback's missing-permission list and its
 * "never ask again" flag in result. With both permissions granted, result is set before check
 * returns. Otherwise a PermissionActivity intent is queued, and the tests build that activity by
 * hand, press agree, feed it the system's answer, and watch it finish. result is reset at each
 * check, so null means the callback has not answered yet. Other tests drive WebActivity and the
 * notification-listener and usage-access helpers through Robolectric's shadow Settings, package
 * manager and usage-stats manager.
 */
package com.zenronix.permissionlib

import android.Manifest.permission.CAMERA
import android.Manifest.permission.RECORD_AUDIO
import android.app.Activity
import android.app.Application
import android.app.usage.UsageStatsManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.provider.Settings
import android.content.pm.PackageManager
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowUsageStatsManager

/** PermissionHelper → PermissionActivity → request → result; notification-listener and usage-access helpers; WebActivity. */
@RunWith(RobolectricTestRunner::class)
class PermissionHelperTest {
    /**
     * The shadow of this application grants or denies permissions and queues every started
     * activity, so a test can read the queue back.
     */
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Null until the permission callback runs. first holds the permissions still missing; second
     * is true when the user chose "never ask again".
     */
    private var result: Pair<List<String>, Boolean>? = null

    private fun check(simpleStyle: Boolean) {
        result = null
        // Labels pair with permissions by position: "camera" with CAMERA and "microphone" with
        // RECORD_AUDIO. The screen therefore shows only the label of each permission that is
        // missing.
        PermissionHelper.setupPermissions(listOf("camera", "microphone"), listOf(CAMERA, RECORD_AUDIO))
        // The list is turned into a List so the assertions can compare it with listOf(...) by
        // content.
        PermissionHelper.checkPermissions(app, simpleStyle) { list, never -> result = list.toList() to never }
    }

    @Test
    fun allGrantedAnswersAtOnce() {
        shadowOf(app).grantPermissions(CAMERA, RECORD_AUDIO)
        check(false)
        // With nothing missing the answer is an empty list and false.
        assertEquals(emptyList<String>() to false, result)
        // No PermissionActivity was started.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    /** The intro screen is shown for the missing permission; agree requests it, and it is denied. */
    private fun denyThroughScreen(simpleStyle: Boolean) {
        check(simpleStyle)
        assertNull(result)
        // nextStartedActivity takes the queued PermissionActivity intent out of the queue, and the
        // activity is built from that intent so it gets the helper's extras.
        val activity = Robolectric.buildActivity(PermissionActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // Only the microphone label shows because callers grant CAMERA first.
        assertEquals("microphone", activity.findViewById<TextView>(R.id.permission_lib_descriptions).text.toString())
        // The simple style hides the title; the full style shows it.
        assertEquals(if (simpleStyle) View.GONE else View.VISIBLE,
            activity.findViewById<View>(R.id.permission_lib_title).visibility)
        activity.findViewById<View>(R.id.permission_lib_agree).performClick()
        // Robolectric records the requestPermissions call made by the agree button, so the test
        // can answer it with the same request code.
        val request = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(RECORD_AUDIO), request.requestedPermissions)
        // Emptying the queue here lets the later assertNull on nextStartedActivity see only what
        // the next check starts.
        shadowOf(app).clearNextStartedActivities() // the system's permission dialog
        // No dialog runs under Robolectric, so the denial is passed straight to the activity. The
        // activity then reports to the callback and finishes.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun missingPermissionGoesThroughPermissionActivity() {
        shadowOf(app).grantPermissions(CAMERA)
        shadowOf(app).denyPermissions(RECORD_AUDIO)
        // Denied while a rationale can still be shown: not "never ask again".
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(RECORD_AUDIO, true)
        denyThroughScreen(false)
        // The rationale can still be shown, so the flag is false.
        assertEquals(listOf(RECORD_AUDIO) to false, result)

        // Agreed before: the next check answers at once without the screen.
        check(false)
        // The answer matches the first one because the rationale setting has not changed.
        assertEquals(listOf(RECORD_AUDIO) to false, result)
        assertNull(shadowOf(app).nextStartedActivity)

        // The simple style still shows the screen; denied with no rationale left means "never ask again".
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(RECORD_AUDIO, false)
        denyThroughScreen(true)
        // Denied with no rationale left, so the flag turns true.
        assertEquals(listOf(RECORD_AUDIO) to true, result)
    }

    @Test
    fun backOnThePermissionScreenReportsThePermissionsAsRefused() {
        // Both permissions are missing, so the screen would list both labels.
        shadowOf(app).denyPermissions(CAMERA, RECORD_AUDIO)
        check(false)
        val activity = Robolectric.buildActivity(PermissionActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // Back is pressed before agree, so no request is made. Every missing permission is
        // reported, in the order given to setupPermissions, with the flag false.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
        assertEquals(listOf(CAMERA, RECORD_AUDIO) to false, result)
    }

    @Test
    fun webActivityLoadsItsUrl() {
        // The third argument sets the WebView's text zoom in percent; 100 is the normal size.
        WebActivity.start(app, "https://example.test/terms", 150)
        val activity = Robolectric.buildActivity(WebActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val web = activity.findViewById<WebView>(R.id.permission_lib_webview)
        // The shadow records the URL passed to loadUrl.
        assertEquals("https://example.test/terms", shadowOf(web).lastLoadedUrl)
        assertEquals(150, web.settings.textZoom)
    }

    @Test
    fun notificationListenerAndUsageAccessHelpers() {
        // A plain Activity is enough to start the settings screens from.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertFalse(PermissionHelper.isNotificationListenerEnabled(app))
        // An entry for this app's package in this secure setting is what makes the helper's answer
        // change from false to true.
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners", "${app.packageName}/.Listener")
        assertTrue(PermissionHelper.isNotificationListenerEnabled(app))
        PermissionHelper.openNotificationListenSettings(activity)
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(activity).nextStartedActivity.action)

        val usage = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
        // The answer is false while nothing in the package manager can handle the usage-access
        // intent.
        assertFalse(PermissionHelper.hasUsageAccessSettingsOption(app))
        // Registering a resolve info makes the intent resolvable, so the helper now reports the
        // option.
        shadowOf(app.packageManager).addResolveInfoForIntent(usage, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.android.settings"; name = "Usage" }
        })
        assertTrue(PermissionHelper.hasUsageAccessSettingsOption(app))
        // 7 is the request code given to startActivityForResult, and it is checked below.
        PermissionHelper.startUsageAccessSettingsActivity(activity, 7)
        shadowOf(activity).nextStartedActivityForResult.let {
            assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, it.intent.action)
            assertEquals(7, it.requestCode)
        }

        // No usage stats have been recorded yet, so the answer is false.
        assertFalse(PermissionHelper.isUsageStatsServiceOpen(app))
        // A single stats entry for this package, spanning from timestamp 1 to now, makes the
        // helper report the service as open.
        shadowOf(app.getSystemService(UsageStatsManager::class.java)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
            ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(app.packageName)
                .setFirstTimeStamp(1).setLastTimeStamp(System.currentTimeMillis()).build())
        assertTrue(PermissionHelper.isUsageStatsServiceOpen(app))
    }
}
