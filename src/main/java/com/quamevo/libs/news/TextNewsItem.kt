/*
 * Shows a news entry without an image as a FlexibleAdapter row, and defines the holder that the
 * news rows reuse. The adapter takes the layout from getLayoutRes, builds a NewsViewHolder through
 * createViewHolder, and bindViewHolder copies the item's text into it.
 */
package com.quamevo.libs.news

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quamevo.libs.api.R
import com.quamevo.libs.api.entities.news.NewsItem
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

/**
 * List row for news without an image. Equality follows the news item.
 */
class TextNewsItem(val newsItem: NewsItem.Normal.Text) :
    AbstractFlexibleItem<TextNewsItem.NewsViewHolder>() {

    /**
     * Title, media and time, shared by the three news rows.
     */
    open class NewsViewHolder(view: View, adapter: FlexibleAdapter<*>) :
        FlexibleViewHolder(view, adapter) {

        /**
         * Each view is found once per holder. The properties are non-null, so every layout used
         * with this holder must contain all three ids.
         */
        val titleView: TextView = itemView.findViewById(R.id.libs_news_f_c_news_title_tv)
        val mediaView: TextView = itemView.findViewById(R.id.libs_news_f_c_news_media_tv)
        val timeView: TextView = itemView.findViewById(R.id.libs_news_f_c_news_time_tv)

        /**
         * Takes the common NewsItem.Normal type so any news variant can fill the three text views.
         * The single-image holder calls it before loading its own image.
         */
        fun bindNews(news: NewsItem.Normal) {
            titleView.text = news.title
            mediaView.text = news.media
            timeView.text = news.time
        }
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
        holder: NewsViewHolder,
        position: Int,
        payloads: MutableList<Any>?
    ) {
        holder.bindNews(newsItem)
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>): NewsViewHolder {
        return NewsViewHolder(view, adapter)
    }

    override fun getLayoutRes(): Int {
        return R.layout.libs_news_fragment_channel_news_text
    }

    /**
     * Rows compare by their news item, not by identity, so a row rebuilt for an equal item matches
     * the old one. hashCode below keeps to the same value.
     */
    override fun equals(other: Any?): Boolean {
        return other is TextNewsItem && other.newsItem == newsItem
    }

    override fun hashCode(): Int {
        return newsItem.hashCode()
    }
}
