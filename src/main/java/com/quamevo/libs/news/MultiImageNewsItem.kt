/*
 * Binds an ImageMultiple news item into a three-image row. The text fields go through bindNews on
 * the TextNewsItem view holder. Then each of the three image slots gets the image at its own
 * index, or is hidden when there is none. equals and hashCode delegate to the news item, so the
 * adapter matches rows by content.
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
 * List row for news with several images; the first three are shown. Equality follows the news
 * item.
 */
class MultiImageNewsItem(val newsItem: NewsItem.Normal.ImageMultiple) :
    AbstractFlexibleItem<MultiImageNewsItem.MultiImageNewsViewHolder>() {

    class MultiImageNewsViewHolder(view: View, adapter: FlexibleAdapter<*>) :
        TextNewsItem.NewsViewHolder(view, adapter) {

        /**
         * Slot order matters, because bindViewHolder pairs slot i with images[i].
         */
        val imageViews: List<ImageView> = listOf(
            itemView.findViewById(R.id.libs_news_f_c_news_image1_iv),
            itemView.findViewById(R.id.libs_news_f_c_news_image2_iv),
            itemView.findViewById(R.id.libs_news_f_c_news_image3_iv)
        )
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
        holder: MultiImageNewsViewHolder,
        position: Int,
        payloads: MutableList<Any>?
    ) {
        holder.bindNews(newsItem)
        holder.imageViews.forEachIndexed { index, imageView ->
            // INVISIBLE keeps the three slots the same width when fewer images come.
            val image = newsItem.images.getOrNull(index)
            imageView.visibility = if (image == null) View.INVISIBLE else View.VISIBLE
            // This runs for hidden slots too: into() replaces the view's earlier Glide request
            // even when image is null, so a recycled row doesn't keep a previous item's picture in
            // that slot.
            Glide.with(imageView).load(image).into(imageView)
        }
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>): MultiImageNewsViewHolder {
        return MultiImageNewsViewHolder(view, adapter)
    }

    override fun getLayoutRes(): Int {
        return R.layout.libs_news_fragment_channel_news_image_multiple
    }

    override fun equals(other: Any?): Boolean {
        return other is MultiImageNewsItem && other.newsItem == newsItem
    }

    override fun hashCode(): Int {
        return newsItem.hashCode()
    }
}
