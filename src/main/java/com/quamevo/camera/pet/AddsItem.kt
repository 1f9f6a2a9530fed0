/*
 * Adapter item for a FlexibleAdapter list that shows the static adds_item layout with no data
 * bound; its view holder adds nothing to FlexibleViewHolder.
 */
package com.quamevo.camera.pet

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quamevo.camera.R
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

class AddsItem : AbstractFlexibleItem<AddsItem.ViewHolder>() {

    override fun hashCode(): Int {
        return super.hashCode()
    }

    /**
     * Identity equality matches the inherited identity hash, so each instance is distinct and the
     * adapter never merges two AddsItem objects.
     */
    override fun equals(other: Any?): Boolean {
        return (other as? AddsItem) === this
    }

    override fun createViewHolder(
        view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>
    ): ViewHolder {
        return ViewHolder(view, adapter)
    }

    /**
     * Binds nothing, since the item holds no fields to show.
     */
    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
        holder: ViewHolder,
        position: Int,
        payloads: List<Any>?
    ) {
    }

    override fun getLayoutRes(): Int {
        return R.layout.adds_item
    }

    class ViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>) :
        FlexibleViewHolder(view, adapter)
}
