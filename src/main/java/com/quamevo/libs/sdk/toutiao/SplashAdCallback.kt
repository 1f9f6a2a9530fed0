/*
 * Loads a splash ad into a container and turns its events into ILibs.SdkSplashResult values passed
 * to success. When the ad arrives, the container is cleared and the ad's view is added. Click,
 * show, skip and time-over events are forwarded, and lastResult drops any event that repeats the
 * previous one. A null ad, a load error or a timeout calls failure with a plain Exception; the
 * last two also log the code id.
 */
package com.quamevo.libs.sdk.toutiao

import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.quamevo.libs.ILibs
import com.quamevo.libs.LibsConfig

internal class SplashAdCallback(
    private val failure: ((Throwable) -> Unit)?,
    private val success: (ILibs.SdkSplashResult) -> Unit,
    private val container: ViewGroup,
    private val codeId: String
) : TTAdNative.SplashAdListener {
    /**
     * Holds the last forwarded result. Only back-to-back duplicates are dropped: SHOWN, CLICK,
     * SHOWN forwards all three events, while SHOWN, SHOWN forwards only one.
     */
    private var lastResult: ILibs.SdkSplashResult? = null
    override fun onSplashAdLoad(ad: TTSplashAd?) {
        if (ad == null) {
            failure?.invoke(Exception())
            return
        }
        ad.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {
            override fun onAdClicked(view: View?, type: Int) {
                if (lastResult != ILibs.SdkSplashResult.CLICK) {
                    success(ILibs.SdkSplashResult.CLICK)
                    lastResult = ILibs.SdkSplashResult.CLICK
                }
            }

            override fun onAdShow(view: View?, type: Int) {
                if (lastResult != ILibs.SdkSplashResult.SHOWN) {
                    success(ILibs.SdkSplashResult.SHOWN)
                    lastResult = ILibs.SdkSplashResult.SHOWN
                }
            }

            override fun onAdSkip() {
                if (lastResult != ILibs.SdkSplashResult.SKIP) {
                    success(ILibs.SdkSplashResult.SKIP)
                    lastResult = ILibs.SdkSplashResult.SKIP
                }
            }

            override fun onAdTimeOver() {
                if (lastResult != ILibs.SdkSplashResult.OVER) {
                    success(ILibs.SdkSplashResult.OVER)
                    lastResult = ILibs.SdkSplashResult.OVER
                }
            }
        })
        ad.setDownloadListener(SplashDownloadListener())
        // Existing children are removed first, so the splash view ends up as the only content of
        // the container.
        container.removeAllViews()
        // 把开屏广告添加到容器中
        container.addView(ad.splashView)
    }

    override fun onError(code: Int, message: String?) {
        "通过 $codeId 加载头条的开屏广告出错：$code: $message！！".apply {
            LibsConfig.logError(this)
        }
        failure?.invoke(Exception())
    }

    override fun onTimeout() {
        "通过 $codeId 加载头条的开屏广告超时！！".apply {
            LibsConfig.logError(this)
        }
        failure?.invoke(Exception())
    }
}
