/*
 * Tests the settings screen. Its four switches are stored and read back by a new instance, the
 * grid switch reaches the camera screen once that screen resumes, and the feedback and service
 * buttons open their pages.
 */
package com.quamevo.camera.activity

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.widget.SwitchCompat
import com.quamevo.camera.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {

    /**
     * Switch states in a fixed order: camera, shot, count, grid.
     */
    private fun SettingActivity.checked() =
        listOf(R.id.camera, R.id.shot, R.id.count, R.id.grid).map { findViewById<SwitchCompat>(it).isChecked }

    @Test
    fun switchesAreStoredReadBackAndTheCameraShowsTheGrid() {
        val camera = openCamera(0)
        val grid = camera.get().findViewById<View>(R.id.grid)
        assertEquals(View.GONE, grid.visibility)
        camera.get().click(R.id.setting)
        val settings = launch(nextStarted()) as SettingActivity
        // Defaults: the first three are on and grid is off.
        assertEquals(listOf(true, true, true, false), settings.checked())
        settings.click(R.id.count)
        settings.click(R.id.grid)
        // A new instance reads the stored values, so count and grid come back flipped.
        val again = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertEquals(listOf(true, true, false, true), again.checked())

        // The grid only shows after a pause and resume, so the camera screen picks up the setting
        // on resume.
        camera.pause().resume()
        assertEquals(View.VISIBLE, grid.visibility)
    }

    @Test
    fun feedbackToastsAndClosesAndServicePagesLoad() {
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.click(R.id.feedback)
        val feedback = launch(nextStarted())
        feedback.click(R.id.submit)
        assertEquals(feedback.getString(R.string.succ), ShadowToast.getTextOfLatestToast())
        assertTrue(feedback.isFinishing)

        // Each button opens a screen whose content view's first child is a WebView. Only the end
        // of the last loaded URL is checked.
        for ((button, page) in listOf(R.id.service to "/service.html", R.id.yinsi to "/privacy.html")) {
            settings.click(button)
            val web = launch(nextStarted()).findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
            assertTrue(shadowOf(web).lastLoadedUrl.endsWith(page))
        }
    }
}
