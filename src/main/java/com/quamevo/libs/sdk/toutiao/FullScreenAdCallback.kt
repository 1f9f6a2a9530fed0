/*
 * Drives one full-screen video ad from load to close. The SDK first hands the loaded ad to
 * onFullScreenVideoAdLoad, which keeps it and attaches interaction and download listeners;
 * onFullScreenVideoCached then shows it in the activity. The interaction listener sets
 * videoCompleted when playback ends and passes the flag to close when the ad is dismissed, so
 * close(false) means the ad closed before the video finished. Load errors reach failure as an
 * AdvertLaunchException carrying the SDK code and message.
 */
package com.quamevo.libs.sdk.toutiao

import android.app.Activity
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.quamevo.libs.sdk.AdvertLaunchException

internal class FullScreenAdCallback(
    private val show: (() -> Unit)?,
    private val close: ((Boolean) -> Unit)?,
    private val activity: Activity,
    private val failure: ((Throwable) -> Unit)?
) : TTAdNative.FullScreenVideoAdListener {
    private var fullScreenAd: TTFullScreenVideoAd? = null
    var videoCompleted = false
    override fun onError(code: Int, message: String?) {
        ("播放头条全屏视频广告失败，SDK 反馈的错误码为：${code}，错误信息为：$message！！").apply {
            failure?.invoke(AdvertLaunchException(this))
        }
    }

    override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {
        fullScreenAd = ad
        ad?.setFullScreenVideoAdInteractionListener(object :
            TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
            override fun onVideoComplete() {
                videoCompleted = true
            }

            override fun onAdVideoBarClick() = Unit

            override fun onAdShow() {
                show?.invoke()
            }

            override fun onAdClose() {
                close?.invoke(videoCompleted)
            }

            override fun onSkippedVideo() = Unit
        })
        ad?.setShowDownLoadBar(true)
        ad?.setDownloadListener(FullScreenDownloadListener())
    }

    override fun onFullScreenVideoCached() {
        // Showing waits for this cache callback; if the load callback delivered null, fullScreenAd
        // stays null and nothing is shown.
        fullScreenAd?.showFullScreenVideoAd(activity)
    }
}
