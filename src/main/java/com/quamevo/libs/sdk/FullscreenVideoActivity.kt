/*
 * Hosts a `TtFullScreenVideoFragment` in the layout's `container`; `commitAllowingStateLoss` lets
 * the replace go through even after the activity state has been saved.
 */
package com.quamevo.libs.sdk

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.quamevo.libs.api.R
import com.quamevo.libs.sdk.toutiao.TtFullScreenVideoFragment

/**
 * @description 全屏视频广告，和 {@linkplain TtFullScreenVideoFragment 配合使用}
 */
class FullscreenVideoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.libs_sdk_activity_fullscreen_video)
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, TtFullScreenVideoFragment())
            .commitAllowingStateLoss()
    }
}
