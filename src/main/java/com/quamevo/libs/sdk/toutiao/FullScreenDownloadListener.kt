/*
 * Listens to download events for apps promoted by full-screen video ads and ignores all of them
 * except a failed download.
 */
package com.quamevo.libs.sdk.toutiao

import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.quamevo.libs.LibsConfig

internal class FullScreenDownloadListener : TTAppDownloadListener {
    override fun onIdle() = Unit
    override fun onDownloadActive(
        totalBytes: Long,
        currBytes: Long,
        fileName: String?,
        appName: String?
    ) = Unit

    override fun onDownloadPaused(
        totalBytes: Long,
        currBytes: Long,
        fileName: String?,
        appName: String?
    ) = Unit

    override fun onDownloadFailed(
        totalBytes: Long,
        currBytes: Long,
        fileName: String?,
        appName: String?
    ) {
        "头条全屏视频广告下载 $appName 到 $fileName 失败于 $currBytes/$totalBytes！".also {
            LibsConfig.logError(it)
        }
    }

    override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) = Unit
    override fun onInstalled(fileName: String?, appName: String?) = Unit
}
