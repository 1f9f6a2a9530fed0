/*
 * Drives BrowserActivity under Robolectric and reads the WebView state back through its shadow.
 * The tests cover loading the URL from the start intent and from a new intent, back navigation
 * through history, and the progress view and title set by the installed clients. They also cover
 * the URL schemes those clients take over, and closing when no URL is given.
 */
package com.quamevo.browser

import android.content.Intent
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** BrowserActivity / BrowserFragment. */
@RunWith(RobolectricTestRunner::class)
class BrowserActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The STURL extra is added only for a non-null URL, so intent(null) starts the screen with no
     * URL at all.
     */
    private fun intent(url: String?) = Intent(app, BrowserActivity::class.java).apply { url?.let { putExtra(STURL, it) } }

    @Test
    fun loadsUrlNewIntentAndBackThroughHistory() {
        val controller = Robolectric.buildActivity(BrowserActivity::class.java, intent("https://a.test/1")).setup()
        val activity = controller.get()
        val web = activity.findViewById<WebView>(R.id.web)
        assertEquals("https://a.test/1", shadowOf(web).lastLoadedUrl)
        // Mixed content is expected to be refused, so an https page may not load http resources.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.settings.mixedContentMode)

        // The running activity receives the new intent and is expected to load its URL into the
        // same WebView.
        controller.newIntent(intent("https://a.test/2"))
        assertEquals("https://a.test/2", shadowOf(web).lastLoadedUrl)
        // The shadow keeps no history by itself: record the two pages as the engine would.
        shadowOf(web).pushEntryToHistory("https://a.test/1")
        shadowOf(web).pushEntryToHistory("https://a.test/2")

        // With history the title tap (a back press) goes back a page and the screen stays.
        activity.findViewById<View>(R.id.title).performClick()
        // The single goBack leaves the recorded history at its first page, so the next back press
        // has nothing earlier to go to.
        assertEquals(1, shadowOf(web).goBackInvocations)
        assertFalse(activity.isFinishing)
        // Without history back closes the screen.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    /**
     * The two-argument shouldOverrideUrlLoading used below is deprecated in the platform API.
     */
    @Suppress("DEPRECATION")
    @Test
    fun pageProgressTitleAndSchemes() {
        val activity = Robolectric.buildActivity(BrowserActivity::class.java, intent("https://a.test/1")).setup().get()
        val web = activity.findViewById<WebView>(R.id.web)
        val progress = activity.findViewById<View>(R.id.progress)
        // These are the clients the activity installed on the WebView, called directly here the
        // way the engine would call them.
        val client = shadowOf(web).webViewClient
        client.onPageStarted(web, "https://a.test/1", null)
        assertEquals(View.VISIBLE, progress.visibility)
        shadowOf(web).webChromeClient.onReceivedTitle(web, "Page A")
        assertEquals("Page A", activity.findViewById<TextView>(R.id.title).text.toString())
        client.onPageFinished(web, "https://a.test/1")
        assertEquals(View.GONE, progress.visibility)
        // false lets the WebView load an https URL itself. true for the weixin scheme means the
        // client takes that URL over.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://a.test/2"))
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://open"))
    }

    @Test
    fun withoutUrlCloses() {
        assertTrue(Robolectric.buildActivity(BrowserActivity::class.java, intent(null)).setup().get().isFinishing)
    }
}
