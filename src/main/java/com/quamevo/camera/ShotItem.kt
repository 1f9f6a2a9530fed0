/*
 * A fixed grid cell that inflates item_shot and binds no data. Equality is reference identity, so
 * two ShotItem instances never compare equal.
 */
package com.quamevo.camera

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

internal class ShotItem : AbstractFlexibleItem<ShotItem.ViewHolder>() {
    override fun hashCode(): Int {
        return super.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        // Since equality holds only for the same instance, each newly created ShotItem is treated
        // as a different item. hashCode delegates to the superclass.
        return other is ShotItem && other === this
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>
    ): ViewHolder {
        return ViewHolder(view, adapter)
    }

    /**
     * Left empty because the layout has nothing that depends on position or payloads.
     */
    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?,
        holder: ViewHolder,
        position: Int,
        payloads: MutableList<Any>?
    ) {
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_shot
    }

    /**
     * Adds nothing to FlexibleViewHolder; it exists to name the holder type this item creates.
     */
    class ViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>) : FlexibleViewHolder(view, adapter)
}
