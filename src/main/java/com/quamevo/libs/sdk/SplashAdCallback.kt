/*
 * Handles the splash-ad load result from the TTAdNative listener for a splash activity. A loaded
 * ad gets an interaction listener, and its view is added through performAdvertReturns. Skipping
 * the ad and reaching the end of its countdown both call performJumping, and a click sets
 * isSplashAdvertClick. Load errors are only logged, and a timeout does nothing here.
 */
package com.quamevo.libs.sdk

import android.view.View
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.quamevo.libs.logError

internal class SplashAdCallback(activity: AbstractSplashActivity) : HandlerHolder<TTSplashAd>(activity), TTAdNative.SplashAdListener {
    val splashActivity = activity
    override fun onError(code: Int, message: String) {
        logError("加载头条开屏广告失败：$code ->$message！！")
    }

    override fun onTimeout() {

    }

    override fun onSplashAdLoad(ad: TTSplashAd?) {
        // A null ad is logged and dropped, so no listener is attached and no view is added.
        if (ad == null) {
            logError("获取到空的头条开屏广告！！")
            return
        }
        ad.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {
            // 广告点击事件，设置广告是否是点击通过
            override fun onAdClicked(view: View?, type: Int) {
                splashActivity.isSplashAdvertClick = true
            }

            override fun onAdShow(view: View?, type: Int) {
            }

            // 广告跳过 跳转事件监听
            override fun onAdSkip() {
                splashActivity.performJumping()
            }

            //广告倒计时结束 跳转事件监听
            override fun onAdTimeOver() {
                splashActivity.performJumping()
            }
        })
        // performAdvertReturns passes the lambda a container, which receives the ad's splash view.
        splashActivity.performAdvertReturns {
            it.addView(ad.splashView)
        }
    }
}
