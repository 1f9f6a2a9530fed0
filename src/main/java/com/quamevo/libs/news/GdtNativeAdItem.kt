/*
 * Shows one unified native ad from the ad SDK's NativeUnifiedADData as a row in a FlexibleAdapter
 * list. The view holder looks up the row's views once. bindViewHolder fills the texts and images,
 * chooses the video or image path by pattern type, and registers the container and action button
 * with the SDK. It then keeps the button label in step with the ad's app status through an event
 * listener. Equality and hash come from the wrapped ad, and the ad is released only through
 * destroy.
 */
package com.quamevo.libs.news

import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.MediaView
import com.qq.e.ads.nativ.NativeADEventListener
import com.qq.e.ads.nativ.NativeADMediaListener
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.qq.e.comm.util.AdError
import com.quamevo.libs.LibsConfig
import com.quamevo.libs.api.R
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

class GdtNativeAdItem(private val ad: NativeUnifiedADData):
    AbstractFlexibleItem<GdtNativeAdItem.GdtNativeAdViewHolder>() {

    class GdtNativeAdViewHolder(view: View, adapter: FlexibleAdapter<*>):
        FlexibleViewHolder(view, adapter) {

        /**
         * The SDK tracks exposure and clicks on this container once bindAdToView registers it near
         * the end of binding.
         */
        val adContainer: NativeAdContainer = itemView.findViewById(R.id.libs_news_f_c_advert_gdt_native_fl)

        val iconView: ImageView = itemView.findViewById(R.id.libs_news_f_c_advert_gdt_native_icon_iv)
        val titleView: TextView = itemView.findViewById(R.id.libs_news_f_c_advert_gdt_native_title_tv)
        val descView: TextView = itemView.findViewById(R.id.libs_news_f_c_advert_gdt_native_desc_tv)
        val actionButton: Button = itemView.findViewById(R.id.libs_news_f_c_advert_gdt_native_action_btn)

        /**
         * Each bind shows either videoView or imageView. The other one is set INVISIBLE rather
         * than GONE, so both keep their space in the layout.
         */
        val videoView: MediaView = itemView.findViewById(R.id.libs_news_f_c_advert_gdt_native_video_mv)
        val imageView: ImageView = itemView.findViewById(R.id.libs_news_f_c_advert_gdt_native_image_iv)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
        holder: GdtNativeAdViewHolder,
        position: Int,
        payloads: MutableList<Any>?
    ) {
        // The icon is loaded only when the SDK gives a URL. thumbnail(0.5F) lets Glide show a
        // half-size version while the full image loads.
        if (ad.iconUrl != null) {
            Glide.with(holder.iconView).load(ad.iconUrl).thumbnail(0.5F).into(holder.iconView)
        }
        // The image URL is loaded on every bind, even on the video path where imageView is hidden.
        Glide.with(holder.imageView).load(ad.imgUrl).into(holder.imageView)
        holder.titleView.text = ad.title
        holder.descView.text = ad.desc

        when (ad.adPatternType) {
            // Pattern type 2 is the only case that binds the MediaView. Its options start autoplay
            // muted in the list, turn sound on in the detail page, show a cover image and progress
            // bar, and turn user control off.
            2 -> {
                holder.imageView.visibility = View.INVISIBLE
                holder.videoView.visibility = View.VISIBLE
                ad.bindMediaView(
                    holder.videoView,
                    VideoOption.Builder()
                        .setAutoPlayPolicy(1)
                        .setAutoPlayMuted(true)
                        .setDetailPageMuted(false)
                        .setNeedCoverImage(true)
                        .setNeedProgressBar(true)
                        .setEnableDetailPage(true)
                        .setEnableUserControl(false)
                        .build(), object : NativeADMediaListener {
                        // Every media callback is empty, so changes in video state never touch the
                        // row.
                        override fun onVideoInit() {

                        }

                        override fun onVideoLoading() {

                        }

                        override fun onVideoReady() {

                        }

                        override fun onVideoLoaded(duration: Int) {

                        }

                        override fun onVideoStart() {

                        }

                        override fun onVideoPause() {

                        }

                        override fun onVideoResume() {

                        }

                        override fun onVideoCompleted() {

                        }

                        override fun onVideoError(error: AdError) {

                        }

                        override fun onVideoStop() {

                        }

                        override fun onVideoClicked() {

                        }
                    }
                )
                // Mutes the ad's video again once the MediaView is bound.
                ad.setVideoMute(true)
            }
            else -> {
                holder.imageView.visibility = View.VISIBLE
                holder.videoView.visibility = View.INVISIBLE
            }
        }

        // Registers the container, with the action button as its clickable view, so the SDK can
        // report exposure and clicks for this holder.
        ad.bindAdToView(holder.itemView.context, holder.adContainer, null, listOf(holder.actionButton))

        // Local function that captures this bind's holder and maps app status to a label. Status 4
        // shows download progress, so a progress of 37 gives "37%". Non-app ads and unknown
        // statuses share the fallback label.
        fun refreshButtonText() {
            holder.actionButton.text = if (ad.isAppAd) {
                when (ad.appStatus) {
                    0 -> { "下载" }
                    1 -> { "启动" }
                    2 -> { "更新" }
                    4 -> { "${ad.progress}%" }
                    8 -> { "安装" }
                    16 -> { "重试" }
                    else -> { "浏览" }
                }
            } else {
                "浏览"
            }
        }

        // Each bind sets a listener that captures this bind's holder, so status changes relabel
        // the button of the latest bind.
        ad.setNativeAdEventListener(object : NativeADEventListener {
            override fun onADExposed() {

            }

            override fun onADClicked() {

            }

            // Errors are only logged, with the ad title, error code and message.
            override fun onADError(error: AdError) {
                LibsConfig.logError("广告 ${ad.title} 显示出错：[${error.errorCode}, ${error.errorMsg}]！！")
            }

            override fun onADStatusChanged() {
                refreshButtonText()
            }
        })
        // Sets the first label before any status event arrives.
        refreshButtonText()

        // A non-empty call-to-action text replaces the status label. The button's own click
        // listener is cleared and the SDK binds the button as a CTA view. A later
        // onADStatusChanged still runs refreshButtonText and puts the status label back.
        if (!TextUtils.isEmpty(ad.ctaText)) {
            holder.actionButton.text = ad.ctaText
            holder.actionButton.setOnClickListener(null)
            ad.bindCTAViews(listOf(holder.actionButton))
        }
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>
    ): GdtNativeAdViewHolder {
        return GdtNativeAdViewHolder(view, adapter)
    }

    /**
     * Two items are equal only when they wrap the same ad by its equals. A reloaded list therefore
     * matches rows by ad.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is GdtNativeAdItem) {
            other.ad == ad
        } else {
            false
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.libs_news_fragment_channel_advert_gdt_native
    }

    /**
     * Uses the ad's hash so it agrees with equals.
     */
    override fun hashCode(): Int {
        return ad.hashCode()
    }

    /**
     * Releases the ad. A row is unbound when it scrolls away and bound again when it comes back,
     * so the list's fragment calls this only when it is destroyed.
     */
    fun destroy() {
        ad.destroy()
    }
}
