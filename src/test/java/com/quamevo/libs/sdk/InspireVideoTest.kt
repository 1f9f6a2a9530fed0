/*
 * Tests reward videos and the two cash screens against the position configs each test writes into
 * confs. A video is preloaded with preloadInspireVideo and waited for. It then plays either
 * through InspireVideoCarrierActivity, which finishes when the video ends and opens the obtain
 * screen, or through launchInspireVideo on a host activity with a callback. idle runs time forward
 * past the SDK's PLAY_MILLIS. The obtain and extract screens load their own configs and are
 * checked by their texts, the next screen they open, and their finishing on unsuitable or failed
 * configs.
 */
package com.quamevo.libs.sdk

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.widget.TextView
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.quamevo.libs.AdsServer
import com.quamevo.libs.ILibs.Holder.POS00045
import com.quamevo.libs.ILibs.Holder.POS00047
import com.quamevo.libs.api.R
import com.quamevo.libs.api.entities.ips.IpAdConf
import com.quamevo.libs.api.entities.ips.IpAdConf.Sdk.Type
import com.qq.e.ads.rewardvideo.RewardVideoAD
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Reward videos, their carrier, and the obtain and extract screens. */
@RunWith(RobolectricTestRunner::class)
class InspireVideoTest : AdsServer() {

    /**
     * The carrier reads its position from the SOURCE extra.
     */
    private fun carrier(position: String) = Robolectric.buildActivity(
        InspireVideoCarrierActivity::class.java,
        Intent(app, InspireVideoCarrierActivity::class.java).putExtra(InspireVideoCarrierActivity.SOURCE, position)
    ).setup().get()

    /**
     * Pops the next started activity, so each call sees a new one, or null if none started.
     */
    private fun started() = shadowOf(app).nextStartedActivity?.component?.className

    @Test
    fun preloadedVideoPlaysInCarrierThenOpensObtain() {
        confs["R1"] = sdk("jrt-video", "tt-reward")
        var ready = false
        libs.preloadInspireVideo("R1", { ready = true })
        until { ready }
        val carrier = carrier("R1")
        assertFalse(carrier.isFinishing)
        idle(TTRewardVideoAd.PLAY_MILLIS)
        assertTrue(carrier.isFinishing)
        assertEquals(InspireVideoObtainActivity::class.java.name, started())
        // Nothing preloaded for the position: the empty carrier closes at once.
        assertTrue(carrier("R0").isFinishing)
    }

    @Test
    fun gdtVideoReportsCloseAndOpensNothingUnasked() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        var result: Pair<Boolean, Boolean>? = null
        var ready = false
        // The SDK config is passed directly instead of through confs.
        libs.preloadInspireVideo("R2", IpAdConf.Sdk(Type.ISV_GDT, "gdt-reward", null, null, null, null, null, emptyMap()), { ready = true })
        until { ready }
        // Returns true because R2 was preloaded; with needOpenCash false the ad ends without
        // opening the obtain screen.
        assertTrue(libs.launchInspireVideo(host, "R2", needOpenCash = false) { c, r -> result = c to r })
        idle(RewardVideoAD.PLAY_MILLIS)
        assertEquals(true to true, result)
        assertNull(started())
        assertFalse(host.isFinishing)
    }

    private fun obtain(amount: Int): Activity {
        confs[POS00045] = """{"type":"obtain","price":0.5,"amount":$amount,"threshold":10}"""
        val screen = Robolectric.buildActivity(InspireVideoObtainActivity::class.java).setup().get()
        val button = screen.findViewById<TextView>(R.id.libs_sdk_inspire_video_obtain_advance_btn)
        until { button.tag != null }
        // The amount is shown as a decimal, 10 as ￥10.0.
        assertEquals("余额：￥$amount.0", button.text.toString())
        assertEquals("￥ 0.5", screen.findViewById<TextView>(R.id.libs_sdk_inspire_video_reward_tv).text.toString())
        button.performClick()
        return screen
    }

    @Test
    fun obtainAdvancesOnlyFromThreshold() {
        // Amount 10 meets threshold 10, so the click opens the extract screen; 9 falls short and
        // shows a dialog instead.
        obtain(10)
        assertEquals(InspireVideoExtractActivity::class.java.name, started())
        obtain(9)
        assertNull(started())
        assertTrue((ShadowAlertDialog.getLatestDialog() as AlertDialog).isShowing)
    }

    @Test
    fun extractShowsAmountCodeAndHelp() {
        confs[POS00047] = """{"type":"extract","help":"one<br>two","amount":3,"desc":"CODE-7"}"""
        val screen = Robolectric.buildActivity(InspireVideoExtractActivity::class.java).setup().get()
        fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()
        until { text(R.id.libs_sdk_inspire_video_extract_amount_tv).isNotEmpty() }
        assertEquals("余额：￥3.0", text(R.id.libs_sdk_inspire_video_extract_amount_tv))
        assertEquals("CODE-7", text(R.id.libs_sdk_inspire_video_extract_code_tv))
        // The help's <br> is shown as a line break.
        assertEquals("one\ntwo", text(R.id.libs_sdk_inspire_video_extract_help_tv))
    }

    @Test
    fun unsuitableOrFailedConfigClosesScreens() {
        // Obtain gets a config of type link, which it does not show, so both screens finish.
        confs[POS00045] = """{"type":"link","url":"http://127.0.0.1:9/"}""" // POS00047 fails with 500
        val obtain = Robolectric.buildActivity(InspireVideoObtainActivity::class.java).setup().get()
        val extract = Robolectric.buildActivity(InspireVideoExtractActivity::class.java).setup().get()
        until { obtain.isFinishing && extract.isFinishing }
    }
}
