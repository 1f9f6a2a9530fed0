/*
 * Runs the camera app's SplashActivity with POS00368 set to a given ad type, or left unset so its
 * config fails, and checks when the splash jumps on. A jump is read as the activity finishing and
 * some activity being started. idle moves the clock, and an ad counts as shown once the content
 * view has two children.
 */
package com.quamevo.libs.sdk

import android.Manifest
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.quamevo.camera.SplashActivity
import com.quamevo.libs.AdsServer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog

/** The camera app's splash (POS00368, a 3 s countdown) through AbstractSplashActivity. */
@RunWith(RobolectricTestRunner::class)
class SplashAdsTest : AdsServer() {

    @Before
    fun grant() = shadowOf(app).grantPermissions(
        Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    private fun splash(type: String?): ActivityController<SplashActivity> {
        type?.let { confs["POS00368"] = sdk(it) }
        return Robolectric.buildActivity(SplashActivity::class.java).setup()
    }

    private fun ActivityController<SplashActivity>.adShown() =
        until { get().findViewById<ViewGroup>(android.R.id.content).childCount == 2 }

    private fun ActivityController<SplashActivity>.assertJumped(jumped: Boolean) {
        assertEquals(jumped, get().isFinishing)
        // Drains every started intent, so each check sees only what started since the previous
        // one.
        assertEquals(jumped, generateSequence { shadowOf(app).nextStartedActivity }.toList().isNotEmpty())
    }

    @Test
    fun adHoldsTheScreenUntilItEnds() {
        // Both ad types must hold the screen past the countdown in the same way.
        for (type in listOf("jrt-kp3", "gdt-splash")) {
            val splash = splash(type).apply { adShown() }
            idle(3000) // the countdown is over, but the ad is on screen
            splash.assertJumped(false)
            idle(2000) // the ad's 5 s end
            splash.assertJumped(true)
        }
    }

    @Test
    fun configFailureJumpsAfterCountdown() {
        val splash = splash(null)
        // The failure is logged before the countdown ends, and the splash still waits out the 3 s.
        until { ShadowLog.getLogsForTag("Libs").any { "开屏广告配置失败" in it.msg } }
        splash.assertJumped(false)
        idle(3000)
        splash.assertJumped(true)
    }

    @Test
    fun clickDefersJumpToReturn() {
        val splash = splash("jrt-kp3").apply { adShown() }
        TTSplashAd.last.splashView.performClick()
        splash.pause()
        idle(6000) // countdown and ad both end while the click's page is in front
        splash.assertJumped(false)
        splash.resume()
        // Coming back to the splash makes the deferred jump at once.
        splash.assertJumped(true)
    }
}
