/*
 * Robolectric tests cover the first start and splash screen, the permission flow, the
 * ContentActivity tabs with the center page, and feedback submission. Permissions, network state
 * and the main looper's clock are driven through Robolectric shadows, and each test reads its
 * outcome from started intents, toasts and the views of the opened activity. The splash test
 * depends on idle moving the clock forward, so its two idle calls bracket the delay before
 * MainActivity starts.
 */
package com.quamevo.camera.pet

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.view.View
import android.webkit.WebView
import androidx.appcompat.widget.AppCompatEditText
import com.baidu.mobstat.StatService
import com.quamevo.camera.ContentActivity
import com.quamevo.camera.R
import com.zenronix.permissionlib.PermissionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Start and splash, the diary screen, the center page and feedback. */
class PetStartTest : PetTest() {
    private val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION)

    @Test
    fun startSeedsUpcomingsAndSplashOpensMainOnceGranted() {
        // The app's start is expected to have seeded eight upcomings with these descriptions.
        val ups = q { db.daoUpc().getUps() }.associate { it.title to it.desc }
        assertEquals(8, ups.size)
        assertEquals("Spend some quiet time petting your pet", ups["Cuddle"])
        assertEquals("Comb and brush the fur", ups["Brush fur"])

        // With all four permissions granted up front, the splash does not start
        // PermissionActivity.
        shadowOf(app).grantPermissions(*permissions)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().pause().get()
        // StatService is checked through its recorded calls, each naming the activity and ending
        // in empty brackets.
        assertTrue(StatService.calls.containsAll(listOf("onResume ${SplashActivity::class.java.name} []",
            "onPause ${SplashActivity::class.java.name} []")))
        // At 2900 ms nothing has started yet; 200 ms later, 3100 in total, MainActivity has, so
        // the delay lies between the two.
        idle(2900)
        assertTrue(started().isEmpty())
        idle(200)
        assertEquals(listOf(MainActivity::class.java.name), started().map { it.component?.className })
        assertTrue(splash.isFinishing)
    }

    @Test
    fun splashDenialShowsToastAndAppSettings() {
        // With no permissions granted, the splash starts PermissionActivity instead.
        val splash = open(SplashActivity::class.java)
        val ask = started().single()
        assertEquals(PermissionActivity::class.java.name, ask.component?.className)
        val dialog = open(PermissionActivity::class.java, ask)
        dialog.click(R.id.permission_lib_agree)
        // Reports all four permissions as denied under the request code given here.
        dialog.onRequestPermissionsResult(2457, permissions, IntArray(4) { PackageManager.PERMISSION_DENIED })
        assertEquals(app.getString(R.string.reject), ShadowToast.getTextOfLatestToast())
        val settings = started().last()
        // Denial opens the system details page of this app, addressed by a package: URI.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.action)
        assertEquals("package:" + app.packageName, settings.dataString)
        // The splash stays open after a denial.
        assertFalse(splash.isFinishing)
    }

    @Test
    fun contentActivityTabsAndCenterPages() {
        val main = open(ContentActivity::class.java)
        // The fragment currently in the content container.
        fun shown() = main.supportFragmentManager.findFragmentById(R.id.pet_main_content)!!
        assertTrue(shown() is TrendsFragment)
        assertTrue(main.findViewById<View>(R.id.pet_tab_trends).isSelected)
        main.click(R.id.pet_tab_upcoming); idle()
        assertTrue(shown() is UpcomingFragment)
        // no pet yet: the empty view offers to add one
        waitFor { main.findViewById<View>(R.id.empty).visibility == View.VISIBLE }
        main.click(R.id.add)
        assertEquals(PetEditActivity::class.java.name, started().single().component?.className)

        main.click(R.id.pet_tab_center); idle()
        assertTrue(shown() is CenterFragment)
        assertFalse(main.findViewById<View>(R.id.pet_tab_upcoming).isSelected)
        // The center page shows the package's versionName prefixed with V.
        assertTrue("V" + app.packageManager.getPackageInfo(app.packageName, 0).versionName in main.window.decorView.texts())
        // Clicks four entries in order; started() returns their intents oldest first.
        for (id in intArrayOf(R.id.pets, R.id.feedback, R.id.service, R.id.provate)) main.click(id)
        val pages = started()
        assertEquals(listOf(PetsActivity::class.java, FeedbackActivity::class.java, LocalsBrowserActivity::class.java,
            LocalsBrowserActivity::class.java).map { it.name }, pages.map { it.component?.className })
        // The two browser pages differ only by the raw resource id passed as ID.
        assertEquals(listOf(R.raw.service, R.raw.provate), pages.drop(2).map { it.getIntExtra("ID", 0) })
        val page = open(LocalsBrowserActivity::class.java, pages[3]).window.decorView.all().filterIsInstance<WebView>().single()
        // The browser is expected to load the raw file's lines joined with no separators.
        val html = app.resources.openRawResource(R.raw.provate).bufferedReader().readLines().joinToString("")
        assertEquals(html, shadowOf(page).lastLoadData.data)
    }

    @Test
    fun feedbackNeedsNetworkContentAndContact() {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Saved so the network can be restored after faking its absence.
        val network = cm.activeNetworkInfo
        val screen = open(FeedbackActivity::class.java)
        fun submit(content: String, contact: String) {
            screen.findViewById<AppCompatEditText>(R.id.content).setText(content)
            screen.findViewById<AppCompatEditText>(R.id.contact).setText(contact)
            screen.click(R.id.submit)
        }
        // With no active network, the submit below must do nothing.
        shadowOf(cm).setActiveNetworkInfo(null)
        submit("too dark", "me@example.org")
        shadowOf(cm).setActiveNetworkInfo(network)
        submit("", "me@example.org")
        submit("too dark", "")
        assertFalse(screen.isFinishing)
        // None of the three blocked submits shows a toast or finishes the screen.
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        submit("too dark", "me@example.org")
        // A complete submit with a network shows succ and finishes the screen.
        assertEquals(app.getString(R.string.succ), ShadowToast.getTextOfLatestToast())
        assertTrue(screen.isFinishing)
    }
}
