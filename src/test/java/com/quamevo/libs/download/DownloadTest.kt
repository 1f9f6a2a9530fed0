/*
 * Exercises the library's two download paths. install fetches an APK from a URL into external
 * storage and opens the package installer through the app's FileProvider. dlApkFromAliStore hands
 * alistore links to a bound store service, and store-reported failures are logged. The install
 * test runs install once per case and waits for either a started activity or a new Libs log entry,
 * so a failure ends the wait without the timeout. The store test binds a recording
 * IDownloadService stub for the store's intent.
 */
package com.quamevo.libs.download

import android.content.ComponentName
import android.content.Intent
import android.os.Environment
import androidx.core.content.FileProvider
import com.aliyun.wireless.vos.appstore.aidl.IDownloadService
import com.quamevo.libs.LocalServer
import com.quamevo.libs.freshLibs
import com.quamevo.libs.waitUntil
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DownloadTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Counts Libs log entries; comparing the count before and after a call tells whether that call
     * logged a failure.
     */
    private fun errors() = ShadowLog.getLogsForTag("Libs").size

    @Test
    fun installDownloadsTheApkOnceAndOpensTheInstaller() {
        // FileProvider keeps the roots of the first test's storage; this test's storage differs.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // Sixteen characters, so the later writes of another 16-character text and of the
        // 3-character old exercise the length rule.
        val apk = "0123456789abcdef"
        LocalServer { if (it.path == "/a.apk") MockResponse().setBody(apk) else MockResponse().setResponseCode(404) }.use { s ->
            val libs = freshLibs()
            val file = File(Environment.getExternalStorageDirectory(), "a.apk")
            // nextStartedActivity pops each intent, so every call sees only what its own install
            // opened; null means a new log entry came first.
            fun install(path: String): Intent? {
                val logged = errors()
                var started: Intent? = null
                libs.install(s.url + path, "a.apk", false)
                waitUntil { started = shadowOf(app).nextStartedActivity; started != null || errors() > logged }
                return started
            }
            val installer = install("a.apk")!!
            assertEquals(apk, file.readText())
            assertEquals(Intent.ACTION_VIEW, installer.action)
            assertEquals("application/vnd.android.package-archive", installer.type)
            assertEquals(FileProvider.getUriForFile(app, "com.quamevo.camera.fileprovider", file), installer.data)
            // A file of the same length is kept, one of another length replaced.
            file.writeText("fedcba9876543210")
            install("a.apk")!!
            assertEquals("fedcba9876543210", file.readText())
            file.writeText("old")
            install("a.apk")!!
            assertEquals(apk, file.readText())
            // A failed download opens nothing.
            assertNull(install("b.apk"))
        }
    }

    @Test
    fun aliStoreDownloadsValidUrisItAcceptsAndWatchesTheirTasks() {
        val calls = mutableListOf<String>()
        // The stub's answer to getAppStatus; flipping it to ERROR shows that no download is
        // started then.
        var status = "READY"
        val store = object : IDownloadService.Stub() {
            override fun getAppStatus(packageName: String, versionCode: Int) = status.also { calls += "status $packageName $versionCode" }
            override fun startDownload(packageName: String, source: String, extra: String?) {
                calls += "start $packageName $source"
            }
        }
        val intent = Intent("com.aliyun.wireless.vos.appstore.download").setPackage("com.aliyun.wireless.vos.appstore")
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName("com.aliyun.wireless.vos.appstore", "S"), store)
        val libs = freshLibs()
        libs.launchAliStore()
        ShadowLooper.idleMainLooper()
        try {
            // From this link the package is the host and the version code is 7. The source passed
            // to startDownload is from followed by traceId, here f and t1 giving ft1.
            libs.dlApkFromAliStore("alistore://com.game.x?traceId=t1&from=f&versionCode=7&title=%E6%B8%B8%E6%88%8F")
            assertEquals(listOf("status com.game.x 7", "start com.game.x ft1"), calls)
            calls.clear()
            // A non-alistore scheme and a link without traceId both stop before the store is asked
            // anything.
            libs.dlApkFromAliStore("https://com.game.x?traceId=t1&from=f&title=x")
            libs.dlApkFromAliStore("alistore://com.game.x?from=f&title=x")
            assertEquals(emptyList<String>(), calls)
            status = "ERROR"
            // Without versionCode the status query gets 0, and the ERROR status keeps
            // startDownload from being called.
            libs.dlApkFromAliStore("alistore://com.game.y?traceId=t2&from=f&title=y")
            assertEquals(listOf("status com.game.y 0"), calls)

            // Store events: only a recorded package's failure is logged, once within 10 s.
            fun failed(pn: String): Int {
                val logged = errors()
                app.sendBroadcast(Intent("appstore.download.task").putExtra("packagename", pn).putExtra("action", "app.download.fail"))
                ShadowLooper.idleMainLooper()
                return errors() - logged
            }
            assertEquals(0, failed("com.unknown"))
            assertEquals(1, failed("com.game.x"))
            // The same package's failure within 10 s is not logged a second time.
            assertEquals(0, failed("com.game.x"))
        } finally {
            // Unbinds and clears AppStoreClient's service so no later test reaches this test's
            // stub.
            libs.unloadAliStore()
            AppStoreClient.setService(null)
        }
    }
}
