/*
 * Shows the reward-video balance screen. It preloads a reward video, then fetches the reward
 * config and fills in the balance and price. The config also sets the advance button's tag, which
 * decides whether a tap opens the extract screen or a dialog. Both async jobs are added to jobs,
 * which comes from CancelableActivities. The "again" button relaunches the video and closes this
 * screen.
 */
package com.quamevo.libs.sdk

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.widget.Button
import android.widget.TextView
import com.quamevo.libs.CancelableActivities
import com.quamevo.libs.Libs
import com.quamevo.libs.api.R
import com.quamevo.libs.api.entities.ips.IpAdConf

//激励视频积分获取
class InspireVideoObtainActivity : CancelableActivities() {
    private val libs = Libs.obtain(this)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        jobs.add(libs.preloadInspireVideo("POS00046", null))
        setContentView(R.layout.libs_sdk_inspire_video_obtain)
        findViewById<TextView>(R.id.libs_sdk_inspire_video_obtain_back_tv).setOnClickListener { onBackPressed() }

        // The spans cover indices 0 to 2 and length-2 to length, which are the two-character words
        // at each end, so editing this label means updating these offsets.
        SpannableString("声明    |    反馈").also {
            it.setSpan(AgreementSpan(this), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            it.setSpan(AgreementSpan(this), it.length - 2, it.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }.also {
            findViewById<TextView>(R.id.libs_sdk_inspire_video_obtain_extra_tv).run {
                setText(it)
                // LinkMovementMethod lets the spans receive taps, and the transparent highlight
                // hides the tap flash.
                movementMethod = LinkMovementMethod.getInstance()
                highlightColor = Color.TRANSPARENT
            }
        }

        // Before the fetch returns the tag is null, so the cast yields null and the tap falls to
        // the dialog, the same as a false tag.
        findViewById<Button>(R.id.libs_sdk_inspire_video_obtain_advance_btn).setOnClickListener {
            // The tag is only set once the reward config has been fetched
            if (findViewById<Button>(R.id.libs_sdk_inspire_video_obtain_advance_btn).tag as? Boolean == true) {
                startActivity(Intent(this, InspireVideoExtractActivity::class.java))
            } else AlertDialog.Builder(this).setMessage("满十元才可提现哦！").setNegativeButton("确定", null).show()
        }

        findViewById<Button>(R.id.libs_sdk_inspire_video_reward_again_btn).setOnClickListener {
            // The video is relaunched with false as its third argument before this screen is
            // finished.
            libs.launchInspireVideo(this, "POS00046", false)
            finish()
        }

        // A failed fetch, or any reward that is not Obtain, closes the screen instead of showing
        // stale values.
        jobs.add(
            libs.fetchIpAdConf("POS00045") { success, reward, error ->
                if (!success || reward !is IpAdConf.Reward.Obtain) {
                    finish()
                } else {
                    findViewById<Button>(R.id.libs_sdk_inspire_video_obtain_advance_btn).apply {
                        text = "余额：￥${reward.amount}"
                    }
                    findViewById<TextView>(R.id.libs_sdk_inspire_video_reward_tv).apply {
                        text = "￥ ${reward.price}"
                    }
                    // For example, an amount of 12 with a threshold of 10 enables the button and
                    // sets the tag to true; an amount of 9 sets the disabled background and a
                    // false tag.
                    if (reward.amount >= reward.threshold) {
                        findViewById<Button>(R.id.libs_sdk_inspire_video_obtain_advance_btn)
                            .setBackgroundResource(R.drawable.libs_sdk_bg_inspire_video_obtain_amount_enable)
                        findViewById<Button>(R.id.libs_sdk_inspire_video_obtain_advance_btn).tag = true
                    } else {
                        findViewById<Button>(R.id.libs_sdk_inspire_video_obtain_advance_btn)
                            .setBackgroundResource(R.drawable.libs_sdk_bg_inspire_video_obtain_amount_disable)
                        findViewById<Button>(R.id.libs_sdk_inspire_video_obtain_advance_btn).tag = false
                    }
                }
            }
        )

    }
}
