package com.quamevo.libs

import android.app.Application
import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.net.InetAddress
import java.util.concurrent.TimeUnit

/**
 * Base of the ads tests: a local ad-config server answering each position (posid, or prcs for the
 * upgrade) with the JSON in [confs], else 500; LibsConfig.apiBaseUrl points at it during a test.
 */
abstract class AdsServer {
    protected val app: Application get() = RuntimeEnvironment.getApplication()
    protected val libs: Libs get() = Libs.obtain(app)
    protected val confs = mutableMapOf<String, String>()
    protected val requests: MutableList<HttpUrl> = java.util.Collections.synchronizedList(mutableListOf())
    private val server = MockWebServer()
    private val oldUrl = LibsConfig.apiBaseUrl

    @Before
    fun startServer() {
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val url = request.requestUrl.also { requests += it }
                val body = confs[url.queryParameter("posid") ?: url.queryParameter("prcs")]
                return body?.let { MockResponse().setBody(it) } ?: MockResponse().setResponseCode(500)
            }
        })
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        LibsConfig.apiBaseUrl = server.url("/").toString()
    }

    @After
    fun stopServer() {
        LibsConfig.apiBaseUrl = oldUrl
        server.shutdown()
    }

    protected fun sdk(type: String, key: String = "code-$type") = """{"type":"$type","key":"$key"}"""

    /** Runs the main looper, clock still, until [done] holds (answers come from the IO thread). */
    protected fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(5)
            ShadowLooper.idleMainLooper()
        }
    }

    /** Moves the main looper's clock on by [millis]. */
    protected fun idle(millis: Long) = ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS)
}
