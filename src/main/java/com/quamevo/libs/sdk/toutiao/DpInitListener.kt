/*
 * Logs an error when the video content SDK reports that its initialization did not succeed; a
 * successful init is silent.
 */
package com.quamevo.libs.sdk.toutiao

import com.bytedance.sdk.dp.DPSdkConfig
import com.quamevo.libs.LibsConfig

internal object DpInitListener : DPSdkConfig.InitListener {
    override fun onInitComplete(initialized: Boolean) {
        if (!initialized) {
            LibsConfig.logError("初始化头条视频失败！！")
        }
    }
}
