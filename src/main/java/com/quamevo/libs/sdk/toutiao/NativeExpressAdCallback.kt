/*
 * Bridges the SDK's native express ad listener to a suspended coroutine. Each callback resumes the
 * continuation once: with the loaded ads, or with null on an error, a null list or no usable ads.
 */
package com.quamevo.libs.sdk.toutiao

import android.app.Activity
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.quamevo.libs.LibsConfig
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class NativeExpressAdCallback(
    private val continuation: Continuation<Array<TTNativeExpressAd>?>,
    private val activity: Activity,
    private val codeId: String
) :
    TTAdNative.NativeExpressAdListener {
    private val adCount = 3

    override fun onError(code: Int, message: String) {
        LibsConfig.logError("通过 $codeId 获取头条的原生模板化广告加载器失败：$code: $message！！")
        continuation.resume(null)
    }

    override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>?) {
        // Null entries are dropped first, so a list holding only nulls counts as empty and the
        // coroutine resumes with null.
        ads?.filterNotNull()?.let { adList ->
            if (adList.isNotEmpty()) {
                continuation.resume(adList.toTypedArray())
                return
            }
        }
        continuation.resume(null)
    }
}
