/*
 * A FlexibleAdapter item for the list's loading row. The layout carries all of its content, so
 * binding does nothing. Equality by class lets the adapter treat any two instances as the same
 * row, which keeps a second one from being added as a distinct row.
 */
package com.quamevo.libs.news

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quamevo.libs.api.R
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

/**
 * The progress row the adapter shows at the end of the list while the next page loads. All
 * instances are equal.
 */
class LoadMoreItem : AbstractFlexibleItem<LoadMoreItem.LoadMoreViewHolder>() {

    class LoadMoreViewHolder(view: View, adapter: FlexibleAdapter<*>) :
        FlexibleViewHolder(view, adapter)

    /**
     * The row holds no data, so there is nothing to bind.
     */
    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
        holder: LoadMoreViewHolder,
        position: Int,
        payloads: MutableList<Any>?
    ) {

    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>): LoadMoreViewHolder {
        return LoadMoreViewHolder(view, adapter)
    }

    override fun getLayoutRes(): Int {
        return R.layout.libs_news_fragment_channel_load_more
    }

    override fun equals(other: Any?): Boolean {
        return other is LoadMoreItem
    }

    /**
     * Hashing on the class keeps equal instances in the same bucket, matching equals.
     */
    override fun hashCode(): Int {
        return javaClass.hashCode()
    }
}
