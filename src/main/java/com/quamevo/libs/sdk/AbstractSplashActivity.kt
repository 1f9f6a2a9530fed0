/*
 * Shows a full-screen splash screen that races a countdown against a splash advert, then opens
 * `destination` and finishes. `onCreate` starts a `CountDownTimer` and fetches the ad
 * configuration for `position`. That configuration loads either a TTAdSdk splash ad or a GDT
 * `SplashAD`, whose handlers receive this activity and can call `performAdvertReturns`. The flags
 * `isCountDownFinished` and `isSplashAdvertShown` settle the race: a late advert is ignored, and a
 * shown advert stops the timer from jumping. When `isSplashAdvertClick` is set, `onPause` cancels
 * the timer and the jump waits until the next `onResume`.
 */
package com.quamevo.libs.sdk

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.annotation.CallSuper
import androidx.annotation.UiThread
import androidx.appcompat.app.AppCompatActivity
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.quamevo.libs.Libs
import com.quamevo.libs.LibsConfig
import com.quamevo.libs.api.entities.ips.IpAdConf
import kotlin.math.roundToInt

/**
 * @description 开屏广告基类
 */
abstract class AbstractSplashActivity(private val position: String,
                                      private val destination: Class<out Activity>,
                                      private val timeout: Long = 5000L,
                                      private val interval: Long = 1000L) : AppCompatActivity() {

    private companion object {

        /**
         * Load timeout handed to both ad SDKs; it is separate from the countdown `timeout`.
         */
        private const val DEFAULT_TIMEOUT = 3000
    }

    /**
     * Kept so `onPause` and `onDestroy` can cancel it; it is set back to null after every cancel.
     */
    private var mCountDownTimer: CountDownTimer? = null
    private var isSplashAdvertShown = false
    private var isCountDownFinished = false
    internal var isSplashAdvertClick = false
    /**
     * Set only by `onPause` while `isSplashAdvertClick` is true, marking that the user left for
     * the advert.
     */
    private var isSplashClickWaiting = false

    @CallSuper
    protected open fun onCountingDown() {
        mCountDownTimer = object : CountDownTimer(timeout, interval) {
            override fun onFinish() {
                // Once an advert has claimed the screen, the end of the countdown does nothing.
                if (isSplashAdvertShown) {
                    return
                }
                isCountDownFinished = true
                performJumping()
            }

            override fun onTick(timeInMillis: Long) {
                // Rounds to the nearest second, e.g. 4600 ms gives 4.6, which becomes 5, and 4400
                // ms gives 4.
                val second = (timeInMillis / 1000.0f).roundToInt()
                this@AbstractSplashActivity.onTick(second)
            }
        }
        // Started before the config request, so the countdown also covers the time spent fetching
        // and loading.
        mCountDownTimer!!.start()
        Libs.obtain(this).fetchIpAdConf(position, { conf ->
            val sdk = conf as IpAdConf.Sdk
            when (sdk.type) {
                IpAdConf.Sdk.Type.SPL_TTT -> {
                    val ttAdNative = TTAdSdk.getAdManager().createAdNative(this)
                    val adSlot = AdSlot.Builder()
                            .setCodeId(sdk.key)
                            .setSupportDeepLink(true)
                            .setImageAcceptedSize(1080, 1920)
                            .build()
                    ttAdNative.loadSplashAd(adSlot, SplashAdCallback(this), DEFAULT_TIMEOUT)
                }
                IpAdConf.Sdk.Type.SPL_GDT -> {
                    // The handler is bound to the `SplashAD` before `fetchAdOnly` starts the
                    // request, so its callbacks can reach the ad object.
                    val listener = SplashAdHandler(this)
                    val splashAd = SplashAD(this, sdk.key, listener, DEFAULT_TIMEOUT)
                    listener.bindHandler(splashAd)
                    splashAd.fetchAdOnly()
                }
                else -> LibsConfig.logError("不支持的开屏广告类型：${sdk.type}")
            }
        }, ConfigFailureLogger)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 1、设置全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // `requestWindowFeature` must run before any content is set, which is why it comes first
        // after `super.onCreate`.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // 2、开启开屏广告请求流程
        onCountingDown()
    }

    override fun onDestroy() {
        // Cancelling stops a later `onFinish` from calling `performJumping` on a destroyed
        // activity.
        if (mCountDownTimer != null) {
            mCountDownTimer!!.cancel()
            mCountDownTimer = null
        }
        super.onDestroy()
    }

    /**
     * 跳转目标页面
     */
    @CallSuper
    protected open fun onJump(intent: Intent) {
        startActivity(intent)
        // Finishing removes the splash screen from the back stack, so Back from the destination
        // does not return here.
        finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes Back and Home key events.
        val disable = keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK
        return if (disable) {
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun onPause() {
        // A pause after a click counts as leaving for the advert, so the timer is dropped and
        // cannot jump away while the user is gone.
        if (isSplashAdvertClick) {
            isSplashClickWaiting = true
            // 如果开屏广告有被点击过的嫌疑
            if (mCountDownTimer != null) {
                mCountDownTimer!!.cancel()
                mCountDownTimer = null
            }
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Only a pause that followed a click leads to a jump here; an ordinary pause and resume
        // changes nothing.
        if (isSplashAdvertClick && isSplashClickWaiting) {
            // 如果开屏广告已经被点击过
            onJump(Intent(this, destination))
        }
    }

    /**
     * Hook for subclasses to show the remaining seconds; the default does nothing.
     */
    @CallSuper
    protected open fun onTick(second: Int) {

    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (!hasFocus) {
            return
        }
        val decor = window.decorView
        // Plain assignment resets the earlier flags before the others are OR-ed in.
        decor.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            decor.systemUiVisibility = decor.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decor.systemUiVisibility = decor.systemUiVisibility or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
    }

    @UiThread
    internal fun performAdvertReturns(shown: (ViewGroup) -> Unit) {
        // 如果倒计时已经完毕，不再进行广告拉取
        if (isCountDownFinished) {
            return
        }
        // 标记为显示状态
        isSplashAdvertShown = true
        // The root content frame is handed to `shown`, so the advert is drawn over the whole
        // window.
        val container = findViewById<ViewGroup>(android.R.id.content)
        shown(container)
    }

    internal fun performJumping() {
        // 如果开屏广告正在点击，等待到点击结束后，重新激活该页面时再切走
        if (isSplashAdvertClick && isSplashClickWaiting) {
            return
        }
        onJump(Intent(this, destination))
    }

    /**
     * One shared failure handler that only logs, so the countdown alone leads on to `destination`.
     */
    private object ConfigFailureLogger : (Throwable) -> Unit {
        override fun invoke(cause: Throwable) {
            LibsConfig.logError("获取开屏广告配置失败：$cause！！")
        }
    }
}
