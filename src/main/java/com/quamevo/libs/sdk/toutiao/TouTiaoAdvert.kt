/*
 * Wraps the ad SDK for the rest of the library. init configures the SDK, initSdk preloads one
 * reward video per key into rewardVideoAds, and showRewardVideo takes that ad out of the map and
 * plays it. Splash, full-screen and native express ads are requested fresh on each call, and
 * SplashAdCallback, FullScreenAdCallback and NativeExpressAdCallback handle their results. The map
 * is the only state kept between calls, so showRewardVideo for a key plays an ad only after
 * initSdk has loaded one for that key and before another show has removed it.
 */
package com.quamevo.libs.sdk.toutiao

import android.app.Activity
import android.app.Application
import android.content.Context
import android.provider.Settings
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.quamevo.libs.ILibs
import com.quamevo.libs.LibsConfig
import com.quamevo.libs.api.ApiException
import kotlin.coroutines.suspendCoroutine

internal class TouTiaoAdvert : TtAdSource {
    /**
     * Keyed by ad code id; a second successful preload for the same key replaces the first ad.
     */
    private val rewardVideoAds: MutableMap<String, TTRewardVideoAd> = HashMap()

    /**
     * SDK debug mode follows the LOGOUT switch in LibsConfig, so debug output appears only when
     * that switch is enabled.
     */
    override fun init(application: Application, appId: String, appName: String) {
        TTAdSdk.init(
            application,
            TTAdConfig.Builder().appId(appId).appName(appName).paid(false).keywords(null)
                .data(null)
                .titleBarTheme(0)
                .allowShowNotify(true).debug(LibsConfig.isEnabled("LOGOUT"))
                .allowShowPageWhenScreenLock(true)
                .directDownloadNetworkType(4, 1, 2, 3, 5)
                .useTextureView(false).supportMultiProcess(false)
                .httpStack(null).build()
        )
    }

    /**
     * The ad is stored when it loads, and success waits for the SDK's cache callback. failure is
     * called on a load error or when a null ad is delivered.
     */
    override fun initSdk(
        context: Context,
        key: String,
        success: (() -> Unit)?,
        failure: ((Throwable) -> Unit)?
    ) {
        // Each request asks for a single ad in portrait orientation, and the device's ANDROID_ID
        // is sent as the user id.
        TTAdSdk.getAdManager().createAdNative(context).loadRewardVideoAd(
            AdSlot.Builder().setCodeId(key).setImageAcceptedSize(1080, 1920)
                .setSupportDeepLink(true).setAdCount(1).setRewardName("积分奖励").setRewardAmount(50)
                .setUserID(
                    Settings.Secure.getString(
                        context.contentResolver,
                        Settings.Secure.ANDROID_ID
                    )
                ).setOrientation(1).setMediaExtra(null).build(),
            object : TTAdNative.RewardVideoAdListener {
                override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
                    ad?.let {
                        it.setShowDownLoadBar(true)
                        it.setDownloadListener(RewardDownloadListener())
                        rewardVideoAds[key] = it
                    }
                        ?: failure?.invoke(ApiException("Preload null inspire video!"))
                }

                override fun onError(code: Int, message: String?) {
                    LibsConfig.logError("预加载头条激励视频出错：$code: $message！")
                    // A null SDK message becomes an empty exception message.
                    failure?.invoke(ApiException(message ?: ""))
                }

                override fun onRewardVideoCached() {
                    // Called back when the cache is complete
                    success?.invoke()
                }
            }
        )
    }

    override fun showRewardVideo(
        activity: Activity,
        key: String,
        finishActivity: Boolean,
        showObtainPage: Boolean,
        onResult: ((Boolean, Boolean) -> Unit)?
    ): Boolean {
        // Both flags are captured by the lambdas below and read when RewardVideoCallback runs its
        // close callback, so onResult gets whatever completion and reward check were reported
        // before the close.
        var completed = false
        var verified = false
        // Returns false without calling onResult when nothing was preloaded for key. A shown ad
        // leaves the map, as it plays only once.
        return rewardVideoAds.remove(key)?.let { ad ->
            ad.setRewardAdInteractionListener(
                RewardVideoCallback(
                    { verified = it }, showObtainPage, activity, finishActivity, { completed = true },
                    { onResult?.invoke(completed, verified) }
                )
            )
            // true means only that the show was requested; the actual outcome arrives later
            // through onResult.
            ad.showRewardVideoAd(activity)
            true
        } ?: false
    }

    override fun showSplash(
        activity: Activity,
        key: String,
        container: ViewGroup,
        success: (ILibs.SdkSplashResult) -> Unit,
        failure: ((Throwable) -> Unit)?
    ) {
        // The last argument is the load timeout in milliseconds; if it runs out,
        // SplashAdCallback.onTimeout logs the code id and calls failure.
        TTAdSdk.getAdManager().createAdNative(activity).loadSplashAd(
            AdSlot.Builder().setCodeId(key).setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920).build(),
            SplashAdCallback(failure, success, container, key), 3000
        )
    }

    /**
     * Requests a full-screen video ad, which FullScreenAdCallback shows as soon as it is cached;
     * close receives whether the video played to the end.
     */
    override fun loadRewardVideo(
        host: Activity,
        key: String,
        show: (() -> Unit)?,
        close: ((Boolean) -> Unit)?,
        failure: ((Throwable) -> Unit)?
    ) {
        TTAdSdk.getAdManager().createAdNative(host).loadFullScreenVideoAd(
            AdSlot.Builder().setCodeId(key).setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920).setOrientation(1).build(),
            FullScreenAdCallback(show, close, host, failure)
        )
    }

    /**
     * Suspends until NativeExpressAdCallback resumes the coroutine with the loaded ads, up to
     * three per request, or with null.
     */
    override suspend fun loadExpressAds(
        activity: Activity,
        codeId: String
    ): Array<TTNativeExpressAd>? = suspendCoroutine {
        val adNativeLoader: TTAdNative = TTAdSdk.getAdManager().createAdNative(activity)
        // 2.封装广告请求参数
        val adSlot: AdSlot = AdSlot.Builder().setCodeId(codeId).setSupportDeepLink(true)
            .setExpressViewAcceptedSize(
                activity.resources.displayMetrics.widthPixels.toFloat() /
                        activity.resources.displayMetrics.density, 0f
            )
            .setImageAcceptedSize(640, 320).setAdCount(3).build()
        // 3.加载广告并处理回调
        adNativeLoader.loadNativeExpressAd(adSlot, NativeExpressAdCallback(it, activity, codeId))
    }
}
