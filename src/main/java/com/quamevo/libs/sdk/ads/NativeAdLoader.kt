/*
 * Adds to AdLoader a suspending load of native ad data, which may return null, and an
 * Application-level SDK initialisation that returns a Boolean.
 */
package com.quamevo.libs.sdk.ads

import android.app.Application
import android.content.Context
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.quamevo.libs.sdk.AdLoader

internal interface NativeAdLoader : AdLoader {
    suspend fun loadNativeAds(context: Context, key: String) : Array<NativeUnifiedADData>?

    fun initSdk(application: Application, appId: String): Boolean
}
