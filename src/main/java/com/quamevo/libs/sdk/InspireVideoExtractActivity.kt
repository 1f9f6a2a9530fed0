/*
 * Shows a withdrawal screen filled from the reward config for "POS00047", along with a back label
 * and a footer with two tappable labels. The footer gets an `AgreementSpan` on its first two and
 * last two characters, with `LinkMovementMethod` and a transparent highlight on the same
 * `TextView`. The fetch job is added to `jobs` from `CancelableActivities`. The callback finishes
 * the activity unless the fetch succeeded and returned `IpAdConf.Reward.Extract`; otherwise it
 * fills in the balance, code and help text.
 */
package com.quamevo.libs.sdk

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.quamevo.libs.CancelableActivities
import com.quamevo.libs.Libs
import com.quamevo.libs.api.R
import com.quamevo.libs.api.entities.ips.IpAdConf

class InspireVideoExtractActivity : CancelableActivities() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.libs_sdk_inspire_video_extract)
        findViewById<TextView>(R.id.libs_sdk_inspire_video_extract_back_tv).setOnClickListener({
            onBackPressed()
        })
        // The span ranges depend on this text: 0..2 covers the leading label and length-2..length
        // covers the trailing one, so both labels must stay exactly two characters at the ends.
        val sourceText = "声明    |    反馈"
        val extraString = SpannableString(sourceText).apply {
            setSpan(AgreementSpan(this@InspireVideoExtractActivity), 0, 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(
                AgreementSpan(this@InspireVideoExtractActivity), length - 2, length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        findViewById<TextView>(R.id.libs_sdk_inspire_video_extract_extra_tv).apply {
            text = extraString
        }
        findViewById<TextView>(R.id.libs_sdk_inspire_video_extract_extra_tv).apply {
            // Lets spans in the text react to taps; without it they would only be drawn.
            movementMethod = LinkMovementMethod.getInstance()
        }
        findViewById<TextView>(R.id.libs_sdk_inspire_video_extract_extra_tv).apply {
            highlightColor = Color.TRANSPARENT
        }
        jobs += Libs.obtain(this).fetchIpAdConf("POS00047") { success, reward, throwable ->
            if (!success || reward !is IpAdConf.Reward.Extract) {
                finish()
                return@fetchIpAdConf
            }
            findViewById<TextView>(R.id.libs_sdk_inspire_video_extract_amount_tv).run {
                text = "余额：￥${reward.amount}"
            }
            findViewById<TextView>(R.id.libs_sdk_inspire_video_extract_code_tv).run {
                text = reward.desc
            }
            findViewById<TextView>(R.id.libs_sdk_inspire_video_extract_help_tv).run {
                // Turns the `<br>` markers into newlines for the plain `TextView`; a null `help`
                // sets null text, which shows as empty.
                text = reward.help?.replace("<br>", "\n")
            }
        }
    }
}
