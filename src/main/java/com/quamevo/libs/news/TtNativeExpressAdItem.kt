package com.quamevo.libs.news

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.quamevo.libs.api.R
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

/**
 * List row for a TT express (template) ad: the ad's view is put in the row. Equality and hash
 * follow the ad object.
 */
class TtNativeExpressAdItem(private val ad: TTNativeExpressAd) :
    AbstractFlexibleItem<TtNativeExpressAdItem.TtNativeExpressAdViewHolder>() {

    class TtNativeExpressAdViewHolder(view: View, adapter: FlexibleAdapter<*>) :
        FlexibleViewHolder(view, adapter) {

        /**
         * Holds only the ad's view; it is emptied on every bind.
         */
        val adContainer: FrameLayout = itemView.findViewById(R.id.libs_news_f_c_advert_tt_native_express_fl)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
        holder: TtNativeExpressAdViewHolder,
        position: Int,
        payloads: MutableList<Any>?
    ) {
        // A recycled row may still hold the ad's view, so it is moved into this row.
        val adView = ad.expressAdView
        (adView.parent as? ViewGroup)?.removeView(adView)
        // Drops whatever an earlier bind left here, so the row never shows two ad views.
        holder.adContainer.removeAllViews()
        // addView throws if the view still has a parent, which is why it is detached first.
        holder.adContainer.addView(adView)
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>): TtNativeExpressAdViewHolder {
        return TtNativeExpressAdViewHolder(view, adapter)
    }

    override fun getLayoutRes(): Int {
        return R.layout.libs_news_fragment_channel_advert_tt_native_express
    }

    /**
     * Rows are equal when their ads are equal, so a rebuilt list keeps the row, and its placed
     * view, for the same ad.
     */
    override fun equals(other: Any?): Boolean {
        return other is TtNativeExpressAdItem && other.ad == ad
    }

    override fun hashCode(): Int {
        return ad.hashCode()
    }
}
