package com.quamevo.libs

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.io.Closeable
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/** A local server answering by [answer]; both of LibsConfig's servers point at it until closed. */
class LocalServer(answer: (RecordedRequest) -> MockResponse) : Closeable {
    /**
     * Saved before the init block redirects both URLs, so close restores whatever the process had
     * before this server.
     */
    private val api = LibsConfig.apiBaseUrl
    private val news = LibsConfig.newsBaseUrl
    val paths = CopyOnWriteArrayList<String>()
    private val server = MockWebServer().apply {
        setDispatcher(object : Dispatcher() {
            // Each path is recorded before answering, so tests see every request, including ones
            // answered with 404.
            override fun dispatch(request: RecordedRequest) = answer(request.also { paths += it.path })
        })
        // Port 0 lets the system pick a free port, which url reads back after start.
        start(InetAddress.getByName("127.0.0.1"), 0)
    }
    val url = "http://127.0.0.1:${server.port}/"

    init {
        LibsConfig.apiBaseUrl = url
        LibsConfig.newsBaseUrl = url
    }

    override fun close() {
        LibsConfig.apiBaseUrl = api
        LibsConfig.newsBaseUrl = news
        server.shutdown()
    }
}

fun json(body: String): MockResponse = MockResponse().setBody(body)

/** The library calls on IO threads and answers on the main looper: runs it until [done]. */
fun waitUntil(done: () -> Boolean) {
    // Ten seconds at most; a condition that never holds fails with "timed out" instead of hanging.
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        // Runs main-looper work due within 10 ms, then sleeps so IO threads can progress before
        // the next check.
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
        Thread.sleep(10)
    }
}

/** Libs.obtain keeps the first Application of the process; a test starts it over on its own. */
fun freshLibs(): Libs {
    // Clears the private static "instance" by reflection, so obtain builds a new Libs for this
    // test's Application.
    Libs::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    return Libs.obtain(RuntimeEnvironment.getApplication())
}
