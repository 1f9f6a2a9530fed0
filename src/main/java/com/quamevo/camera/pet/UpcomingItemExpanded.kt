package com.quamevo.camera.pet

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quamevo.camera.R
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

/**
 * The last row of UpcomingActivity's list, for adding an upcoming of one's own. A tap on the row
 * reaches the adapter's item listener, which opens UpcomingExpandedFragment.
 */
internal class UpcomingItemExpanded : AbstractFlexibleItem<UpcomingItemExpanded.ViewHolder>() {

    /**
     * The list holds one such row, so any two are the same item.
     */
    override fun hashCode(): Int {
        // Hashes by class so the hash agrees with equals: all instances are equal and share one
        // hash.
        return javaClass.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        // Any new instance matches the row already in the list, so a lookup by item finds that
        // row.
        return other is UpcomingItemExpanded
    }

    override fun getLayoutRes(): Int {
        return R.layout.upcoming_expanded
    }

    override fun createViewHolder(
        view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>
    ): ViewHolder {
        return ViewHolder(view, adapter)
    }

    /**
     * Binds nothing; the row shows upcoming_expanded exactly as inflated.
     */
    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
        holder: ViewHolder,
        position: Int,
        payloads: List<Any>?
    ) {
    }

    /**
     * Holds no views of its own; FlexibleViewHolder passes the row's click to the adapter.
     */
    internal class ViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>) :
        FlexibleViewHolder(view, adapter)
}
