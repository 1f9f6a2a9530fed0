package com.quamevo.libs.sdk.toutiao

import android.app.Activity
import android.app.Application
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.quamevo.libs.sdk.AdLoader

/**
 * 头条广告
 *
 */
internal interface TtAdSource : AdLoader {

    fun init(application: Application, appId: String, appName: String)

    /**
     * Suspends until loading ends; the result is null when nothing loaded.
     */
    suspend fun loadExpressAds(activity: Activity, codeId: String): Array<TTNativeExpressAd>?
}
