/*
 * Listens to download events for apps promoted by splash ads. Every event is ignored except a
 * failure, which is logged with the app name, the file name and the progress as current/total
 * bytes.
 */
package com.quamevo.libs.sdk.toutiao

import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.quamevo.libs.LibsConfig

internal class SplashDownloadListener : TTAppDownloadListener {
    override fun onIdle() = Unit
    override fun onDownloadActive(total: Long, curr: Long, fileName: String?, appName: String?) =
        Unit

    override fun onDownloadPaused(total: Long, curr: Long, fileName: String?, appName: String?) =
        Unit

    override fun onDownloadFailed(total: Long, curr: Long, fileName: String?, appName: String?) {
        "头条的开屏广告下载名为 $appName 的文件 $fileName 出错在进度 $curr/$total！!".also {
            LibsConfig.logError(it)
        }
    }

    override fun onDownloadFinished(total: Long, fileName: String?, appName: String?) = Unit
    override fun onInstalled(fileName: String?, appName: String?) = Unit
}
