/*
 * Checks that StkjPlus's public calls reach a local MockWebServer with the expected paths and
 * query parameters, and that an uncaught crash is posted to the server and then passed on. start
 * points NetFunctions.baseUrl at the server and sets the ANDROID_ID the requests must carry. stop
 * restores the URL read at construction and shuts the server down. sent consumes one request per
 * check, so each test enqueues one response for every request it expects.
 */
package com.daldevel.stkjplus

import android.app.Application
import android.os.Build
import android.os.Looper
import android.provider.Settings
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URLDecoder
import java.util.Properties
import java.util.concurrent.TimeUnit

/** StkjPlus public calls → the stats server (local), CrashHandler in release mode. */
@RunWith(RobolectricTestRunner::class)
class StkjPlusTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()
    /**
     * Read when the test instance is made, before start replaces it, so stop can put the earlier
     * value back.
     */
    private val savedUrl = NetFunctions.baseUrl

    @Before
    fun start() {
        server.start()
        // Request paths then begin with /sdk/, which is what sent compares against.
        NetFunctions.baseUrl = server.url("/sdk/").toString()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "aid-1")
    }

    @After
    fun stop() {
        NetFunctions.baseUrl = savedUrl
        server.shutdown()
    }

    /** The next request reached [path] with the common device keys and [expected] in its query. */
    private fun sent(path: String, vararg expected: Pair<String, String>) {
        // Waits up to ten seconds. If no request arrived, the !! fails the test.
        val url = server.takeRequest(10, TimeUnit.SECONDS)!!.requestUrl
        assertEquals(path, url.encodedPath())
        (listOf("cp" to "CI001", "aid" to "aid-1", "pid" to app.packageName) + expected)
            .forEach { (k, v) -> assertEquals(k, v, url.queryParameter(k)) }
    }

    @Test
    fun publicCallsSendTheirParameters() {
        repeat(3) { server.enqueue(MockResponse().setBody("ok")) }
        // Entries of the Properties object are expected to appear as query parameters of their
        // own.
        StkjPlus.onEvent("share", Properties().apply { setProperty("from", "menu") })
        sent("/sdk/onEvent", "eventId" to "share", "from" to "menu")
        StkjPlus.onPageStart("TrendsFragment")
        sent("/sdk/page", "type" to "onResume", "pageName" to "TrendsFragment")
        StkjPlus.reportDevice()
        sent("/sdk/device", "mdl" to Build.MODEL, "sdk" to Build.VERSION.SDK_INT.toString(), "version" to "1.0.0")
    }

    @Test
    fun crashIsPostedThenHandedOn() {
        server.enqueue(MockResponse().setBody("ok"))
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        var handed: Throwable? = null
        // Set before init so the test can see whether the crash reaches the handler that was the
        // default when init ran.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> handed = e }
        val boom = IllegalStateException("boom-42")
        try {
            StkjPlus.init(app, true)
            // Uncaught off the main thread; the report's answer comes back through the main looper.
            val thread = Thread { throw boom }.apply { start() }
            while (thread.isAlive) {
                shadowOf(Looper.getMainLooper()).idle()
                thread.join(10)
            }
        } finally {
            // Restored even when the test fails, so later tests run with the usual default
            // handler.
            Thread.setDefaultUncaughtExceptionHandler(previous)
        }
        assertSame(boom, handed)
        val request = server.takeRequest(1, TimeUnit.SECONDS)!!
        assertEquals("POST /sdk/crash", "${request.method} ${request.path}")
        // The body is form-encoded, and decoding turns it back into readable crash text.
        val body = URLDecoder.decode(request.body.readUtf8(), "UTF-8")
        // The exception is expected in its Throwable.toString form: class name, colon, message.
        assertTrue(body, body.startsWith("crashInfo=") && "pid=${app.packageName}" in body &&
            "java.lang.IllegalStateException: boom-42" in body)
    }
}
