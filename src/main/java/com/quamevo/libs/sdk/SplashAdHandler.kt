/*
 * Passes splash ad events to the owning splash activity. A click sets the activity's click flag
 * and dismissal triggers its jump. A loaded ad is handed back for display only while its expiry
 * time is still ahead. Load failures and expired ads are only logged.
 */
package com.quamevo.libs.sdk

import android.os.SystemClock
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError
import com.quamevo.libs.LibsConfig

/**
 * 开屏广告
 */
internal class SplashAdHandler(activity: AbstractSplashActivity) : HandlerHolder<SplashAD>(activity), SplashADListener {
    private val splashActivity: AbstractSplashActivity = activity

    override fun onADClicked() {
        splashActivity.isSplashAdvertClick = true
    }

    override fun onADDismissed() {
        splashActivity.performJumping()
    }

    override fun onADExposure() {
    }

    override fun onADLoaded(expireTimestamp: Long) {
        // The expiry is checked on the elapsedRealtime clock. At or past the timestamp, the ad is
        // logged as expired and never shown.
        if (SystemClock.elapsedRealtime() < expireTimestamp) {
            splashActivity.performAdvertReturns {
                // showAd runs inside the activity's performAdvertReturns callback and gets the
                // value that callback passes in.
                handler.showAd(it)
            }
        } else {
            LibsConfig.logError("广点通开屏广告已过期！！")
        }
    }

    override fun onADPresent() {
    }

    override fun onADTick(millisUntilFinished: Long) {
    }

    override fun onNoAD(error: AdError) {
        LibsConfig.logError("广点通开屏广告加载失败：${error.errorCode} ->${error.errorMsg}！！")
    }
}
