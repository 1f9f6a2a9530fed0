/*
 * End-to-end checks of the camera app under Robolectric. They cover what the Application sets up
 * at start, how SplashActivity routes to the promo pages, the home screen and the camera, and what
 * happens when permissions are refused. The top-level helpers are shared: until polls the main
 * looper for work that hops threads, started drains the record of started activities, and opens
 * matches an intent's target class. checkCaptureListener exercises the listener a screen
 * registered in CameraParam. Because started empties the record, tests call it to discard earlier
 * starts before the step they check.
 */
package com.quamevo.camera

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.MediaStore
import android.provider.Settings
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.baidu.mobstat.StatService
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.quamevo.camera.activity.CameraActivity
import com.quamevo.camera.camera.CameraParam
import com.quamevo.camera.pet.PetDatabase
import com.quamevo.camera.pet.Scoped
import com.quamevo.image.activity.ImageEditActivity
import com.zenronix.permissionlib.PermissionActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/**
 * A getter, so each use fetches the Application of the test that is running now.
 */
internal val app get() = RuntimeEnvironment.getApplication()

/** Runs the main looper until [done] holds (coroutines hop between IO threads and the main thread). */
internal fun until(done: () -> Boolean) {
    // Ten-second limit. Each round runs the queued main-thread work, then sleeps 10 ms so
    // background threads can move on.
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        assertTrue("timed out", System.currentTimeMillis() < end)
        ShadowLooper.idleMainLooper()
        Thread.sleep(10)
    }
}

/** The activities started since the last call, oldest first. */
internal fun started(): List<Intent> = generateSequence { shadowOf(app).nextStartedActivity }.toList().asReversed()

/**
 * An intent without a component, such as the settings intent, gives false.
 */
internal fun Intent.opens(type: Class<*>) = component?.className == type.name

/** The listener the screen handed to PreviewEngine: a video goes into MediaStore with a toast, a picture to the editor. */
internal fun checkCaptureListener(screen: Activity) {
    // Drains earlier starts so that only the editor launch is left for single() below.
    started()
    // Robolectric's MediaStore fake refuses a caller's _data as Android 10 did; Android 11+ takes a path the app
    // can reach, so here the resolver records the insert instead.
    ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null)
    // The screen must already have registered a listener, or the !! fails the test.
    val listener = CameraParam.getInstance().captureListener!!
    // Type 1 is the video case; type 0 below is the picture case.
    listener.onMediaSelectedListener("/sdcard/DCIM/v.mp4", 1)
    // last() is the insert made by this call.
    val insert = shadowOf(screen.contentResolver).insertStatements.last()
    assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, insert.uri)
    assertEquals("/sdcard/DCIM/v.mp4", insert.contentValues.getAsString(MediaStore.Video.Media.DATA))
    assertEquals("video/mp4", insert.contentValues.getAsString(MediaStore.Video.Media.MIME_TYPE))
    assertEquals("视频已保存至相册", ShadowToast.getTextOfLatestToast())
    listener.onMediaSelectedListener("/sdcard/DCIM/p.jpg", 0)
    // single() also checks that the picture started exactly one activity.
    val edit = started().single()
    assertTrue(edit.opens(ImageEditActivity::class.java))
    assertEquals("/sdcard/DCIM/p.jpg", edit.getStringExtra("image_path"))
    assertTrue(edit.getBooleanExtra("delete_input_file", false))
}

@RunWith(RobolectricTestRunner::class)
class CameraAppTest {

    /**
     * The order matters: the permission test compares the requested list against this array.
     */
    private val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    @Test
    fun startInitsSdksSeedsUpcomingsAndScopesActivities() {
        // The Application is created before the test runs, so the ad SDK config and the stats
        // start call are already recorded.
        assertEquals("YOUR_TT_AD_APP_ID", TTAdSdk.initConfig.appId)
        assertTrue(StatService.calls.any { it.startsWith("start ${MMCamera::class.java.name}") })
        // Keeps the text before the first colon of each ups entry as an expected title. Sorting
        // both sides makes the order irrelevant.
        val titles = app.resources.getStringArray(R.array.ups).map { it.substringBefore(':') }.sorted()
        val dao = PetDatabase.obtain(app).daoUpc()
        // The titles are polled until they match, and the queries run on the IO dispatcher rather
        // than the main thread.
        until { runBlocking(Dispatchers.IO) { dao.getUps() }.map { it.title }.sorted() == titles }
        assertEquals("Give fresh food and water", runBlocking(Dispatchers.IO) { dao.getUps() }.first { it.title == "Feed" }.desc)
        // create() is enough to register the activity in Scoped.map, and destroy must remove it
        // again.
        val home = Robolectric.buildActivity(FunctionActivity::class.java).create()
        assertTrue(Scoped.map.containsKey(home.get()))
        home.destroy()
        assertFalse(Scoped.map.containsKey(home.get()))
    }

    /** Splash countdown (its ad config fetch fails: the server is refused) → promo pages on the first start,
     * then FunctionActivity with the preview, then FunctionActivity alone with the camera setting off. */
    @Test
    fun splashRoutesThroughPromoPagesAndTheCameraSetting() {
        // With all three permissions granted, the splash skips the permission screen.
        shadowOf(app).grantPermissions(*permissions)
        lateinit var screen: Activity
        fun splash(): List<Intent> {
            screen = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            // The countdown has not ended after 2 s but has ended by 4 s.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
            assertFalse(screen.isFinishing)
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
            assertTrue(screen.isFinishing)
            return started()
        }
        // The first start leads only to the promo pages.
        val first = splash().single()
        assertTrue(first.opens(ShanPingActivity::class.java))

        // Built from the intent the splash sent, so it sees the same extras.
        val promo = Robolectric.buildActivity(ShanPingActivity::class.java, first).setup().get()
        val pager = promo.findViewById<ViewPager2>(R.id.pager)
        assertEquals(2, pager.adapter!!.itemCount)
        for (page in 0..1) {
            // Jumps without smooth scrolling; idling then lays out the page.
            pager.setCurrentItem(page, false)
            ShadowLooper.idleMainLooper()
            // ViewPager2's first child is its internal RecyclerView, which holds the page holders.
            val holder = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(page) as Item.ViewHolder
            assertEquals(promo.getString(if (page == 0) R.string.ssmp else R.string.gsxj), holder.title.text)
            assertEquals(page == 1, holder.button.isShown)
            // Collects the indices of dots drawn with jr_dot_red. Only the dot of the current page
            // should be red.
            val red = (0 until holder.dots.childCount).filter {
                shadowOf((holder.dots.getChildAt(it) as android.widget.ImageView).drawable).createdFromResId == R.drawable.jr_dot_red
            }
            assertEquals(listOf(page), red)
            if (page == 1) holder.button.performClick()
        }
        assertTrue(promo.isFinishing)
        val enter = started()
        // FunctionActivity must come first, then CameraActivity with type 1.
        assertEquals(listOf(true, true), listOf(enter[0].opens(FunctionActivity::class.java), enter[1].opens(CameraActivity::class.java)))
        assertEquals(1, enter[1].getIntExtra("type", -1))
        checkCaptureListener(promo)
        // Finishing the promo pages leaves isUpgraded false.
        assertFalse(PetPre.obtain(app).isUpgraded)

        // On a later start the promo pages are skipped.
        val second = splash()
        assertTrue(second[0].opens(FunctionActivity::class.java) && second[1].opens(CameraActivity::class.java))
        assertEquals(1, second[1].getIntExtra("type", -1))
        checkCaptureListener(screen)

        // commit writes synchronously, so the next splash reads camera as false and opens
        // FunctionActivity only.
        app.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putBoolean("camera", false).commit()
        assertTrue(splash().single().opens(FunctionActivity::class.java))
    }

    @Test
    fun deniedPermissionsShowToastOpenAppSettingsAndFinish() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Nothing was granted, so the splash asks through PermissionActivity.
        val ask = started().single()
        assertTrue(ask.opens(PermissionActivity::class.java))
        val dialog = Robolectric.buildActivity(PermissionActivity::class.java, ask).setup().get()
        dialog.findViewById<android.view.View>(com.zenronix.permissionlib.R.id.permission_lib_agree).performClick()
        // The agree button requests all three permissions in this order.
        assertEquals(permissions.toList(), shadowOf(dialog).lastRequestedPermission.requestedPermissions.toList())
        // Drains the record so the settings intent is the only start checked next.
        started()
        // 2457 is the request code PermissionActivity uses, and all three permissions come back
        // denied.
        dialog.onRequestPermissionsResult(2457, permissions, IntArray(3) { PackageManager.PERMISSION_DENIED })

        assertEquals(app.getString(R.string.mani_reject_toast), ShadowToast.getTextOfLatestToast())
        val settings = started().single()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // The settings screen is pointed at this app's own details page.
        assertEquals("package:${app.packageName}", settings.dataString)
        assertTrue(splash.isFinishing)
        // Five more seconds pass with no further start, so the splash countdown does not route on
        // after the refusal.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        assertTrue(started().isEmpty())
    }
}
