/*
 * Puts native, splash, reward video and full-screen video ads behind callbacks and one suspend
 * function. loadNativeAds suspends until its listener resumes with the ad list or null. Each show
 * or load method builds the SDK object with a listener, then starts the request. Outcomes arrive
 * later through that listener, which keeps its state in local variables. The context-based initSdk
 * reports success at once, while the Application-based one initialises the SDK manager.
 */
package com.quamevo.libs.sdk.ads

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import com.qq.e.ads.cfg.BrowserType
import com.qq.e.ads.cfg.DownAPPConfirmPolicy
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedAD
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.managers.GDTADManager
import com.qq.e.comm.util.AdError
import com.quamevo.libs.ILibs
import com.quamevo.libs.LibsConfig
import com.quamevo.libs.sdk.AdvertLaunchException
import com.quamevo.libs.sdk.InspireVideoObtainActivity
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class AdLoaderImpl : NativeAdLoader {
    /**
     * The coroutine stays suspended until one of the listener callbacks resumes it. A null list,
     * or a load failure, resumes with null.
     */
    override suspend fun loadNativeAds(context: Context, key: String) : Array<NativeUnifiedADData>? = suspendCoroutine {
        val unified = NativeUnifiedAD(
            context,
            key,
            object : NativeADUnifiedListener {
                override fun onADLoaded(list: MutableList<NativeUnifiedADData>?) {
                    it.resume(list?.toTypedArray())
                }

                override fun onNoAD(adError: AdError?) {
                    LibsConfig.logError(
                        "广点通 Sdk 加载原生自渲染 2.0 广告出错" +
                                "\n错误代码：${adError?.errorCode}；错误信息：${adError?.errorMsg}！！"
                    )
                    it.resume(null)
                }
            }
        )
        // All settings are applied before loadData starts the request.
        unified.setVideoPlayPolicy(1)
        unified.setVideoADContainerRender(1)
        unified.setMinVideoDuration(3)
        unified.setMaxVideoDuration(60)
        unified.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm)
        unified.setBrowserType(BrowserType.Default)
        //填写请求的广告数量
        unified.loadData(5)
    }

    override fun initSdk(context: Context, key: String, onSuccess : (()->Unit)?, onError : ((Throwable)->Unit)?) {
        // Does no work. It calls onSuccess right away and never calls onError.
        onSuccess?.invoke()
    }

    override fun showSplash(activity: Activity, key: String, container: ViewGroup,
        success: (ILibs.SdkSplashResult) -> Unit, onError: ((Throwable) -> Unit)?
    ) {
        //开屏广告
        val listener = object : SplashADListener {
            // The last result sent to success. It starts as null, so the first result is always
            // forwarded.
            private var prevResult: ILibs.SdkSplashResult? = null

            override fun onADDismissed() {
                result(ILibs.SdkSplashResult.OVER)
            }

            // A load failure is logged and passed to onError.
            override fun onNoAD(adError: AdError) {
                val message = "广点通开屏广告加载失败，错误码：${adError.errorCode}，错误信息：${adError.errorMsg}！！"
                LibsConfig.logError(message)
                onError?.invoke(AdvertLaunchException(message))
            }

            override fun onADPresent() {
                result(ILibs.SdkSplashResult.SHOWN)
            }

            override fun onADClicked() {
                result(ILibs.SdkSplashResult.CLICK)
            }

            override fun onADTick(millisUntilFinished: Long) {
            }

            override fun onADExposure() {
            }

            // Nothing happens on load, because fetchAndShowIn puts the ad in the container itself.
            override fun onADLoaded(expireTimestamp: Long) {
            }

            // 同一结果只回调一次
            private fun result(result: ILibs.SdkSplashResult) {
                // Only the result just before is compared. For example, SHOWN, SHOWN, CLICK
                // forwards SHOWN once then CLICK, while SHOWN, CLICK, SHOWN forwards all three.
                if (result != prevResult) {
                    success.invoke(result)
                    prevResult = result
                }
            }
        }
        // The ad is built and started in one step, and every outcome reaches the caller through
        // the listener above.
        SplashAD(activity, key, listener,3000).fetchAndShowIn(container)
    }

    override fun showRewardVideo(activity: Activity, key: String,
                                 finishActivity: Boolean, showObtainPage: Boolean, onResult: ((isComplete: Boolean, isReward: Boolean) -> Unit)?) : Boolean {
        // These flags are captured by the listener and filled in during playback.
        var isComplete = false
        var isReward = false
        // The variable is declared before it is assigned so the listener can refer to the ad
        // object that is created with it.
        var rewardVideoAD: RewardVideoAD? = null
        rewardVideoAD = RewardVideoAD(activity, key, object : RewardVideoADListener {
            override fun onADLoad() {
                // The ad is shown as soon as it loads.
                rewardVideoAD?.showAD(activity)
            }

            override fun onVideoCached() {}

            override fun onADShow() {}

            override fun onADExpose() {}

            override fun onReward() {
                isReward = true
            }

            override fun onADClick() {
                // With finishActivity set, a click closes the host activity.
                if (finishActivity) {
                    activity.finish()
                }
            }

            override fun onVideoComplete() {
                isComplete = true
            }

            override fun onADClose() {
                // The result goes out first, then the obtain page is opened if asked for, then the
                // host is finished.
                onResult?.invoke(isComplete, isReward)
                if (showObtainPage) {
                    activity.startActivity(Intent(activity, InspireVideoObtainActivity::class.java))
                }
                if (finishActivity) {
                    activity.finish()
                }
            }

            // Errors are logged, and the host may be finished, but onResult is not called.
            override fun onError(error: AdError) {
                LibsConfig.logError("展示广点通激励视频出错：" + error.errorCode + ", " + error.errorMsg + "！！")
                if (finishActivity) {
                    activity.finish()
                }
            }
        }, true)
        //拉取广告
        rewardVideoAD?.loadAD()
        // Returns true right after the request starts, whatever the later outcome.
        return true
    }

    override fun loadRewardVideo(
        host: Activity, key: String,
        onShow: (() -> Unit)?, onClose: ((Boolean) -> Unit)?,
        onError: ((Throwable) -> Unit)?
    ) {
        // isReward starts false and turns true only when the video completes.
        var isReward = false
        var interstitialAD: UnifiedInterstitialAD? = null
        interstitialAD = UnifiedInterstitialAD(host, key,
            object : UnifiedInterstitialADListener {
                override fun onADReceive() {
                    // The media listener is attached on receipt, before showFullScreenAD, so
                    // playback events such as completion are captured.
                    interstitialAD?.setMediaListener(object : UnifiedInterstitialMediaListener {
                        override fun onVideoInit() {}

                        override fun onVideoLoading() {}

                        override fun onVideoReady(duration: Long) {}

                        override fun onVideoStart() {}

                        override fun onVideoPause() {}

                        override fun onVideoComplete() {
                            isReward = true
                        }

                        override fun onVideoError(error: AdError?) {
                            onError?.invoke(
                                AdvertLaunchException(
                                    "播放广点通全屏视频广告失败，SDK 反馈的错误码为：${error?.errorCode}，" +
                                            "错误信息为：${error?.errorMsg}！！"
                                )
                            )
                        }

                        override fun onVideoPageOpen() {}

                        override fun onVideoPageClose() {}
                    })
                    interstitialAD?.showFullScreenAD(host)
                }

                override fun onADClicked() {}

                override fun onADOpened() {
                    // onShow signals that the ad has opened, not that it has loaded.
                    onShow?.invoke()
                }

                override fun onADExposure() {}

                override fun onNoAD(error: AdError?) {
                    onError?.invoke(
                        AdvertLaunchException(
                            "加载广点通全屏视频广告失败，SDK 反馈的错误码为：${error?.errorCode}，" +
                                    "错误信息为：${error?.errorMsg}！！"
                        )
                    )
                }

                override fun onADLeftApplication() {}

                override fun onADClosed() {
                    // Closing before the video completes passes false.
                    onClose?.invoke(isReward)
                }

                override fun onVideoCached() {}
            })
        // Video settings are applied before loadFullScreenAD starts the request.
        interstitialAD?.setVideoPlayPolicy(1)
        interstitialAD?.setVideoOption(
            VideoOption.Builder()
                .setAutoPlayMuted(false)
                .setNeedProgressBar(true)
                .setEnableUserControl(true)
                .setAutoPlayPolicy(1)
                .setEnableDetailPage(true)
                .setDetailPageMuted(false)
                .build()
        )
        interstitialAD?.setMinVideoDuration(5)
        interstitialAD?.setMaxVideoDuration(60)
        interstitialAD?.loadFullScreenAD()
    }

    /**
     * Returns whatever the SDK manager reports from initialising with this application and app id.
     */
    override fun initSdk(application: Application, appId: String): Boolean =
        GDTADManager.getInstance().initWith(application, appId)
}
