/*
 * Reacts to a reward video's playback events for the caller. Playback completion and the reward
 * check are reported through completed and rewardVerified, and a close runs callback. When
 * showObtainPage is set, a close or a skip opens InspireVideoObtainActivity. When finishActivity
 * is set, the host activity is finished after a bar click, a close, a skip or a video error.
 */
package com.quamevo.libs.sdk.toutiao

import android.app.Activity
import android.content.Intent
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.quamevo.libs.LibsConfig
import com.quamevo.libs.sdk.InspireVideoObtainActivity

internal class RewardVideoCallback(
    private val rewardVerified: (Boolean) -> Unit,
    private val showObtainPage: Boolean,
    private val activity: Activity,
    private val finishActivity: Boolean,
    private val completed: () -> Unit,
    private val callback: (() -> Unit)?
) : TTRewardVideoAd.RewardAdInteractionListener {
    override fun onAdShow() = Unit
    override fun onAdVideoBarClick() {
        if (finishActivity) {
            activity.finish()
        }
    }

    override fun onAdClose() {
        // callback runs before the obtain page is started or the activity finished, so the caller
        // sees the result before any navigation.
        callback?.invoke()
        if (showObtainPage) activity.startActivity(
            Intent(
                activity,
                InspireVideoObtainActivity::class.java
            )
        )
        if (finishActivity) activity.finish()
    }

    override fun onVideoComplete() {
        completed()
    }

    override fun onVideoError() {
        LibsConfig.logError("播放头条激励视频遇到未知的错误！！")
        if (finishActivity) {
            activity.finish()
        }
    }

    override fun onRewardVerify(
        rewardVerify: Boolean,
        rewardAmount: Int,
        rewardName: String?
    ) {
        rewardVerified(rewardVerify)
    }

    /**
     * A skip opens the obtain page and finishes the activity just as a close does, but it does not
     * run callback.
     */
    override fun onSkippedVideo() {
        if (showObtainPage) activity.startActivity(
            Intent(
                activity,
                InspireVideoObtainActivity::class.java
            )
        )
        if (finishActivity) activity.finish()
    }
}
