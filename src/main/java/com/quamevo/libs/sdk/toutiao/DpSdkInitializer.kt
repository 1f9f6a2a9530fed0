/*
 * Starts the video content SDK with the given app id, secure key and partner. The init outcome
 * goes to DpInitListener, which logs only a failure.
 */
package com.quamevo.libs.sdk.toutiao

import android.app.Application
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPSdkConfig

internal class DpSdkInitializer : SdkInitializer {
    override fun init(application: Application, id: String, secure: String, partner: String) {
        // Every setting is applied inside apply on one builder, so build() sees all of them before
        // DPSdk.init receives the config.
        DPSdk.init(
            application,
            DPSdkConfig.Builder().debug(true).apply {
                needInitAppLog(false)
                partner(partner)
                secureKey(secure)
                appId(id)
                initListener(DpInitListener)
            }.build()
        )
    }
}
