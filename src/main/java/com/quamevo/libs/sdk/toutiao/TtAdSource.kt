package com.quamevo.libs.sdk.toutiao

import android.app.Activity
import android.app.Application
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.quamevo.libs.sdk.AdLoader

/**
 * 头条广告
 *
 */
interface TtAdSource : AdLoader {

    fun init(app: Application, appName: String, appKey: String)

    /**
     * Suspends until loading ends, and entries of the result may be null.
     */
    suspend fun loadExpressAds(context: Activity, unitId: String): Array<TTNativeExpressAd?>
}
