/*
 * Rewrites outgoing requests so that only calls whose last path segment is index.php and whose
 * prcs parameter equals switch gain the device model, a channel value from application meta-data
 * and the Android ID as query parameters. Every other request passes through with its URL
 * unchanged.
 */
package com.quamevo.libs.api.service

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * 给开关添加必要的参数
 */
internal class QueryParamInterceptor(private val context: Context) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        var originalHttpUrl = original.url()
        val pathSegments = originalHttpUrl.pathSegments()
        //访问switch时才添加参数mdl，aid等参数
        if (pathSegments.isNotEmpty() && pathSegments[pathSegments.size - 1] == "index.php" && originalHttpUrl.queryParameter("prcs") == "switch") {
            // addQueryParameter appends rather than replaces, so a URL already carrying mdl, cp or
            // aid gets a second value. The channel falls back to CI001 when the meta-data bundle
            // lacks that entry.
            val url = originalHttpUrl.newBuilder()
                    .addQueryParameter("mdl", Build.MODEL)
                    .addQueryParameter("cp", context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL", "CI001"))
                    .addQueryParameter("aid", Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)).build()
            originalHttpUrl = url
        }

        // The request is rebuilt in both branches, keeping the original method, headers and body.
        val request = original.newBuilder().url(originalHttpUrl).build()
        return chain.proceed(request)
    }
}
