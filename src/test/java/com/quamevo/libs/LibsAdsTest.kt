/*
 * Robolectric tests run the Libs facade against AdsServer's local config server, filling confs for
 * each position before the call that requests it. The SDK entry classes used here, such as
 * TTAdSdk, GDTADManager and DPSdk, expose recorded state like initConfig, initAppId and
 * PLAY_MILLIS that the assertions read. Results arrive on callbacks, so each test collects them
 * into local variables and spins the main looper with until before asserting.
 */
package com.quamevo.libs

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.bytedance.sdk.dp.DPDrawFragment
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.qq.e.comm.managers.GDTADManager
import com.quamevo.libs.api.R
import com.quamevo.libs.api.entities.ips.IpAdConf
import com.quamevo.libs.api.entities.ips.IpApk
import com.quamevo.libs.api.entities.ips.IpUpgrade
import com.quamevo.libs.sdk.FullscreenVideoActivity
import com.quamevo.libs.sdk.SdkTtAdPar
import com.quamevo.libs.sdk.SdkTtVdPar
import com.quamevo.libs.sdk.SdkTxAdPar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Libs: SDK init, the ad-config server, full-screen videos, template ads. */
@RunWith(RobolectricTestRunner::class)
class LibsAdsTest : AdsServer() {

    /**
     * Built lazily, so only tests that need a host Activity create one; within a test every use
     * shares it.
     */
    private val host: Activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    @Test
    @Suppress("DEPRECATION")
    fun initSdksReachesEachSdk() {
        // Each Par's last argument becomes the SDK's appId; the video Par also passes its secure
        // key through.
        libs.initSdks(SdkTtAdPar("app", "tt-1"), SdkTxAdPar("gdt-1"), SdkTtVdPar("partner", "secure", "dp-1"))
        assertEquals("tt-1", TTAdSdk.initConfig.appId)
        assertEquals("gdt-1", GDTADManager.initAppId)
        assertEquals("dp-1" to "secure", DPSdk.initConfig.run { appId to secureKey })
        // The map overload takes ids per SdkType plus one shared app name; the second call
        // replaces the earlier values.
        libs.initSdks(mapOf(ILibs.SdkType.TT to "tt-2", ILibs.SdkType.GDT to "gdt-2"), "named")
        assertEquals("tt-2" to "named", TTAdSdk.initConfig.run { appId to appName })
        assertEquals("gdt-2", GDTADManager.initAppId)
    }

    @Test
    fun configServerAnswersOnMainThread() {
        // The size is beyond Int range, so the test checks it is read as a Long.
        confs["A1"] = """[{"id":"1","icon":"i","pkg":"p.k","name":"n","vc":2,"vn":"2.0","url":"u","desc":"d",
            "target":1,"size":5000000000,"count":3,"md5":"m","reports":{"rpt_ss":["s1"]}}]"""
        confs["A2"] = """{"type":"apk","url":"u","duration":5}"""
        confs["cmver"] = """{"vc":7,"vn":"1.7","notice":"new","isForce":true,"url":"u"}"""
        var apks: Array<IpApk>? = null
        var conf: IpAdConf? = null
        var upgrade: IpUpgrade? = null
        var failure: Exception? = null
        val onMain = mutableListOf<Boolean>()
        // Records, per callback, whether it ran on the main looper.
        fun main() = onMain.add(Looper.myLooper() == Looper.getMainLooper())
        libs.fetchIpApks("A1", arrayOf("a", "b"), { main(); apks = it })
        libs.fetchIpAdConf("A2", { c: IpAdConf -> main(); conf = c })
        libs.fetchIpUpgrade { _, it, _ -> main(); upgrade = it }
        @Suppress("DEPRECATION")
        libs.fetchIpAdConf("A0") { ok, _, e -> main(); if (!ok) failure = e }
        // Four callbacks are expected, one per request.
        until { onMain.size == 4 }
        assertEquals(listOf(true, true, true, true), onMain)
        // The app list is sent comma-joined as the applist query parameter.
        assertEquals("a,b", requests.first { it.queryParameter("posid") == "A1" }.queryParameter("applist"))
        assertEquals(5_000_000_000L to "s1", apks!!.single().run { size to reports.getValue(IpApk.RS).single() })
        // Fields absent from the JSON come back null or empty.
        assertEquals(IpAdConf.Apk(null, null, "u", null, 5, emptyMap()), conf)
        assertEquals(IpUpgrade(7, "1.7", "new", true, "u"), upgrade)
        assertTrue(failure != null)
    }

    @Test
    fun fullscreenVideoReportsShowAndClose() {
        for ((position, type) in listOf("F1" to "jrt-fs video", "F2" to "gdt-insert", "F3" to "jrt-video")) {
            confs[position] = sdk(type)
            val events = mutableListOf<String>()
            libs.launchFullscreenVideo(host, position, { events += "show" }, { events += "close $it" }, { events += "fail" })
            // Waits for the first callback, then moves the clock past the play time so the close
            // callback fires.
            until { events.isNotEmpty() }
            idle(TTFullScreenVideoAd.PLAY_MILLIS)
            // The position is passed as the assertion message; F3 alone is expected to fail.
            assertEquals(position, if (position == "F3") listOf("fail") else listOf("show", "close true"), events)
        }
        // The activity hosts the video feed's widget in its container.
        val screen = Robolectric.buildActivity(FullscreenVideoActivity::class.java).setup().get()
        val host = screen.supportFragmentManager.findFragmentById(R.id.container)!!
        assertTrue(host.childFragmentManager.findFragmentById(R.id.container) is DPDrawFragment)
    }

    @Test
    fun splashWithNoAdReportsFailure() {
        // The splash position gets a conf with an empty key.
        confs["S1"] = sdk("gdt-splash", "")
        val box = FrameLayout(host).also { host.setContentView(it) }
        var failure: Throwable? = null
        libs.loadSplashAdvert("S1", box, { }, { failure = it })
        // The test passes when the failure callback runs within until's ten seconds.
        until { failure != null }
    }

    @Test
    fun templateAdLandsInContainer() {
        val expected = mapOf("jrt-xx3" to listOf("show", "click"), "gdt-xx_native" to listOf("show"), "link" to listOf("fail"))
        for ((type, wanted) in expected) {
            // The link type gets a conf with no key and is expected to fail.
            confs[type] = if (type == "link") """{"type":"link"}""" else sdk(type)
            // A fresh container per type replaces the host's content.
            val box = FrameLayout(host).also { host.setContentView(it) }
            val events = mutableListOf<String>()
            var ad: View? = null
            libs.loadTemplateAdvert(box, type, { ad = it }, { events += "fail" }, { events += "click" }, { events += "show" })
            until { events.isNotEmpty() }
            // Whenever an ad view is delivered, it must be the container's first child.
            ad?.let { assertSame(it, box.getChildAt(0)) }
            // Only this type is expected to report a click.
            if (type == "jrt-xx3") ad!!.performClick()
            assertEquals(type, wanted, events)
        }
    }
}
