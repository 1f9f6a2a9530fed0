/*
 * Shows a UniquedChannelFragment alone in the same layout as UnifiedChannelActivity; here the
 * fragment gets no arguments, so nothing is put under LIBS_NEWS_CHANNEL.
 */
package com.quamevo.libs.news

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.quamevo.libs.api.R

class UniquedChannelActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.libs_news_activity_channel)
        supportFragmentManager.beginTransaction()
            .replace(R.id.libs_news_activity_channel_fl, UniquedChannelFragment())
            .commitAllowingStateLoss()
    }
}
