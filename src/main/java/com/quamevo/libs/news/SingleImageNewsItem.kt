/*
 * Shows one news entry that carries an image as a FlexibleAdapter row. The adapter inflates the
 * layout named by getLayoutRes, wraps it in the holder from createViewHolder, then calls
 * bindViewHolder to fill it. The holder extends TextNewsItem's NewsViewHolder, so the shared
 * bindNews fills title, media and time, and only the image view is added here.
 */
package com.quamevo.libs.news

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.quamevo.libs.api.R
import com.quamevo.libs.api.entities.news.NewsItem
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible

/**
 * List row for news with one image. Equality follows the news item.
 */
class SingleImageNewsItem(val newsItem: NewsItem.Normal.ImageSingle) :
    AbstractFlexibleItem<SingleImageNewsItem.SingleImageNewsViewHolder>() {

    class SingleImageNewsViewHolder(view: View, adapter: FlexibleAdapter<*>) :
        TextNewsItem.NewsViewHolder(view, adapter) {

        /**
         * Looked up once per holder. The property is non-null, so if this id is missing from the
         * single-image layout, creating the holder fails.
         */
        val imageView: ImageView = itemView.findViewById(R.id.libs_news_f_c_news_image_iv)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
        holder: SingleImageNewsViewHolder,
        position: Int,
        payloads: MutableList<Any>?
    ) {
        holder.bindNews(newsItem)
        // Glide ties the load to the view, and a new load into the same view replaces its earlier
        // request. A reused holder therefore shows this item's image and not the one it held
        // before.
        Glide.with(holder.imageView).load(newsItem.image).into(holder.imageView)
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>): SingleImageNewsViewHolder {
        return SingleImageNewsViewHolder(view, adapter)
    }

    override fun getLayoutRes(): Int {
        return R.layout.libs_news_fragment_channel_news_image_single
    }

    /**
     * Two rows built for equal news items count as the same row. hashCode below uses the same
     * value, so equal rows hash alike.
     */
    override fun equals(other: Any?): Boolean {
        return other is SingleImageNewsItem && other.newsItem == newsItem
    }

    override fun hashCode(): Int {
        return newsItem.hashCode()
    }
}
