/*
 * Full-screen host for an incentive video, launched with the advert position as a string extra
 * under `SOURCE`. It asks `Libs` to launch the video for that position with `shouldExitSource =
 * true`. It finishes at once when the extra is missing or the launch returns false, so it never
 * stays open empty. Focus changes re-apply the same immersive flags the splash screen uses.
 */
package com.quamevo.libs.sdk

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.quamevo.libs.Libs

/**
 * @description 激励广告承载页
 */
class InspireVideoCarrierActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 设置全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // `getStringExtra` returns null when the caller did not put the key in the intent.
        val position = intent.getStringExtra(SOURCE)
        if (position == null) {
            finish()
            return
        }
        if (!Libs.obtain(this).launchInspireVideo(this, position, shouldExitSource = true)){
            finish()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (!hasFocus) {
            return
        }
        val decor = window.decorView
        // Re-applied on every focus gain, because the system clears these flags when the bars are
        // revealed.
        decor.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            decor.systemUiVisibility = (decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_FULLSCREEN)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decor.systemUiVisibility =
                decor.systemUiVisibility or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
    }

    /**
     * Key under which callers must put the position string in the launch intent.
     */
    companion object {

        /**
         * 启动参数中广告位的键
         */
        const val SOURCE = "A127956F1416920A"
    }
}
